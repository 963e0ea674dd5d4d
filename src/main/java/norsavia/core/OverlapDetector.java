/*
 * Handles one observed package transition for overlap statistics. run branches on the initial and
 * current package states. Launcher transitions go through checkLauncherActivity, which may park
 * this detector in the controller as the single pending detector with a timer, while other cases
 * call processOverlap directly. processOverlap resolves APK paths and scans the package with this
 * object as scan listener. On a positive result it records the last package and state and sends
 * sizes, paths and signatures. The pending detector, timer, overlap flag, last package and report
 * time all live in the controller and are shared by every detector.
 */
package norsavia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import com.dorrarex.components.statistics.overlap.OverlapStatisticsSender;
import com.dorrarex.components.utils.ClassNameUtils;
import com.norsavia.antivirus.ScanEventListener;
import com.norsavia.antivirus.ThreatInfo2;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.impl.OverlapStatisticsController;

import com.norsavia.shared.FileFormatRecognizer;
import com.kms.ksn.locator.ServiceLocator;

import java.util.List;
import java.util.Timer;

public final class OverlapDetector implements ScanEventListener, Runnable {
    /**
     * True from construction. Cleared once this detector becomes the pending one; after that,
     * checkLauncherActivity skips the launcher query and goes straight to processOverlap.
     */
    private boolean active;
    /**
     * This flag and the two other scan flags are set by onScanEvent while scanPackage's scan runs,
     * and read right after it.
     */
    private boolean cloudCheckFailed;
    final OverlapStatisticsController controller;
    private OverlapStatisticsController.State currentState;
    private final OverlapStatisticsController.State initialState;
    private final String launcherActivity;
    /**
     * APK path of currentPackage; processOverlap goes on to scan only when it is non-null.
     */
    private String lastPackagePath;
    private final String packageName;
    /**
     * APK path of packageName; sendStatistics looks it up again only if it is still null.
     */
    private String packageSourcePath;
    /**
     * May be null; the report then gives an overlay size of 0 by 0.
     */
    private final Rect overlayRect;
    private String currentPackage;
    private boolean threatDetected;
    private boolean hasApkThreat;
    private final long timeoutMs;

    public OverlapDetector(OverlapStatisticsController overlapStatisticsController, long timeoutMs, String currentPackage, OverlapStatisticsController.State currentState, String packageName, String launcherActivity, OverlapStatisticsController.State initialState, Rect overlayRect) {
        this.controller = overlapStatisticsController;
        this.timeoutMs = timeoutMs;
        this.currentPackage = currentPackage;
        this.currentState = currentState;
        this.packageName = packageName;
        this.launcherActivity = launcherActivity;
        this.initialState = initialState;
        this.overlayRect = overlayRect;
        this.active = true;
    }

    /**
     * Returns null instead of throwing when the package is not installed; callers use that to stop
     * early.
     */
    private String getSourceDir(String packageName) {
        try {
            return OverlapStatisticsController.getContext(this.controller).getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
    }

    private void sendStatistics() {
        String lastName;
        int height;
        int width;
        Display defaultDisplay = ((WindowManager) OverlapStatisticsController.getContext(this.controller).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        // The screen size is always sent; only the overlay size falls back to zero.
        if (this.overlayRect != null) {
            width = this.overlayRect.width();
            height = this.overlayRect.height();
        } else {
            height = 0;
            width = 0;
        }
        if (this.packageSourcePath == null) {
            this.packageSourcePath = getSourceDir(this.packageName);
        }
        AppSignatures packageSignatures = ApkSignatureReader.readSignatures(this.packageSourcePath);
        // No report is sent unless signatures of both APKs were read; a null here ends the method.
        if (packageSignatures == null) {
            return;
        }
        AppSignatures lastSignatures = ApkSignatureReader.readSignatures(this.lastPackagePath);
        // For package states the controller's last package name is sent; any other state is
        // reported as "Launcher". Either way the last package's signatures are required.
        switch (OverlapStatisticsController.getLastState(this.controller)) {
            case OtherPackage:
            case UnknownPackage:
            case ThisPackage:
                lastName = OverlapStatisticsController.getLastPackageName(this.controller);
                if (lastSignatures == null) {
                    return;
                }
                break;
            default:
                lastName = "Launcher";
                if (lastSignatures == null) {
                    return;
                }
                break;
        }
        OverlapStatisticsSender.send(this.timeoutMs, this.packageName, this.packageSourcePath, packageSignatures.primary, packageSignatures.secondary, lastName, this.lastPackagePath, lastSignatures.primary, lastSignatures.secondary, width, height, screenWidth, screenHeight, ServiceLocator.getInstance().handle);
    }

    // Scans the package; false for excluded packages
    private boolean scanPackage() {
        // Excluded packages are neither scanned nor reported, since false leaves the overlap flag
        // off.
        if (OverlapStatisticsController.getExcludedPackages().contains(this.packageName)) {
            return false;
        }
        ScanService.getInstance().getScanner().scanFile(this.packageSourcePath, 1024, 2, this);
        // A detection event (type 1) gives true whatever else happened. Otherwise the result is
        // true only if no APK file object was reported and the last cloud check did not fail.
        if (this.threatDetected) {
            return true;
        }
        return !this.hasApkThreat && !this.cloudCheckFailed;
    }

    private void processOverlap() {
        // With statistics off nothing is scanned, but the pending slot is still cleared below.
        if (OverlapStatisticsController.isStatisticsEnabled()) {
            this.packageSourcePath = getSourceDir(this.packageName);
            this.lastPackagePath = getSourceDir(this.currentPackage);
            if (this.lastPackagePath != null) {
                OverlapStatisticsController.setOverlapDetected(this.controller, scanPackage());
                if (OverlapStatisticsController.isOverlapDetected(this.controller)) {
                    OverlapStatisticsController.setLastPackage(this.controller, this.currentPackage);
                    OverlapStatisticsController.setLastState(this.controller, this.currentState);
                    sendStatistics();
                }
            }
        }
        // Clears the controller's pending slot even when this detector was not the pending one, so
        // a later launcher transition can schedule a new one.
        OverlapStatisticsController.setPendingDetector(this.controller, null);
    }

    @SuppressLint({"WrongConstant"})
    private void checkLauncherActivity() {
        // Because of <=, a gap exactly equal to the interval still counts as throttled.
        if (System.currentTimeMillis() - OverlapStatisticsController.getLastReportTime(this.controller) <= OverlapStatisticsController.getReportInterval()) {
            OverlapStatisticsController.onReportThrottled(this.controller);
            OverlapStatisticsController.setOverlapDetected(this.controller, false);
            return;
        }
        // Without a launcher activity name, or once this detector has been parked, processing
        // happens at once below.
        if (this.launcherActivity != null && this.active) {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(this.packageName);
            List<ResolveInfo> queryIntentActivities = OverlapStatisticsController.getContext(this.controller).getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            if (queryIntentActivities != null) {
                for (ResolveInfo resolveInfo : queryIntentActivities) {
                    // Entries whose match value has no category bits are skipped.
                    if (resolveInfo != null && (resolveInfo.match & IntentFilter.MATCH_CATEGORY_MASK) != 0) {
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        // Reaching the known launcher activity means no overlap; any parked
                        // detector and its timer are discarded.
                        if (activityInfo != null && ClassNameUtils.namesMatch(this.launcherActivity, activityInfo.name)) {
                            OverlapStatisticsController.setOverlapDetected(this.controller, false);
                            if (OverlapStatisticsController.getPendingDetector(this.controller) != null) {
                                OverlapStatisticsController.setPendingDetector(this.controller, null);
                                OverlapStatisticsController.getTimer(this.controller).cancel();
                                OverlapStatisticsController.setTimer(this.controller, null);
                            }
                            return;
                        }
                    }
                }
            }
            // Only one detector waits at a time; if one is already parked, this one is dropped
            // without processing.
            if (OverlapStatisticsController.getPendingDetector(this.controller) == null) {
                this.active = false;
                OverlapStatisticsController.setPendingDetector(this.controller, this);
                OverlapStatisticsController.setTimer(this.controller, new Timer());
                // After the controller's check delay, the timer task receives this detector.
                OverlapStatisticsController.getTimer(this.controller).schedule(new OverlapTimerTask(this), OverlapStatisticsController.getCheckDelay());
            }
            return;
        }
        processOverlap();
    }

    private void runPendingDetector() {
        // Processes the parked detector now instead of on its timer. The timer is cancelled first
        // so its scheduled task is discarded.
        if (OverlapStatisticsController.getPendingDetector(this.controller) != null) {
            OverlapDetector pending = OverlapStatisticsController.getPendingDetector(this.controller);
            OverlapStatisticsController.setPendingDetector(this.controller, null);
            OverlapStatisticsController.getTimer(this.controller).cancel();
            OverlapStatisticsController.setTimer(this.controller, null);
            pending.processOverlap();
        }
    }

    @Override
    public final int onScanEvent(int eventType, int id, ThreatInfo2 info, ThreatType threatType) {
        // Every event returns 0. Type 1 sets the detection flag. Type 2 with a ScanObject either
        // marks an APK file object or records that object's cloud check result.
        if (eventType == 1) {
            this.threatDetected = true;
        } else if (eventType == 2 && (info instanceof ScanObject)) {
            ScanObject scanObject = (ScanObject) info;
            if (scanObject.fileObject && FileFormatRecognizer.isApk(scanObject.getObjectName())) {
                this.hasApkThreat = true;
                return 0;
            }
            // Overwritten on each such event, so the last non-APK object decides.
            this.cloudCheckFailed = scanObject.isCloudCheckFailed();
        }
        return 0;
    }

    @Override
    public final void run() {
        OverlapStatisticsController.State state = this.initialState;
        // A transition not starting from another or unknown package records no overlap, and any
        // parked detector is processed immediately.
        if (state != OverlapStatisticsController.State.OtherPackage && state != OverlapStatisticsController.State.UnknownPackage) {
            OverlapStatisticsController.setOverlapDetected(this.controller, false);
            runPendingDetector();
            return;
        }
        switch (this.currentState) {
            case LauncherPackage:
                checkLauncherActivity();
                return;
            case RecentPackage:
                // Only the overlap flag is cleared; a parked detector stays waiting.
                OverlapStatisticsController.setOverlapDetected(this.controller, false);
                return;
            case OtherPackage:
            case UnknownPackage:
                // Back on the same package: if a detector is parked, this one adopts its state and
                // package and repeats the launcher check; otherwise nothing happens.
                if (this.currentPackage.equals(this.packageName)) {
                    OverlapDetector pending = OverlapStatisticsController.getPendingDetector(this.controller);
                    if (pending != null) {
                        this.currentState = pending.currentState;
                        this.currentPackage = pending.currentPackage;
                        checkLauncherActivity();
                        return;
                    }
                    return;
                }
                // A switch to a different package flushes any parked detector first, then
                // processes this one.
                runPendingDetector();
                processOverlap();
                return;
            case ThisPackage:
                processOverlap();
                return;
            default:
                return;
        }
    }
}
