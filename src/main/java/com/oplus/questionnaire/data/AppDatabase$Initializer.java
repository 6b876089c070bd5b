/*
 * Builds the Room database the first time it is asked for. It is the function handed to the lazy
 * holder in AppDatabase, so invoke runs once. It reads the stored application context, registers
 * the create callback and every migration, then builds the instance.
 */
package com.oplus.questionnaire.data;

import android.content.Context;

import androidx.room.Room;

import com.oplus.questionnaire.data.AppDatabase.Companion.CreatedCallback;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import java.util.Arrays;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AppDatabase$Initializer extends Lambda implements Function0 {
    public static final AppDatabase$Initializer INSTANCE = new AppDatabase$Initializer();

    public AppDatabase$Initializer() {
        super(0);
    }

    @Override
    public Object invoke() {
        // Null unless AppDatabase.Companion.initDB ran first, because that is the only place the
        // field is assigned.
        Context context = AppDatabase.application;
        RoomDatabase.Builder<AppDatabase> addCallback = Room.databaseBuilder(context, AppDatabase.class, "questionnaire.db").addCallback(CreatedCallback.INSTANCE);
        Migration[] MIGRATIONS = AppDatabase.MIGRATIONS;
        // Arrays.copyOf passes the builder a fresh array, so the builder never holds the shared
        // static MIGRATIONS array itself.
        return addCallback.addMigrations(Arrays.copyOf(MIGRATIONS, MIGRATIONS.length)).build();
    }
}
