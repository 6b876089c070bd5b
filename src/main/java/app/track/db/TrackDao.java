package app.track.db;

import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;

import java.util.List;

/**
 * Data access for CloudTrackEntity rows; each implemented method runs in its own transaction.
 */
public interface TrackDao {
    /**
     * Insert a new track.
     */
    long insert(CloudTrackEntity track);

    /**
     * Delete the given tracks.
     */
    int delete(List<CloudTrackEntity> cloudTrackEntities);

    /**
     * Get the amount of stored tracks.
     */
    int count2();

    /**
     * Get at most pageSize tracks of the given type.
     */
    List<CloudTrackEntity> getTracks(int trackType, int pageSize);
}
