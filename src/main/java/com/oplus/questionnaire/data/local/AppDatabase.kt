/*
 * Room database holding the Questionnaire and IgnoredRecord tables, reached only through
 * getInstance, which builds it once per process and then hands out its two DAOs. exportSchema is
 * off, so no schema file is written at build time.
 */
package com.oplus.questionnaire.data.local

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.oplus.questionnaire.data.entity.IgnoredRecord
import com.oplus.questionnaire.data.entity.Questionnaire

@Database(
    entities = [Questionnaire::class, IgnoredRecord::class],
    version = QuestionnaireConstants.DATABASE_VERSION,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun questionnaireDao(): QuestionnaireDao
    abstract fun ignoredServiceDao(): IgnoredServiceDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // The null check is repeated inside the lock so two threads that both saw null
                // build only one database. The application context keeps the singleton from
                // holding on to an Activity.
                INSTANCE ?: buildDatabase(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "questionnaire.db"
            ).build()
        }
    }
}
