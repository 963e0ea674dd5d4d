/*
 * On each change to the SMS messages URI, queries rows whose type is not 1 and takes only the
 * first row the provider returns. That row is dispatched as an SmsEvent with action 2 and its id,
 * so execute can delete it by id. When the event was handled, it then checks the second row and
 * marks that row's whole thread read if the row is unread. No set of known ids is kept, so the
 * same first row can be dispatched again on a later change.
 */
package norsavia.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;

import com.norsavia.antispam.CallFilterEventOrigin;

final class SentSmsObserver extends ContentObserver {
    private PhoneStateMonitor owner;

    SentSmsObserver(PhoneStateMonitor owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (selfChange) {
            // Changes caused by this observer itself are ignored.
            return;
        }

        ContentResolver resolver = owner.context.getContentResolver();
        Cursor cursor = resolver.query(SmsProviderUris.SMS_MESSAGES_URI,
                new String[] {"_id",
                        "thread_id",
                        "address",
                        "body",
                        "read",
                        "date"},
                "type <> ?",
                new String[] {Integer.toString(1)},
                null);

        try {
            // A null cursor or an empty result dispatches nothing.
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));

                // The id constructor sets messageId, which execute uses to delete this exact
                // message.
                SmsEvent event = new SmsEvent(owner.context, id, CallFilterEventOrigin.SentSMS);
                event.threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                event.number = cursor.getString(cursor.getColumnIndex("address"));
                event.action = 2;
                event.body = cursor.getString(cursor.getColumnIndex("body"));
                event.date = cursor.getLong(cursor.getColumnIndex("date"));
                owner.dispatchEvent(event);

                // Once the message has been handled, mark the next message's thread as read if it is still unread
                if (event.handled
                        && cursor.moveToNext()
                        && (cursor.getInt(cursor.getColumnIndex("read")) == 0)) {

                    ContentValues values = new ContentValues();
                    values.put("read", 1);
                    try {
                        // Marks every message in that thread as read; any failure of the update is
                        // ignored.
                        owner.context.getContentResolver().update(SmsProviderUris.SMS_URI, values,
                                "thread_id=" +
                                        cursor.getLong(cursor.getColumnIndex("thread_id"))
                        , null);
                    } catch (Exception e) {
                    }
                }
            }
        } finally {
            // The cursor is closed whether or not dispatching or the update threw.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
