package norsavia.core;

import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * A data SMS of a DATA_SMS_RECEIVED broadcast: sender, payload and any text it carries.
 */
public final class DataSmsMessage {
    public String address;
    public String body;
    public byte[] data;

    public DataSmsMessage(Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages != null && messages.length > 0 && messages[0] != null) {
            address = messages[0].getOriginatingAddress();
            data = messages[0].getUserData();
            body = messages[0].getMessageBody();
        }
    }

    public boolean isValid() {
        return address != null && data != null;
    }
}
