/*
 * Describes one SMS the filter acts on. execute marks the matching message read, deletes it by id
 * when one is known or otherwise by body within its conversation, then cancels notification 6 and
 * kills background processes of the com.android.mms package. Provider changes happen only when a
 * threadId was set. equals treats two events as the same when number, body and silenced match and
 * the dates are less than ten seconds apart.
 */
package norsavia.core;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dorrarex.components.utils.HashUtils;
import com.norsavia.antispam.CallFilterEventOrigin;

public final class SmsEvent extends FilterEvent {
    private long messageId;
    /**
     * -1 means no thread is known, and then execute skips every provider change.
     */
    public long threadId = -1;
    public int action;
    public String body;
    public byte[] pdu;
    public long date;

    public SmsEvent(Context context, long messageId, CallFilterEventOrigin origin) {
        super(context, origin);
        this.messageId = messageId;
    }

    public SmsEvent(Context context, CallFilterEventOrigin origin) {
        super(context, origin);
    }


    @Override
    public final boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof SmsEvent) {
                SmsEvent event = (SmsEvent) obj;
                // Dates 9000 ms apart match, while dates 10000 ms apart do not; number and body
                // must both be non-null.
                return Math.abs(event.date - date) < 10000 && event.number.equals(number) && event.body.equals(body) && event.silenced == silenced;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Leaves out the date, so events that are equal within the ten-second window still get the
        // same hash; silenced adds 1 when false and 0 when true.
        return HashUtils.combine(HashUtils.combine(HashUtils.combine(23,
                number.hashCode()), body.hashCode()), !silenced ? 1 : 0);
    }

    @Override
    public final void execute() {
        type = 1;
        handled = true;
        if (threadId != -1) {
            ContentResolver resolver = context.getContentResolver();

            ContentValues values = new ContentValues();
            values.put("read", 1);
            // Marks read only the rows whose thread id and date both match this event exactly.
            resolver.update(SmsProviderUris.SMS_URI, values, "thread_id=? AND date=?",
                    new String[]{String.valueOf(threadId), String.valueOf(date)});

            // messageId is positive only when the event was built with the id constructor, as
            // SentSmsObserver does.
            if (messageId > 0) {
                SmsProviderUris.deleteMessage(resolver, messageId);
            } else {
                // Without an id, deletes the messages in this conversation whose body equals this
                // event's body.
                resolver.delete(Uri.parse("content://sms/conversations/" + threadId), "body=?",
                        new String[]{body});
            }
        }

        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(6);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses("com.android.mms");
    }
}
