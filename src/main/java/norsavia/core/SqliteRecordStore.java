package norsavia.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The agreements waiting to be synced, in a small SQLite database: id, accepted flag and the
 * number of tries so far.
 */
public final class SqliteRecordStore {
    private final File file;
    private final RetryPolicy policy;

    public SqliteRecordStore(File file, RetryPolicy policy) {
        this.file = file;
        this.policy = policy;
    }

    public boolean exists() {
        return file.exists();
    }

    private SQLiteDatabase open() {
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS agreements (id TEXT PRIMARY KEY, accepted INTEGER, tries INTEGER)");
        return db;
    }

    public void put(String id, boolean accepted) {
        SQLiteDatabase db = open();
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("accepted", accepted ? 1 : 0);
            values.put("tries", 0);
            db.insertWithOnConflict("agreements", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }

    /** Agreements still to send whose retries are not used up. */
    public int pendingCount() {
        if (!exists()) {
            return 0;
        }
        SQLiteDatabase db = open();
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM agreements WHERE tries < ?",
                new String[]{String.valueOf(policy.maxRetries)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            db.close();
        }
    }

    public void countTry() {
        SQLiteDatabase db = open();
        try {
            db.execSQL("UPDATE agreements SET tries = tries + 1");
        } finally {
            db.close();
        }
    }

    public void remove(String id) {
        SQLiteDatabase db = open();
        try {
            db.delete("agreements", "id = ?", new String[]{id});
        } finally {
            db.close();
        }
    }
}
