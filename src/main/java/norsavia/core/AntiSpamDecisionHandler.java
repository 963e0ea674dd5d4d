package norsavia.core;

import com.norsavia.antispam.CallFilterListener;

import java.util.Iterator;

/**
 * Applies the listener's verdict to filtered SMS and call events. With no listener, every event is
 * treated as ignored (result 1).
 */
final class AntiSpamDecisionHandler implements FilterResultListener {
    PhoneStateMonitor store;

    // 2 executes the event, 1 marks it as ignored
    private static void applyCallbackResult(FilterEvent event, int result) {
        switch(result) {
            case 2:
                event.execute();
                return;
            case 1:
                event.type = 1;
                return;
            default:
                throw new IllegalStateException("Unknown callback result " + result + ". Should be REJECT or IGNORE");
        }
    }

    @Override
    public final void onFilterResult(FilterEvent event, CallFilterListener listener) {
        if (event instanceof SmsEvent) {
            SmsEvent smsEvent = (SmsEvent) event;
            // Action 0 is decided with the flag set to true. Action 1 is decided with false, and
            // only when a stored entry has the same number.
            if (smsEvent.action == 0) {
                applyCallbackResult(event, listener != null ? listener.decideFilter(ApkSignatureReader.readTag(event), true, event.origin) : 1);
            } else if (smsEvent.action == 1) {
                Iterator<SmsEvent> iterator = this.store.iterateSmsEntries();

                while(iterator.hasNext()) {
                    SmsEvent entry = iterator.next();
                    if (entry.number.equals(smsEvent.number)) {
                        applyCallbackResult(event, listener != null ? listener.decideFilter(ApkSignatureReader.readTag(event), false, event.origin) : 1);
                        PhoneStateMonitor monitor = this.store;
                        synchronized(monitor.smsEntries) {
                            // Only the first matching entry is removed. The method returns right
                            // away, so the iterator is not advanced after the removal.
                            monitor.smsEntries.remove(entry);
                        }

                        return;
                    }
                }
            }
        } else if (event instanceof CallEvent) {
            CallEvent callEvent = (CallEvent) event;
            if (callEvent.action == 0) {
                applyCallbackResult(event, listener != null ? listener.decideFilter(ApkSignatureReader.readTag(event), true, event.origin) : 1);
            } else if (callEvent.action == 3 && callEvent.callDirection != 2) {
                Iterator<CallEvent> iterator = this.store.iterateCallLogEntries();

                while(iterator.hasNext()) {
                    CallEvent entry = iterator.next();
                    if (entry.number.equals(callEvent.number)) {
                        applyCallbackResult(event, listener != null ? listener.decideFilter(ApkSignatureReader.readTag(event), false, event.origin) : 1);
                        PhoneStateMonitor monitor = this.store;
                        synchronized(monitor.callLogEntries) {
                            monitor.callLogEntries.remove(entry);
                        }

                        return;
                    }
                }
            }
        }

    }

}
