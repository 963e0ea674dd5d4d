/*
 * Turns battery and mode values into display strings and numbers, and reads or writes the system
 * settings that make up a power mode. getCurrentModeModel either returns a stored custom ModeModel
 * or takes a snapshot of live brightness, timeout, sound, Wi-Fi and Bluetooth state. applyMode
 * writes fixed values for modes 0 to 2 and uses that model for mode 3. getModeByName and
 * getModeName translate mode numbers and their labels in both directions, and
 * BatteryStatusReceiver calls getBatteryCapacity and applyMode. Every member is static, and the
 * state they share is held in KvStore keys such as "battery_mode" and "battery_mode_mine".
 */
package com.cylerix.android.battery.status;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.cylerix.android.battery.R;
import com.cylerix.android.battery.model.ModeModel;
import com.blankj.utilcode.util.ToastUtils;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.KvStore;

/**
 *   电池模式辅助
 */
public class BatteryModeHelper {
    /**
     * 根据硬编码获取对应文字
     */
    public static int getHealthStatusRes(int code) {
        try {
            // Maps a BatteryManager health code to a string resource id. COLD shares the Good
            // label, and UNSPECIFIED_FAILURE, UNKNOWN and any unlisted code share the Unknown
            // label, so different codes can return the same id.
            switch (code) {
                case BatteryManager.BATTERY_HEALTH_COLD:
                    return R.string.ChargeProtection_Good;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    return R.string.ChargeProtection_Damage;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    return R.string.ChargeProtection_Good;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    return R.string.ChargeProtection_Unknow;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    return R.string.ChargeProtection_Overvoltage;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    return R.string.ChargeProtection_Overheat;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    return R.string.ChargeProtection_Unknow;
                default:
                    return R.string.ChargeProtection_Unknow;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return R.string.ChargeProtection_Unknow;
        }
    }


    /**
     * Reverse of getModeName. It compares the name with the localized labels for modes 0, 1 and 3
     * and returns 2 for anything else, so an unrecognized label becomes mode 2. A null name throws
     * a NullPointerException because equals is called on it.
     */
    public static int getModeByName(String modeName) {

        if (modeName.equals(AppContext.getInstance().getContext().getString(R.string.BatteryProtection_Mode_Smart))) {
            return 0;
        }
        if (modeName.equals(AppContext.getInstance().getContext().getString(R.string.BatteryProtection_Mode_Long_Standby))) {
            return 1;
        }
        if (modeName.equals(AppContext.getInstance().getContext().getString(R.string.BatteryProtection_Mode_MyMode))) {
            return 3;
        }
        return 2;
    }


    public static String getModeName(int mode) {
        // Every mode other than 0, 1 and 3, including values such as 7, falls through to the
        // bed-mode label, which getModeByName maps back to 2.
        if (mode == 0) {
            return AppContext.getInstance().getContext().getString(R.string.BatteryProtection_Mode_Smart);
        } else if (mode == 1) {
            return AppContext.getInstance().getContext().getString(R.string.BatteryProtection_Mode_Long_Standby);
        } else if (mode == 3) {
            return AppContext.getInstance().getContext().getString(R.string.BatteryProtection_Mode_MyMode);
        }
        return AppContext.getInstance().getContext().getString(R.string.PowerSaving_Bed_Mode);
    }

    public static ModeModel getCurrentModeModel(Context context) {
        ModeModel modeModel;
        // A custom mode saved under this key takes precedence; the snapshot of live settings below
        // is built only when nothing is stored.
        modeModel = (ModeModel) KvStore.getInstance().getObject("battery_mode_mine");
        if (modeModel != null) {
            return modeModel;
        }
        modeModel = new ModeModel();
        // The three reads share one try, so if one key is missing the later reads are skipped and
        // those fields keep the ModeModel defaults.
        try {
            int lightType = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);//亮度类型：0：手动，1：自动
            modeModel.setLightType(lightType);
            int light = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);//当前亮度
            modeModel.setLight(light);
            int sleep = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);//休眠时间，ms
            modeModel.setSleep(sleep);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        //自动同步
        modeModel.setAutoSyn(true);
        //声音类型：0静音、1震动、2响铃
        AudioManager audioManager = null;
        try {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the audio service can't be obtained, the ringer is treated as normal.
        int ringerMode = audioManager != null ? audioManager.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;

        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            modeModel.setVoice(true);//声音
            modeModel.setVibrate(true);//震动
        } else {
            modeModel.setVoice(false);
            modeModel.setVibrate(true);
        }
        //触摸声音
        modeModel.setTouchVoice(Settings.System.getInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1) == 1);
        modeModel.setTouchVibrate(Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 1);//震动

        WifiManager wifiManager = null;//wifi开启状态
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wi-Fi defaults to on when its manager can't be obtained, while Bluetooth below defaults
        // to off.
        modeModel.setWifi(wifiManager != null ? wifiManager.isWifiEnabled() : true);


        //蓝牙开启状态
        BluetoothAdapter bluetoothAdapter = null;
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // A null BluetoothManager throws here and is caught, which leaves the adapter null.
            bluetoothAdapter = bluetoothManager.getAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        modeModel.setBluetooth(bluetoothAdapter != null ? bluetoothAdapter.isEnabled() : false);

        return modeModel;
    }


    public static String formatRemainingTime(long ms, Context context) {
        // Splits the duration into whole hours and leftover minutes; for example, 5,400,000 ms
        // gives h = 1 and m = 30.
        long h = ms / (60 * 60 * 1000);
        long m = (ms - h * 60 * 60 * 1000) / (60 * 1000);
        if (h > 0) {
            try {
                return context.getResources().getString(R.string.PowerSaving_Estimate_Remain_Time,
                        h + "", m + "");
            } catch (Resources.NotFoundException e) {
                // Fallback used when the resource is missing, e.g. "1h30m".
                return h + "h" + m + "m";
            }
        }
        // A duration under one minute returns an empty string rather than "0m".
        if (h == 0 && m == 0) {
            return "";
        }
        // Below one hour only the total minutes are shown; 2,700,000 ms gives 45.
        long time = ms / (60 * 1000);

        try {
            return context.getResources().getString(R.string.BatteryProtection_Home_Remaining_Time,
                    time + "");
        } catch (Resources.NotFoundException e) {
            return time + "m";
        }
    }


    public static void applyMode(int mode, Context context) {

        //配置要调整的项目
        KvStore.getInstance().putInt("battery_mode", mode);// 记录模式
        KvStore.getInstance().putBoolean("is_first_set_mode", false);
        // If a settings write throws, for example because write-settings permission is missing,
        // the remaining writes and the notice are skipped. Writes already made stay in place.
        try {
            // Brightness values use the 0–255 scale of SCREEN_BRIGHTNESS. Each preset switches
            // brightness to manual mode first so that auto brightness does not override the fixed
            // value.
            if (mode == 0) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30 * 1000);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
            } else if (mode == 1) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30 * 1000);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
            } else if (mode == 2) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30 * 1000);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
            } else if (mode == 3) {
                // Mode 3 applies the custom or snapshot values from getCurrentModeModel and still
                // forces manual brightness.
                ModeModel modeModel = getCurrentModeModel(context);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                int light = modeModel.getLight();
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, light);
                int sleep = modeModel.getSleep();
                // Integer division drops the sub-second part before converting back, so 15,500 ms
                // is written as 15,000.
                sleep = sleep / 1000;
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, sleep * 1000);
                int touchVibrate = modeModel.isTouchVibrate() ? 1 : 0;
                Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, touchVibrate);
                int touchVoice = modeModel.isTouchVoice() ? 1 : 0;
                Settings.System.putInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, touchVoice);
            }
            // A mode outside 0 to 3 writes no settings, but the mode is still recorded and this
            // notice is still shown.
            String notice = context.getString(R.string.BatteryProtection_Change1, getModeName(mode));
            // Android 11 and later use a plain Toast with the app context. Older versions go
            // through ToastUtils.showLong.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Toast.makeText(AppContext.getInstance().getContext(), notice, Toast.LENGTH_LONG).show();
            } else {
                ToastUtils.showLong(notice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String padTwoDigits(int number) {
        // Pads only 0 through 9, so 7 becomes "07", while 12 and -3 are returned unchanged.
        return (number >= 0 && number < 10) ? ("0" + number) : String.valueOf(number);
    }



    /**
     * 获取电池容量
     *
     * @param context Context
     * @return double
     */

    public static double getBatteryCapacity(Context context) {
        // A nonzero capacity entered by the user overrides the device power profile.
        int userCapacity = KvStore.getInstance().getInt("user_capacity", 0);
        if (userCapacity != 0){
            return userCapacity;
        }
        Object powerProfile = null;
        // 3000 is returned when either reflective step fails.
        double batteryCapacity = 3000d;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        try {
            // PowerProfile is a hidden platform class reached by reflection. If construction
            // fails, powerProfile stays null, and the invoke below throws on the null receiver and
            // is caught.
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The returned Object is unboxed to double; a result that is not a Double throws
            // ClassCastException, which is also caught.
            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    public static int getTimingTypeId(String mTimingType) {
        // Unknown timing types map to 0; a null argument throws.
        int timingId = 0;
        if (mTimingType.equals("battery_timing")) {
            timingId = 10001;
        } else if (mTimingType.equals("battery_timing_inner")) {
            timingId = 10002;
        } else if (mTimingType.equals("battery_timing_recovery")) {
            timingId = 10003;
        }
        return timingId;
    }

}
