package com.norsavia.shared.cellmon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.List;

import norsavia.core.DataSmsMessage;
import norsavia.core.PduSmsMessage;
import norsavia.core.SmsFilterCallbacks;
import norsavia.core.SmsFilterInitializer;
import norsavia.core.SmsFilterListener;

/**
 * Passes each received text or data SMS to every handler. Any other action is ignored.
 */
public class SMSReceiver extends BroadcastReceiver {
    private final List<SmsFilterListener> handlers = new ArrayList<>();

    public SMSReceiver() {
        // The initializer is created and then dropped; no reference to it is kept.
        new SmsFilterInitializer();

        handlers.add(new SmsFilterCallbacks());
    }

    public static IntentFilter createSmsFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.addAction("android.provider.Telephony.GSM_SMS_RECEIVED");
        // Highest possible priority, so this receiver runs before lower-priority receivers of the
        // same ordered broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        return filter;
    }

    public static IntentFilter createDataSmsFilter(int port) {
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION);
        filter.addDataScheme("sms");
        // A port of 0 or less passes a null port, so the filter matches data SMS on any port.
        filter.addDataAuthority("localhost", port > 0 ? String.valueOf(port) : null);
        filter.setPriority(Integer.MAX_VALUE);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)
                || Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION.equals(action)
                || "android.provider.Telephony.GSM_SMS_RECEIVED".equals(action)) {

            // Data SMS go to handleSmsPdu with their binary payload. Text SMS go to isSpamSms,
            // whose result is not used here.
            if (Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION.equals(action)) {
                final DataSmsMessage dataSms = new DataSmsMessage(intent);
                if (dataSms.isValid()) {
                    for (SmsFilterListener handler : handlers) {
                        handler.handleSmsPdu(context, dataSms.address, dataSms.body, dataSms.data);
                    }
                }

                return;
            } else {
                Bundle extras = intent.getExtras();
                // Without extras there are no PDUs, so nothing is handled.
                if (extras != null) {
                    Object[] pdusObj = (Object[]) extras.get("pdus");
                    PduSmsMessage pdu = new PduSmsMessage();
                    pdu.parse(pdusObj);

                    if (pdu.isValid()) {
                        for (SmsFilterListener handler : handlers) {
                            handler.isSpamSms(context, pdu.address, pdu.body);
                        }
                    }
                }

                return;
            }
        }
    }
}
