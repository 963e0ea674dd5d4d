package norsavia.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

/**
 * The SMS provider's addresses.
 */
final class SmsProviderUris {
    static final Uri SMS_URI = Uri.parse("content://sms");
    static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
    static final Uri SENT_URI = Uri.parse("content://sms/sent");
    static final Uri SMS_MESSAGES_URI = Uri.parse("content://sms/");

    private SmsProviderUris() {
    }

    static int deleteMessage(ContentResolver resolver, long messageId) {
        return resolver.delete(ContentUris.withAppendedId(SMS_URI, messageId), null, null);
    }
}
