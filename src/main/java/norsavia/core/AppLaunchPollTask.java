package norsavia.core;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.norsavia.antivirus.ScanControl;
import com.norsavia.shared.SdkIntentFactory;
import com.norsavia.shared.SdkUtils;
import com.norsavia.shared.cellmon.FakeActivity;

/**
 * Keeps bringing the package to front and relaunching it every 400 ms until polling is stopped,
 * the scanner reports scanning, or timeoutMs passes.
 */
final class AppLaunchPollTask implements Runnable {
    final ScanControl scanner;
    private Activity activity;
    private boolean isForced;
    private String packageName;
    private ScanService service;
    private boolean useOverlay;

    AppLaunchPollTask(ScanService service, boolean force, String packageName, boolean useOverlay, Activity activity, ScanControl scanner) {
        this.service = service;
        this.isForced = force;
        this.packageName = packageName;
        this.useOverlay = useOverlay;
        this.activity = activity;
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        // elapsedRealtime is monotonic, so wall-clock changes do not stretch or cut the timeout.
        long start = SystemClock.elapsedRealtime();
        boolean performCleanup = false;
        boolean notifyScanner = false;
        boolean allowScan;
        do {
            service.bringToFront(packageName);

            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
            }

            // Forced mode runs a single bring-to-front and skips the relaunch.
            if (isForced) {
                performCleanup =  true;
                break;
            }

            // Prepare intent for launching the app.
            Intent intent;
            if (useOverlay) {
                // In overlay mode the package must still be a device admin. Without that the
                // overlay is cleaned up and polling ends.
                if (SdkIntentFactory.getDeviceAdminIntent(service.context, packageName) == null) {
                    performCleanup =  true;
                    break;
                }

                if (ScanService.useFakeActivity) {
                    intent = FakeActivity.createSettingsIntent(activity, packageName);
                } else {
                    intent = SdkIntentFactory.createAppSettingsIntent(service.context, packageName);
                }
            } else {
                // Leaves with performCleanup false, so the scanner is still notified below.
                if (!SdkUtils.isPackageExisted(service.context, packageName)) {
                    // Nothing to do here, already uninstalled.
                    break;
                }
                intent = ScanService.createLaunchIntent(packageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            IntentLauncher.launch(service.context, intent);
            // Only reached without a break, so allowScan is always set before the loop condition
            // reads it.
            allowScan = scanner != null && scanner.isScanning();
        } while (!ScanService.stopPolling &&
            !allowScan &&
            SystemClock.elapsedRealtime() - start < service.timeoutMs);

        // Overlay cleanup and scanner notification are exclusive: either one happens, never both.
        if (useOverlay && performCleanup) {
            service.finishOverlayLaunch(packageName, activity);
        } else {
            notifyScanner = true;
        }

        if (notifyScanner && scanner != null && service.notifyEnabled) {
            // The pause runs on the service handler's thread, not this one.
            service.handler.post(new TaskCallbackRunner(this));
            service.onPollFinished();
        }
    }
}
