package norsavia.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.norsavia.antivirus.ScanProgressListener;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.impl.AvObjectScanner;
import com.norsavia.antivirus.impl.ScannerImpl;
import com.norsavia.antivirus.impl.UdsFacade;
import com.norsavia.antivirus.multithread.ScanController;

import java.io.File;

/**
 * The antivirus service of the SDK: creates scanners bound to the native engine once the bases
 * folder is there, and launches applications for the scan flows that need them in front.
 */
public final class ScanService implements ScannerProvider {
    /** Endpoint of the native engine's scanner service. */
    static final String SCANNER_ENDPOINT = "avscanner";

    /** Stops the app-launch polling of AppLaunchPollTask. */
    public static volatile boolean stopPolling;
    /** Show the settings through FakeActivity rather than directly. */
    public static volatile boolean useFakeActivity;

    private static volatile ScanService instance;

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Signature[] appSignatures;
    public volatile long timeoutMs = 10000L;
    public volatile boolean notifyEnabled = true;
    private volatile File basesFolder;
    private volatile ScannerPool scanner;
    private volatile ScanProgressListener monitoringListener;

    private ScanService(Context context) {
        this.context = context;
        this.appSignatures = readOwnSignatures(context);
    }

    public static ScanService getInstance() {
        if (instance == null) {
            synchronized (ScanService.class) {
                if (instance == null) {
                    instance = new ScanService(SdkCore.getInstance().getAppContext());
                }
            }
        }
        return instance;
    }

    public static ScannerProvider getProvider() {
        return getInstance();
    }

    @SuppressWarnings("deprecation")
    private static Signature[] readOwnSignatures(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception e) {
            return null;
        }
    }

    public void setBasesFolder(File folder) {
        this.basesFolder = folder;
    }

    public boolean isBasesReady() {
        return basesFolder != null;
    }

    public void setMonitoringListener(ScanProgressListener listener) {
        this.monitoringListener = listener;
    }

    @Override
    public boolean isInitialized() {
        return basesFolder != null && SdkCore.getInstance().initialized;
    }

    private void checkInitialized() {
        if (basesFolder == null) {
            throw new IllegalStateException("Antivirus is not initialized");
        }
    }

    @NonNull
    @Override
    public Scanner createScanner() {
        checkInitialized();
        return new ScannerImpl(context, AppContextHolder.getInstance().dataStore, "scanner",
                new ServiceConfig(SCANNER_ENDPOINT), appSignatures, AvObjectScanner.ScannerType.OnDemand);
    }

    @Override
    public Scanner createLocalScanner() {
        return createScanner();
    }

    /** The shared scanners for short single-file scans. */
    public ScannerPool getScanner() {
        if (scanner == null) {
            synchronized (this) {
                if (scanner == null) {
                    scanner = createScannerPool();
                }
            }
        }
        return scanner;
    }

    @NonNull
    @Override
    public ScanController createMultithreadedScanner() {
        return createMultithreadedScanner(ThreadCountCalculator.calculateThreadCount(context), 64);
    }

    @NonNull
    @Override
    public ScanController createMultithreadedScanner(int count, int queueSize) {
        checkInitialized();
        return new ScanControllerImpl(this, count);
    }

    @Override
    public ScannerPool createScannerPool() {
        return new ScannerPool(this);
    }

    @Override
    public ScanSettings createScanSettings() {
        return new ScanSettings();
    }

    @Override
    public UdsFacade createUdsFacade() {
        checkInitialized();
        return UdsFacade.create(AppContextHolder.getInstance().dataStore, new ServiceConfig("uds"), null);
    }

    @Override
    public ScanProgressListener getMonitoringListener() {
        return monitoringListener;
    }

    public static Intent createLaunchIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        return intent;
    }

    /** Moves the package's task to the front when this process may see it. */
    public void bringToFront(String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info.baseActivity != null && packageName.equals(info.baseActivity.getPackageName())) {
                task.moveToFront();
                return;
            }
        }
    }

    public void finishOverlayLaunch(String packageName, Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void onPollFinished() {
        stopPolling = false;
    }
}
