/*
 * Watches the SMS provider for received messages (type 1) and dispatches an SmsEvent with action 1
 * for each id not in knownSmsIds. After each scan the set is replaced by the ids just seen.
 * loadInboxSms seeds the set with every SMS id, of any type, so messages stored before monitoring
 * starts are never treated as new.
 */
package norsavia.core;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;

import com.norsavia.antispam.CallFilterEventOrigin;

import java.util.HashSet;

final class InboxSmsObserver extends ContentObserver {
    private PhoneStateMonitor owner;
    /**
     * Ids seen at the last load or scan; onChange needs loadInboxSms to have created it first.
     */
    private HashSet<Long> knownSmsIds;

    InboxSmsObserver(PhoneStateMonitor owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (selfChange) {
            return;
        }

        Cursor c = null;
        // A failed query is swallowed and leaves c null, which is handled below.
        try {
            c = owner.context.getContentResolver().query(SmsProviderUris.SMS_URI,
                    new String[] {"_id",
                            "thread_id",
                            "address",
                            "body",
                            "date"},
                    "type = ?",
                    new String[] {Integer.toString(1)},
                    null);
        } catch (Exception e) {
        }

        HashSet<Long> loadedIds = new HashSet<>();
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        long id = c.getLong(c.getColumnIndex("_id"));
                        loadedIds.add(id);
                        // Only unseen ids become events, carrying the thread, sender, body and
                        // date of the row.
                        if (!knownSmsIds.contains(id)) {
                            SmsEvent event = new SmsEvent(owner.context, CallFilterEventOrigin.InboxSMS);
                            event.threadId = c.getLong(c.getColumnIndex("thread_id"));
                            event.number = c.getString(c.getColumnIndex("address"));
                            event.action = 1;
                            event.body = c.getString(c.getColumnIndex("body"));
                            event.date = c.getLong(c.getColumnIndex("date"));
                            owner.dispatchEvent(event);
                        }
                    } while (c.moveToNext());
                }
            } finally {
                // Replaced even if a dispatch throws, so rows after the failing one are seen as
                // new next time.
                knownSmsIds = loadedIds;
                c.close();
            }
        } else {
            // With no cursor the set becomes empty, so the next successful scan reports every
            // inbox message as new.
            knownSmsIds = loadedIds;
        }
    }

    /**
     * Loads inbox SMS IDs to prevent blocking of previously received SMS messages
     */
    public final synchronized void loadInboxSms() {
        // Created before the query so that a failed query leaves an empty set, not null.
        knownSmsIds = new HashSet<>();

        ContentResolver resolver = owner.context.getContentResolver();

        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    SmsProviderUris.SMS_URI,
                    new String[] {"_id"},
                    null, null, null);
        } catch (Exception e) {
        }

        // If the query failed, the set stays empty.
        if (cursor == null) {
            return;
        }

        try {
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    knownSmsIds.add(id);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }
}
