package com.alibaba.fastjson.parser;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.pelrivik.language.LanguageHelper;
import com.cylerix.android.browser.net.model.MetaData;
import com.cylerix.android.browser.receiver.ShortcutReceiver;
import com.cylerix.android.browser.ui.BrowserMainActivity;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.PermissionsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import core.base.data.json.utils.JsonUtils;
import lib.common.util.DeviceIds;

import lib.common.net.core.state.NetworkChecker;
import lib.common.util.AppContextHelper;

/**
 * The app's own small helpers (filed under this package; not part of fastjson):
 * dialogs, the CPU temperature, memory use, highlighted text and the write-settings permission.
 */
public class AppHelpers {

    /** Dismisses the given dialogs. */
    public static void dismissDialogs(Fragment... dialogs) {
        if (dialogs == null) {
            return;
        }
        for (Fragment dialog : dialogs) {
            if (dialog instanceof DialogFragment) {
                DialogUtils.dismissDialogs(new DialogFragment[]{(DialogFragment) dialog});
            }
        }
    }

    public static void dismissDialogs(DialogFragment[] dialogs) {
        DialogUtils.dismissDialogs(dialogs);
    }

    public static void dismissDialogs(Activity activity, DialogFragment... dialog) {
        DialogUtils.dismissDialogs(activity, dialog);
    }

    /** The string resId formatted with arg. */
    public static String formatString(Context context, int resId, Object arg) {
        return context.getString(resId, arg);
    }

    /** Whether a temperature reading in degrees Celsius is plausible. */
    public static boolean isValidTemperature(float temperature) {
        return temperature > 0f && temperature < 100f;
    }

    /** Whether there is a size to report. */
    public static boolean hasSize(long size) {
        return size > 0;
    }

    /** text with each occurrence of highlight drawn in color ("#RRGGBB"). */
    public static CharSequence highlight(String text, String highlight, String color) {
        SpannableString spannable = new SpannableString(text);
        if (highlight == null || highlight.isEmpty()) {
            return spannable;
        }
        int c = Color.parseColor(color);
        int from = text.indexOf(highlight);
        while (from >= 0) {
            spannable.setSpan(new ForegroundColorSpan(c), from, from + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = text.indexOf(highlight, from + highlight.length());
        }
        return spannable;
    }

    /** Whether this app may change system settings. */
    public static boolean canWriteSettings(Context context) {
        return Settings.System.canWrite(context);
    }

    /** The CPU temperature in degrees Celsius from the thermal zones, or 0 when none reads. */
    public static float readCpuTemperature() {
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones == null) {
            return 0f;
        }
        for (File zone : zones) {
            File temp = new File(zone, "temp");
            if (!zone.getName().startsWith("thermal_zone") || !temp.canRead()) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(temp))) {
                float value = Float.parseFloat(reader.readLine().trim());
                if (value > 1000f) {
                    value /= 1000f;
                }
                if (isValidTemperature(value)) {
                    return value;
                }
            } catch (Exception ignored) {
            }
        }
        return 0f;
    }

    /** Refreshes the CPU temperature that the pop-ups read (ScreenMetrics.cpuTemperature, where BatteryReceiver stores it). */
    public static void refreshCpuTemperature(Context context) {
        float temperature = readCpuTemperature();
        if (isValidTemperature(temperature)) {
            com.cylerix.android.phonecleaner.data.ScreenMetrics.INSTANCE.setCpuTemperature((int) temperature);
        }
    }

    /** The used memory in percent. */
    public static int getMemoryUsedPercent(Context context) {
        return Math.round(DialogUtils.getMemoryUsage(context) * 100);
    }

    public static boolean isContextAvailable(Context context) {
        return context != null;
    }

    /** Whether the network is available, checked with the app's context. */
    public static boolean isNetworkAvailable() {
        return NetworkChecker.isNetworkAvailable(AppContext.getInstance().getContext());
    }

    /** The host of a page address, or the address itself when it has none. */
    public static String getHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? url : host;
    }

    /** A host shown as a title: without its "www." prefix. */
    public static String stripWww(String host) {
        return host != null && host.startsWith("www.") ? host.substring(4) : host;
    }

    /** The browser's cache-clean interval choice (0 to 4) from its dialog. */
    public static int getCleanCacheTimeChoice() {
        return KvStore.getInstance().getInt("clean_cache_time", 0);
    }

    /**
     * Asks the launcher to pin the browser's shortcut (ShortcutReceiver hears when it is placed);
     * false when the launcher can't pin one.
     */
    public static boolean requestBrowserShortcut(Context context) {
        if (context == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "browser")
                .setShortLabel(context.getString(com.cylerix.android.browser.R.string.PrivateBrowser))
                .setIcon(IconCompat.createWithResource(context, com.cylerix.android.browser.R.mipmap.ic_launcher))
                .setIntent(new Intent(context, BrowserMainActivity.class).setAction(Intent.ACTION_VIEW))
                .build();
        PendingIntent placed = PendingIntent.getBroadcast(context, 0, new Intent(context, ShortcutReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, placed.getIntentSender());
    }

    /** The request metadata ("base"): this app, device and user, as JSON. */
    public static String getMetaDataJson() {
        Context context = AppContext.getInstance().getContext();
        MetaData meta = new MetaData();
        meta.setOuterVersion(AppContextHelper.getAppVersion(context));
        meta.setAppVersion(AppContextHelper.getVersionCode(context));
        meta.setDeviceId(DeviceIds.getDeviceId(context));
        meta.setGuid(meta.getDeviceId());
        meta.setSysVersion(Build.VERSION.RELEASE);
        meta.setLang(LanguageHelper.INSTANCE.getCurrentLanguage().getAndroidLocal());
        meta.setSysLang(Locale.getDefault().getLanguage());
        meta.setTimezone(TimeZone.getDefault().getID());
        meta.setDeviceModel(Build.MODEL);
        meta.setDown(DeviceIds.getChannel(context));
        UserModel user = UserCache.getUser();
        if (user != null) {
            meta.setSnId(user.snid);
            meta.setToken(user.token);
            meta.setUserid(user.userid);
        }
        return JsonUtils.getInstance().toJson(meta);
    }

    /** The permissions the battery scan still waits for: usage access while it is not granted. */
    public static ArrayList<String> getMissingPermissions(Context context) {
        ArrayList<String> missing = new ArrayList<>();
        if (!PermissionsHelper.hasUsageStatsPermission(context) || !PermissionsHelper.isUsageAccessEnabled(context)) {
            missing.add(Manifest.permission.PACKAGE_USAGE_STATS);
        }
        return missing;
    }
}
