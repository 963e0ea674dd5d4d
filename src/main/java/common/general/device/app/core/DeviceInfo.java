package common.general.device.app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Facts about the device and this process, and the background thread of the statistics library.
 */
public class DeviceInfo {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app id from the manifest's IGG_APPID meta-data, 0 when none. */
    public static int readAppId(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData == null ? 0 : appInfo.metaData.getInt("IGG_APPID", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static <T> Future<T> submit(Callable<T> task) {
        return BACKGROUND.submit(task);
    }

    public static <T> Future<T> runInBackground(Callable<T> task) {
        return submit(task);
    }
}
