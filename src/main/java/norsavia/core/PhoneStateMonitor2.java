/*
 * Turns telephony callbacks into actions on the owning PhoneStateMonitor. A ringing state creates
 * a CallEvent with action 0 and dispatches it; idle and off-hook clear the call-log entries and
 * reset callActive. callActive is true from a ringing event until the next idle or off-hook, so a
 * second ringing call in that window is not muted. Service-state changes store the newest state
 * and remove expired callbacks.
 */
package norsavia.core;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norsavia.antispam.CallFilterEventOrigin;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class PhoneStateMonitor2 extends PhoneStateListener {
    private PhoneStateMonitor callHandler;
    /**
     * Guarded by synchronizing on the set itself.
     */
    private final Set<CallStateCallback> callbacks = new HashSet<>();
    /**
     * Volatile because the flag is written and read from separate callbacks.
     */
    private volatile boolean callActive;
    private volatile ServiceState serviceState;

    PhoneStateMonitor2(PhoneStateMonitor callHandler) {
        this.callHandler = callHandler;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                callHandler.clearCallLogEntries();
                callActive = false;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                CallEvent callEvent = new CallEvent(callHandler.context, CallFilterEventOrigin.CallArrived);

                // Only mute the ringtone when no other call is already active
                if (callActive) {
                    callEvent.muteRingtone = false;
                } else {
                    callEvent.muteRingtone = true;
                }
                callEvent.action = 0;
                callEvent.number = incomingNumber;
                // A null or empty number becomes "-2", the marker used for private numbers.
                if (TextUtils.isEmpty(incomingNumber)) {
                    callEvent.number = "-2";
                }

                // Set after the mute decision, so this call is muted and only a later ringing call
                // is not.
                callActive = true;
                callHandler.dispatchEvent(callEvent);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                callHandler.clearCallLogEntries();
                callActive = false;
                break;
        }
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        // Volatile, so other threads read the latest state without taking a lock.
        this.serviceState = serviceState;

        synchronized (callbacks) {
            Iterator<CallStateCallback> it = callbacks.iterator();
            while (it.hasNext()) {
                CallStateCallback cb = it.next();
                if (cb.isExpired()) {
                    // Removed through the iterator, so removing entries does not break the loop.
                    it.remove();
                }
            }
        }
    }
}
