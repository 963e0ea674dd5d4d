/*
 * Opens the SQLite database that keeps queued events in one table of row id, version and event
 * text. The overridden open methods remember the database they return, which isDatabaseOpen and
 * close then act on. Schema upgrades run each step's SQL from UpgradeScripts.
 */
package com.syvitia.libs.statistics.event.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import sdk.base.core.Logger;

public class EventDbHelper extends SQLiteOpenHelper {
    /**
     * Null until getReadableDatabase or getWritableDatabase has been called.
     */
    protected SQLiteDatabase database;

    public EventDbHelper(Context context) {
        super(context, "statistics_reportDB.db", null, 1);
    }

    public boolean isDatabaseOpen() {
        return this.database != null && this.database.isOpen();
    }

    public synchronized void close() {
        if (isDatabaseOpen()) {
            this.database.close();
        }
    }

    public SQLiteDatabase getReadableDatabase() {
        this.database = super.getReadableDatabase();
        return this.database;
    }

    public SQLiteDatabase getWritableDatabase() {
        this.database = super.getWritableDatabase();
        return this.database;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY AUTOINCREMENT,version INTEGER,event TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[][] upgradeSqls = UpgradeScripts.upgradeSqls;
        // Run the scripts of every version step between the old and the new version
        for (int i = oldVersion - 1; i < newVersion - 1; i++) {
            // Index i holds the statements from version i+1 to i+2, so going from 1 to 3 runs
            // upgradeSqls[0], then upgradeSqls[1].
            for (String sql : upgradeSqls[i]) {
                if (!TextUtils.isEmpty(sql)) {
                    // A failing statement is logged and skipped, so later statements and steps
                    // still run.
                    try {
                        db.execSQL(sql);
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("update sql = ");
                        sb.append(sql);
                        sb.append(" , e:");
                        sb.append(e.getMessage());
                        Logger.log(sb.toString());
                    }
                }
            }
        }
    }

    /**
     * Returns null when the database is not open; otherwise the caller owns the cursor and must
     * close it.
     */
    Cursor queryEvents(String[] columns, String order, String limit) {
        EventDbHelper eventDbHelper = this;
        SQLiteDatabase db = eventDbHelper.getReadableDatabase();
        if (!eventDbHelper.isDatabaseOpen()) {
            return null;
        }
        return db.query("events", columns, null, null, null, null, order, limit);
    }
}
