package com.alibaba.fastjson.parser;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

/**
 * The app's own dialog and device helpers (filed by the decompiler under this package; not part
 * of fastjson): dismissing dialogs, memory use, the CPU temperature.
 */
public class DialogUtils {

    /** Dismisses each dialog that is showing; null entries are skipped. */
    public static void dismissDialogs(DialogFragment[] dialogs) {
        if (dialogs == null) {
            return;
        }
        for (DialogFragment dialog : dialogs) {
            if (dialog != null && dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    public static void dismissDialogs(Activity activity, DialogFragment... dialogs) {
        dismissDialogs(dialogs);
    }

    /** The used share of memory, from 0 to 1. */
    public static float getMemoryUsage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0f;
        }
        return (info.totalMem - info.availMem) / (float) info.totalMem;
    }

    /** The CPU temperature in degrees Celsius from the thermal zones, or 0 when none reads. */
    public static float readCpuTemperature() {
        return AppHelpers.readCpuTemperature();
    }

    /** Whether a temperature reading in degrees Celsius is plausible. */
    public static boolean isValidTemperature(float value) {
        return AppHelpers.isValidTemperature(value);
    }
}
