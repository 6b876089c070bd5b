/*
 * Declares the writes and reads of the stored survey cards, keyed by serviceId. One read returns a
 * Flow that emits again whenever the table changes.
 */
package com.oplus.questionnaire.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.oplus.questionnaire.data.entity.SpaceDataEntity;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * The survey cards kept from the server (table spaceData); SpaceDataDao_Impl runs the queries.
 */
@Dao
public interface SpaceDataDao {
    /**
     * Returns one row id per input entity, in input order; clashing rows are replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertSpaceDataList(List<SpaceDataEntity> spaceDataList);

    /**
     * Rows are matched by primary key. The return value is how many rows changed, 0 if none
     * matched.
     */
    @Update
    int updateSpaceData(List<SpaceDataEntity> spaceDataList);

    @Delete
    void deleteSpaceData(SpaceDataEntity data);

    @Query("DELETE FROM spaceData WHERE serviceId = :serviceId")
    void deleteSpaceDataByServiceId(int serviceId);

    /**
     * Keeps only the rows whose serviceId is in the list and deletes every other row.
     */
    @Query("DELETE FROM spaceData WHERE serviceId NOT IN (:serviceIdList)")
    void deleteSpaceDataNotInServiceIdList(List<Integer> serviceIdList);

    @Query("DELETE FROM spaceData")
    void deleteAllSpaceData();

    @Query("SELECT * FROM spaceData")
    List<SpaceDataEntity> getAllSpaceData();

    @Query("SELECT * FROM spaceData WHERE serviceId = :serviceId")
    SpaceDataEntity getSpaceDataByServiceId(int serviceId);

    /**
     * Emits only the rows sharing the lowest priority, newest timestamp first: priorities 1, 1 and
     * 3 give the two rows with 1. An empty table gives an empty list, since MIN is NULL and no row
     * equals NULL.
     */
    @Query("SELECT * FROM spaceData WHERE priority = (SELECT MIN(priority) FROM spaceData) ORDER BY timestamp DESC")
    Flow<List<SpaceDataEntity>> getSpaceDataNeedToShowFlow();
}
