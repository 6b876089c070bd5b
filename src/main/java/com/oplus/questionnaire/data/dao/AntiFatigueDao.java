/*
 * Declares the reads and writes of the anti-fatigue rules, which Room carries out in
 * AntiFatigueDao_Impl, with one lookup by content type id.
 */
package com.oplus.questionnaire.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.oplus.questionnaire.data.entity.AntiFatigueEntity;

import java.util.List;

/**
 * The anti-fatigue rules per content type (table antiFatigueStrategy).
 */
@Dao
public interface AntiFatigueDao {
    /**
     * A rule that clashes with a stored one on a unique key replaces it, so saving a fresh list
     * over old rows does not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAntiFatigueStrategy(List<AntiFatigueEntity> strategies);

    @Query("DELETE FROM antiFatigueStrategy")
    void clearAntiFatigueStrategy();

    @Query("SELECT * FROM antiFatigueStrategy")
    List<AntiFatigueEntity> getAllAntiFatigueStrategy();

    /**
     * Returns null when no row has that content type id.
     */
    @Query("SELECT * FROM antiFatigueStrategy WHERE contentTypeId = :contentTypeId")
    AntiFatigueEntity getAntiFatigueStrategyByContentType(int contentTypeId);
}
