/*
 * Gives Room the insert statement for track rows and binds an entity's id, content and type to its
 * three placeholders in that order.
 */
package app.track.db;

import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class TrackInsertAdapter extends EntityInsertionAdapter<Object> {
  public TrackInsertAdapter(RoomDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    // nullif binds an id of 0 as NULL, so an unset id is never stored as 0, and a row with a
    // conflicting key is replaced instead of raising an error.
    return "INSERT OR REPLACE INTO `CloudTrackEntity` (`track_id`,`track_content`,`track_type`) VALUES (nullif(?, 0),?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, Object entity) {
    final CloudTrackEntity trackEntity = (CloudTrackEntity) entity;
    statement.bindLong(1, trackEntity.getTrackId());
    // Null content is bound explicitly as SQL NULL.
    if (trackEntity.getTrackContent() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, trackEntity.getTrackContent());
    }
    statement.bindLong(3, trackEntity.getTrackType());
  }
}
