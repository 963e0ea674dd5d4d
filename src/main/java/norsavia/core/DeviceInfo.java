package norsavia.core;

import android.annotation.SuppressLint;
import android.provider.Settings;

/**
 * Device identifiers that the engine is started with.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(AppContextHolder.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /** The hardware id: the Android id, which is the one the platform still gives apps. */
    public static String getHardwareId() {
        return getAndroidId();
    }
}
