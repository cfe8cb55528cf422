/*
 * Owns the local SQLite file with one progress table holding a level and a task index per id. The
 * table is made on first open at version 1. Any version change drops and rebuilds it, so stored
 * rows are lost on upgrade.
 */
package com.ant.smasher.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "smasher.db";
    private static final String TABLE_PROGRESS = "progress";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PROGRESS + " (id INTEGER PRIMARY KEY, level INTEGER, task_index INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROGRESS);
        onCreate(db);
    }

    // Empties the day's progress
    public void resetTable() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row.
        db.delete(TABLE_PROGRESS, null, null);
        db.close();
    }
}
