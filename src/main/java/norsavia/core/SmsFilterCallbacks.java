/*
 * Connects the SMS receiver to the PhoneStateMonitor singleton. isSpamSms hands the block decision
 * to the monitor. handleSmsPdu wraps the message in an SmsEvent with action 0, stamped with the
 * current time, dispatches it and returns whether execute handled it.
 */
package norsavia.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterEventOrigin;

import common.lang.text.builder.KeyBuilder;

public final class SmsFilterCallbacks implements SmsFilterListener {
    @Override
    public final boolean isSpamSms(Context context, String number, String body) {
        return PhoneStateMonitor.getInstance(context).isBlocked(number, body);
    }

    @Override
    public final boolean handleSmsPdu(Context context, String sender, String body, byte[] pdu) {
        PhoneStateMonitor monitor = PhoneStateMonitor.getInstance(context);
        // threadId stays -1, so execute makes no SMS provider changes for this event.
        SmsEvent e = new SmsEvent(monitor.context, CallFilterEventOrigin.SMSBroadcastReceiver);
        e.date = KeyBuilder.currentTimeMillis();
        e.number = sender;
        e.action = 0;
        e.body = body;
        e.pdu = pdu;
        monitor.dispatchEvent(e);
        // Read after dispatch; it is true only if execute ran during dispatchEvent.
        return e.handled;
    }

}
