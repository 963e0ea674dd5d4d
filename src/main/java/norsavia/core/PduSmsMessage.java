package norsavia.core;

import android.telephony.SmsMessage;

/**
 * A text SMS put together from the PDUs of an SMS_RECEIVED broadcast.
 */
public final class PduSmsMessage {
    public String address;
    public String body;

    @SuppressWarnings("deprecation")
    public void parse(Object[] pdus) {
        if (pdus == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
            if (message == null) {
                continue;
            }
            if (address == null) {
                address = message.getOriginatingAddress();
            }
            if (message.getMessageBody() != null) {
                text.append(message.getMessageBody());
            }
        }
        body = text.toString();
    }

    public boolean isValid() {
        return address != null && body != null;
    }
}
