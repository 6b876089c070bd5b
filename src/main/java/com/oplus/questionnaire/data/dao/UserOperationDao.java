/*
 * Declares the log of user operations on cards, read back per content type within a time window.
 */
package com.oplus.questionnaire.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.oplus.questionnaire.data.entity.UserOperationEntity;

import java.util.List;

/**
 * The user's operations on the cards (table userOperation); UserOperationDao_Impl runs the queries.
 */
@Dao
public interface UserOperationDao {
    /**
     * No conflict strategy is given, so a clash on a unique key makes the insert fail instead of
     * replacing the row.
     */
    @Insert
    long insertUserOperation(UserOperationEntity operation);

    @Query("DELETE FROM userOperation")
    void deleteAllOperations();

    /**
     * The test timestamp > timestampAgo is strict, so a row stamped exactly at timestampAgo is
     * left out; rows come newest first.
     */
    @Query("SELECT * FROM userOperation WHERE contentType = :contentType AND timestamp > :timestampAgo ORDER BY timestamp DESC")
    List<UserOperationEntity> queryAllOperationInSpecificTimeAgo(int contentType, long timestampAgo);

    @Query("SELECT * FROM userOperation WHERE contentType = :contentType AND operationType = :operationType AND timestamp > :timestampAgo ORDER BY timestamp DESC")
    List<UserOperationEntity> querySpecificOperationInSpecificTimeAgo(int contentType, int operationType, long timestampAgo);
}
