package norsavia.core;

import android.content.Context;

/**
 * Filters SMS as the receiver gets them: text messages and data (PDU) messages.
 */
public interface SmsFilterListener {
    boolean isSpamSms(Context context, String number, String body);

    boolean handleSmsPdu(Context context, String sender, String body, byte[] pdu);
}
