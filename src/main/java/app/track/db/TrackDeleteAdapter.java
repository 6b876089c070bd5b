/*
 * Gives Room the statement that deletes one track row by its id and binds the entity's track id to
 * that single placeholder; any entity that is not a CloudTrackEntity fails the cast.
 */
package app.track.db;

import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class TrackDeleteAdapter extends EntityDeletionOrUpdateAdapter<Object> {

  public TrackDeleteAdapter(RoomDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `CloudTrackEntity` WHERE `track_id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, Object entity) {
    final CloudTrackEntity trackEntity = (CloudTrackEntity) entity;
    statement.bindLong(1, trackEntity.getTrackId());
  }
}
