/*
 * Answers questions about the device's connectivity, radios and maker, and switches Wi-Fi and the
 * Wi-Fi hotspot. Connectivity checks query the system services afresh on each call. The hotspot
 * methods, isWifiEnabledCached and setWifiEnabled instead use a static WifiManager that only
 * getWifiManager fills, so that call must come first; otherwise their call throws, the throw is
 * caught and a default is returned. Hidden hotspot and mobile-data methods are reached by
 * reflection, maker checks go through matchesManufacturerBrand, and execCommand runs a shell
 * command and collects its standard output.
 */
package com.pelrivik.android.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import com.pelrivik.android.base.AppContext;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class NetworkUtils {

    /**
     * Cache filled only by getWifiManager; null until then, and read by the hotspot methods,
     * isWifiEnabledCached and setWifiEnabled.
     */
    private static WifiManager wifiManager;

    public static boolean isSimReady(Context context) {
        boolean result = false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any state other than absent or unknown counts as ready, so a SIM that is locked or
            // still loading also gives true.
            int simState = telephonyManager.getSimState();
            if (simState != TelephonyManager.SIM_STATE_ABSENT
                    && simState != TelephonyManager.SIM_STATE_UNKNOWN) {
                result = true;
            }
        } catch (Throwable throwable) {
            // A null context or missing service throws inside the try and gives false.
            throwable.printStackTrace();
        }
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            if (context == null) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }
            // Reports whether the active network can be used, not whether it is connected right
            // now.
            result = networkInfo.isAvailable();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    public static boolean isSamsung() {
        return matchesManufacturerBrand("samsung");
    }

    public static boolean isHuawei() {
        return matchesManufacturerBrand("huawei", "honor");
    }

    public static boolean isMeizu() {
        return matchesManufacturerBrand("meizu");
    }

    public static boolean isMobileDataEnabled() {
        boolean enabled = false;
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return false;
            }
            // API 26 and later expose isDataEnabled directly; older releases reach the hidden
            // getDataEnabled by reflection, and any reflection failure leaves false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                enabled = tm.isDataEnabled();
            } else {
                java.lang.reflect.Method method = tm.getClass().getDeclaredMethod("getDataEnabled");
                if (method != null) {
                    enabled = (boolean) method.invoke(tm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    public static WifiConfiguration getWifiApConfig() {
        Method method;
        WifiConfiguration config = null;
        try {
            // Reflection reaches the hidden hotspot configuration getter; a null cache or missing
            // method returns null.
            method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            method.setAccessible(true);
            config = (WifiConfiguration) method.invoke(wifiManager);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return config;
    }

    /**
     * 获取Wifi的Ap状态
     *
     * @return the AP state, or -1 on failure
     */
    public static int getWifiApState() {
        int result = -1;
        try {
            // The boxed Integer from invoke is unboxed; any failure keeps -1.
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            Object state = method.invoke(wifiManager);
            result = (int) state;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * validate if wifi is enabled
     * <p>Must hold {@code android.Manifest.permission.ACCESS_WIFI_STATE}</p>
     *
     * @return True to wifi is enabled, false otherwise.
     */
    @RequiresPermission("android.permission.ACCESS_WIFI_STATE")
    public static boolean isWifiEnabled() {
        // Fetches a fresh manager on each call and leaves the static cache untouched.
        WifiManager wifiManager =
                (WifiManager) Utils.getApp().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    public static WifiManager getWifiManager() {
        WifiManager wifiManager = null;
        try {
            wifiManager = (WifiManager) Utils.getApp().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // Also stored in the static field used by the hotspot methods and setWifiEnabled.
            NetworkUtils.wifiManager = wifiManager;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiManager;
    }

    public static boolean isGoogle() {
        return matchesManufacturerBrand("google");
    }

    public static boolean isHtc() {
        return matchesManufacturerBrand("htc");
    }

    public static boolean isNubia() {
        return matchesManufacturerBrand("nubia");
    }

    public static boolean isOnePlus() {
        return matchesManufacturerBrand("oneplus");
    }

    public static boolean isQiku() {
        return matchesManufacturerBrand("qiku");
    }

    public static boolean isTargetSdkAbove28() {
        // Both the app's target SDK and the running device must be above API 28.
        return AppContext.getInstance().getContext().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static boolean isVivo() {
        return matchesManufacturerBrand("vivo", "bbk", "iqoo");
    }

    public static boolean isWifiApEnabled() {
        boolean enable = false;
        try {
            // Any failure, including an empty cache, is ignored and reported as not enabled.
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            enable = (boolean) method.invoke(wifiManager);
        } catch (Exception ignored) {

        }
        return enable;
    }

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public static boolean isWifiConnected() {
        try {
            ConnectivityManager cm =
                (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            // Only the active network counts: with Wi-Fi connected but another network active,
            // this returns false.
            return nInfo != null && nInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isXiaomi() {
        return matchesManufacturerBrand("xiaomi");
    }

    public static boolean isZte() {
        return matchesManufacturerBrand("zte");
    }

    public static boolean needsWifiApWorkaround() {
        // True on vivo up to API 27, and on Xiaomi only below API 26; for example Xiaomi on API 26
        // passes the first test but fails the second, giving false.
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) &&
            (isVivo() || (matchesManufacturerBrand("xiaomi") && Build.VERSION.SDK_INT < Build.VERSION_CODES.O));
    }

    public static boolean isWifiEnabledCached() {
        try {
            // Uses the cached manager, so before getWifiManager has run this returns false.
            return wifiManager.isWifiEnabled();
        } catch (Throwable t) {
            return false;
        }
    }

    // Runs the command in a shell and returns its output with the lines joined together.
    public static String execCommand(String cmd) {
        Process process = null;
        DataOutputStream os = null;
        DataInputStream processInput = null;
        String strLine = "";
        String output = "";
        try {
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            processInput = new DataInputStream(process.getInputStream());
            // Standard error is discarded, so only standard output is read back.
            os.writeBytes("exec 2>/dev/null\n");
            os.writeBytes(cmd + "\n");
            os.flush();
            // exit ends the shell, which closes its output and lets the read loop stop.
            os.writeBytes("exit\n");
            os.flush();
            while ((strLine = processInput.readLine()) != null) {
                // Lines are joined with no separator: output lines "a" then "b" give "ab".
                output += strLine;
            }
            process.waitFor();
        } catch (Exception e) {
            // On failure the output gathered so far is returned; the finally block closes the
            // streams and destroys the process either way.
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (processInput != null) {
                try {
                    processInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                try {
                    process.getErrorStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                process.destroy();
            }
        }
        return output;
    }

    public static boolean setWifiApEnabled(boolean enabled) {
        boolean result = false;
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled",
                    WifiConfiguration.class, boolean.class);
            // The configuration argument is passed as null; any failure, including an empty cache,
            // returns false.
            Object succeeded = method.invoke(wifiManager, null, enabled);
            result = (boolean) succeeded;
        } catch (Exception e) {

        }
        return result;
    }

    public static boolean isOppo() {
        return matchesManufacturerBrand("oppo");
    }

    /** Wi-Fi is off, so a Wi-Fi check must switch it on first. */
    public static boolean shouldOpenWifi(Context context) {
        return !isWifiEnabled();
    }

    /** From Android 10 an app may not switch Wi-Fi itself: the system panel does it. */
    public static boolean shouldOpenWifiPanel() {
        return isTargetSdkAbove28() && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P;
    }

    public static boolean openWifi() {
        // setWifiEnabled works on the cached manager, so the cache is filled first.
        getWifiManager();
        return setWifiEnabled(true);
    }

    public static boolean setWifiEnabled(boolean enabled) {
        try {
            // An active hotspot is switched off before Wi-Fi is switched on.
            if (enabled && isWifiApEnabled()) {
                setWifiApEnabled(false);
            }
            // Any failure here, including no cached manager, returns false.
            return wifiManager.setWifiEnabled(enabled);
        } catch (Throwable throwable) {
            return false;
        }
    }

    private static boolean matchesManufacturerBrand(String... tokens) {
        if (tokens == null) {
            tokens = new String[0];
        }
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
        String brand = Build.BRAND.toLowerCase(Locale.getDefault());
        if (manufacturer == null) {
            manufacturer = "";
        }
        if (brand == null) {
            brand = "";
        }

        // A token matches only when both the lowercased manufacturer and brand contain it, so for
        // isHuawei a device with manufacturer "huawei" and brand "honor" matches neither token and
        // gives false.
        for (String token : tokens) {
            // Empty tokens are skipped; the first matching token returns true.
            if (TextUtils.isEmpty(token)) {
                continue;
            }
            String lowerToken = token.toLowerCase(Locale.getDefault());
            if (manufacturer.contains(lowerToken) && brand.contains(lowerToken)) {
                return true;
            }
        }
        return false;
    }

    public static void openWifiPanel(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
        // The panel opens only when some activity resolves the intent; its result then comes back
        // to the activity's onActivityResult with requestCode.
        if (intent.resolveActivityInfo(activity.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
