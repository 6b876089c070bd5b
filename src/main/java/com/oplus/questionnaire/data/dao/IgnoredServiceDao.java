/*
 * Declares the ignore records that Room reads and writes through IgnoredServiceDao_Impl, looked up
 * by service id.
 */
package com.oplus.questionnaire.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.oplus.questionnaire.data.entity.IgnoredRecord;

import java.util.List;

/**
 * Cards the user closed or ignored, with when (table ignoredRecord).
 */
@Dao
public interface IgnoredServiceDao {
    /**
     * Returns the new row id. A record that clashes on a unique key replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertIgnoredService(IgnoredRecord ignored);

    @Query("SELECT * FROM ignoredRecord WHERE serviceId = :serviceId")
    List<IgnoredRecord> getIgnoredServiceByServiceId(int serviceId);

    @Query("SELECT serviceId FROM ignoredRecord")
    List<Integer> getAllIgnoredServiceId();
}
