/*
 * Reads, writes, counts and deletes rows of the events table through EventDbHelper. Each method
 * catches its own failures and answers with an empty list, zero or a record without an id instead
 * of throwing, so EventQueue keeps working when the database cannot be opened. The id that
 * insertEvent returns is what deleteEvents later needs to remove the row.
 */
package com.syvitia.libs.statistics.event.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import lib.common.util.DebugFlags;
import sdk.base.core.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventStore {
    /**
     * Values are read back by column name, so the order here does not matter.
     */
    private static final String[] columns = new String[]{"_id", "event", "version"};
    private static final String[] countColumns = new String[]{"count(*)"};
    private final EventDbHelper dbHelper;

    public EventStore(Context context) {
        this.dbHelper = new EventDbHelper(context);
    }

    /**
     * Returns rows with the highest version first and, within a version, the highest id first; a
     * limit of zero or less reads every row. The finally block closes any cursor that an earlier
     * path left open.
     */
    List<EventRecord> queryEvents(int limit) {
        String limitStr;
        Cursor cursor = null;
        try {
            String orderBy = "version DESC, _id DESC";
            if (limit > 0) {
                limitStr = String.valueOf(limit);
            } else {
                limitStr = null;
            }
            cursor = this.dbHelper.queryEvents(columns, orderBy, limitStr);
            if (cursor == null) {
                List emptyList = Collections.emptyList();
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
                return emptyList;
            } else if (cursor.getCount() > 0) {
                ArrayList arrayList = new ArrayList();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String event = cursor.getString(cursor.getColumnIndex("event"));
                    int version = cursor.getInt(cursor.getColumnIndex("version"));
                    // The integer row id is read as text, matching the string ids that
                    // deleteEvents receives.
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    EventRecord record = new EventRecord();
                    record.event = event;
                    record.version = version;
                    record.id = id;
                    arrayList.add(record);
                    cursor.moveToNext();
                }
                cursor.close();
                return arrayList;
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return Collections.emptyList();
            }
        } catch (Throwable e) {
            if (DebugFlags.debug) {
                Logger.log("Exception while loading events: ", e.getMessage());
            }
            if (cursor == null || cursor.isClosed()) {
                return Collections.emptyList();
            }
            cursor.close();
            return Collections.emptyList();
        } finally {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null for null or empty text. Otherwise it always returns a record whose id is the
     * new row id as text, or empty when the database is closed or the insert throws, so callers
     * can tell whether the row was saved.
     */
    EventRecord insertEvent(String event, int version) {
        if (TextUtils.isEmpty(event)) {
            return null;
        }
        String id = "";
        try {
            ContentValues evt = null;
            if (event != null) {
                evt = new ContentValues(2);
                evt.put("event", event);
                evt.put("version", Integer.valueOf(version));
            }
            EventDbHelper helper = this.dbHelper;
            SQLiteDatabase db = helper.getWritableDatabase();
            long rowId;
            if (!helper.isDatabaseOpen()) {
                rowId = -1;
            } else {
                rowId = db.insertOrThrow("events", null, evt);
            }
            if (rowId != -1) {
                id = String.valueOf(rowId);
            }
        } catch (Throwable th) {
        }
        EventRecord record = new EventRecord();
        record.version = version;
        record.event = event;
        record.id = id;
        return record;
    }

    /**
     * A count(*) query yields a single row, so the loop ends holding that value; a closed database
     * or a failing query gives zero.
     */
    int countEvents() {
        try {
            Cursor cursor = this.dbHelper.queryEvents(countColumns, null, null);
            int count = 0;
            if (cursor == null) {
                return 0;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    count = cursor.getInt(cursor.getColumnIndex("count(*)"));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return count;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("queryTotalCnt: ");
            sb.append(e);
            Log.e("d", sb.toString());
            return 0;
        }
    }

    /**
     * The ids are joined with commas into the where clause, e.g. ids 4 and 7 give "_id IN (4,7)".
     * Any failure, including a null list, is logged and the call returns without deleting.
     */
    void deleteEvents(List<String> ids) {
        try {
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("_id");
            whereClause.append(" IN (");
            for (int i = 0; i < ids.size(); i++) {
                if (i > 0) {
                    whereClause.append(",");
                }
                whereClause.append(ids.get(i));
            }
            whereClause.append(")");
            EventDbHelper helper = this.dbHelper;
            String where = whereClause.toString();
            SQLiteDatabase db = helper.getWritableDatabase();
            if (helper.isDatabaseOpen()) {
                db.beginTransaction();
                try {
                    db.delete("events", where, null);
                } finally {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            }
        } catch (Throwable e) {
            StringBuilder sb = new StringBuilder();
            sb.append("clearEvents: ");
            sb.append(e);
            Logger.log("d", sb.toString());
        }
    }
}
