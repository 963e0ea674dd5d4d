package norsavia.core;

import com.norsavia.impl.NorsaViaImpl;

/**
 * Makes sure the phone state monitor exists before the first SMS reaches the receiver.
 */
public final class SmsFilterInitializer {
    public SmsFilterInitializer() {
        if (NorsaViaImpl.getInstance().getAppContext() != null) {
            PhoneStateMonitor.getInstance(NorsaViaImpl.getInstance().getAppContext());
        }
    }
}
