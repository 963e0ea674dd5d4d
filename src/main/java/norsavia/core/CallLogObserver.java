/*
 * Watches the system call log and turns each row whose _id was not seen before into a CallEvent
 * with action 3, which it passes to the owning PhoneStateMonitor. loadCallLog seeds knownCallIds
 * with the ids already present, and onChange reads that set, so loadCallLog must run before the
 * first change arrives. Each scan replaces the set with the ids present at that moment, so a row
 * is reported once and deleted rows drop out. Both methods synchronize on the observer, so a
 * reload and a scan never interleave.
 */
package norsavia.core;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.CallLog;

import com.norsavia.antispam.CallFilterEventOrigin;

import java.util.HashSet;

final class CallLogObserver extends ContentObserver {
    /**
     * Ids present at the last load or scan; the scan compares against it to find new rows.
     */
    private HashSet<Long> knownCallIds;
    private PhoneStateMonitor owner;

    CallLogObserver(PhoneStateMonitor owner) {
        // With no Handler, onChange runs on whichever thread delivers the change notification.
        super(null);
        this.owner = owner;
    }

    @Override
    @SuppressLint("all")
    public final synchronized void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Changes caused by this observer itself are ignored.
        if (selfChange) {
            return;
        }

        Cursor cursor;
        boolean hasCountryIsoInCallLog;

        // Fall back to a projection without the country ISO column if the query fails
        try {
            cursor = owner.context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, PhoneStateMonitor.COUNTRY_ISO, CallLog.Calls.DURATION},
                    null, null, null);
            // Tells the row loop whether the COUNTRY_ISO column exists in the cursor and may be
            // read.
            hasCountryIsoInCallLog = true;
        } catch (Exception e) {
            cursor = owner.context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION},
                    null, null, null);
            hasCountryIsoInCallLog = false;
        }

        // Collects every id in the current log, new or not, to become the next known set.
        HashSet<Long> loadedIds = new HashSet<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        long id = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
                        loadedIds.add(id);
                        // Only ids missing from the previous snapshot produce an event, so rows
                        // that were already there are never dispatched again.
                        if (!knownCallIds.contains(id)) {
                            CallEvent call = new CallEvent(owner.context, CallFilterEventOrigin.CallLogChanged);
                            call.action = 3;
                            call.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                            cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));

                            if (hasCountryIsoInCallLog) {
                                cursor.getString(cursor.getColumnIndex(PhoneStateMonitor.COUNTRY_ISO));
                            }
                            cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));

                            // Private numbers are replaced by the marker "-2", the same value
                            // PhoneStateMonitor2 uses for an empty incoming number.
                            if (CallBlockingUtils.isPrivateNumber(call.number)) {
                                call.number = "-2";
                            }

                            // Copies the log's TYPE column, which gives the call's direction.
                            call.callDirection = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                            call.callId = id;
                            owner.dispatchEvent(call);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                // Runs even if a dispatch throws; the rows after the failing one are then missing
                // from the set and will be reported as new on the next change.
                knownCallIds = loadedIds;
                cursor.close();
            }
        }
    }

    @SuppressLint("all")
    public final synchronized void loadCallLog() {
        // Created before the query so that a denied query leaves an empty set rather than null.
        knownCallIds = new HashSet<>();

        ContentResolver resolver = owner.context.getContentResolver();

        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] {CallLog.Calls._ID},
                    null, null, null);
        } catch (SecurityException e) {
            // ignore this exception. There is no right to read the call log data.
        }

        // Without permission the cursor is null and the known set stays empty.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        long id = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
                        knownCallIds.add(id);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }
}
