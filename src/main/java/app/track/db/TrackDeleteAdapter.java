package app.track.db;

import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;

import app.support.EntityStatement;
import app.support.SupportDatabase;

import sqlite.SqliteStatement;

public final class TrackDeleteAdapter extends EntityStatement{

  public TrackDeleteAdapter(SupportDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    // Rows are matched by track_id alone; an id with no row deletes nothing.
    return "DELETE FROM `CloudTrackEntity` WHERE `track_id` = ?";
  }

  @Override
  public void bind(SqliteStatement statement, Object entity) {
    final CloudTrackEntity trackEntity = (CloudTrackEntity) entity;
    statement.bindLong(1, trackEntity.getTrackId());
  }
}
