package norsavia.core;

import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import com.norsavia.antivirus.SuspiciousThreatListener;
import com.norsavia.antivirus.SuspiciousThreatType;

/**
 * Reports one suspicious threat to the listener, keeping the threat's path registered as
 * in-process for the whole call.
 */
final class ThreatActionTask implements Runnable {
    private ScanService service;
    private ScanContext storage;
    private ScanObject threat;
    private SuspiciousThreatListener listener;
    private SuspiciousThreatType threatType;

    ThreatActionTask(ScanService service, ScanContext storage, ScanObject threat, SuspiciousThreatListener listener, SuspiciousThreatType threatType) {
        this.service = service;
        this.storage = storage;
        this.threat = threat;
        this.listener = listener;
        this.threatType = threatType;
    }

    @Override
    public final void run() {
        // Register the object as being processed
        String path = threat.getFileFullPath();
        // From API 29 on, the path is tracked as a Uri in a local set: content paths in one set,
        // all others in another.
        if (Build.VERSION.SDK_INT >= 29 && PathUtils.isContentPath(path)) {
            Uri uri = Uri.parse(path);
            // Each set is locked on itself, so other threads must lock the same set object before
            // reading or changing it.
            synchronized (storage.contentTracker.uris) {
                storage.contentTracker.uris.add(uri);
            }
        } else if (Build.VERSION.SDK_INT >= 29) {
            Uri uri = Uri.parse(path);
            synchronized (storage.fileTracker.uris) {
                storage.fileTracker.uris.add(uri);
            }
        } else {
            // Before API 29, registration goes to the processor connection as a command instead of
            // a local set.
            ServiceCommand command = storage.getProcessor().connection.newCommand();
            command.putInt(9);
            command.putString(path);
            command.send();
        }

        boolean signatureIntel = false;
        Signature[] firstSig = service.appSignatures;
        Signature[] secondSig = SignatureChecker.getSignatures(service.context, threat);
        // compareSignatures returning 0 counts as a match. A match means the threat carries the
        // same signatures as this service's app, so the listener is not called. No signatures
        // (null) never matches.
        if (secondSig != null && 0 == SignatureChecker.compareSignatures(firstSig, secondSig)) {
            signatureIntel = true;
        }
        if (!signatureIntel) {
            listener.onSuspiciousThreat(threat, threatType);
        }

        // Unregister the object
        String fullPath = threat.getFileFullPath();
        // Must pick the same branch and Uri as the registration above so the same entry is
        // removed.
        if (Build.VERSION.SDK_INT >= 29 && PathUtils.isContentPath(fullPath)) {
            Uri uri = Uri.parse(fullPath);
            synchronized (storage.contentTracker.uris) {
                storage.contentTracker.uris.remove(uri);
            }
        } else if (Build.VERSION.SDK_INT >= 29) {
            Uri uri = Uri.parse(fullPath);
            synchronized (storage.fileTracker.uris) {
                storage.fileTracker.uris.remove(uri);
            }
        } else {
            ServiceCommand command = storage.getProcessor().connection.newCommand();
            command.putInt(10);
            command.putString(fullPath);
            command.send();
        }
    }
}
