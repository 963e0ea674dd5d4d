package norsavia.core;

import android.content.Context;
import android.content.pm.Signature;

import com.norsavia.antivirus.SuspiciousScanEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;

/**
 * Reports suspicious objects to the suspicious-scan listener: a detection in an application
 * whose signatures differ from the trusted chain is reported as an untrusted signature.
 */
public final class ScanCallbackAdapter {
    private final Context context;
    private final SuspiciousScanEventListener listener;
    private final Signature[] sigChain;

    public ScanCallbackAdapter(Context context, SuspiciousScanEventListener listener, Signature[] sigChain) {
        this.context = context;
        this.listener = listener;
        this.sigChain = sigChain;
    }

    public void report(ScanObject mainObject, ScanObject innerObject, int eventType, int resultCode) {
        if (eventType != 1 || mainObject == null) {
            return;
        }
        Signature[] signatures = SignatureChecker.getSignatures(context, mainObject);
        if (signatures != null && sigChain != null && SignatureChecker.compareSignatures(sigChain, signatures) != 0) {
            listener.onScanEvent(mainObject, SuspiciousThreatType.UntrustedSignature);
        }
    }
}
