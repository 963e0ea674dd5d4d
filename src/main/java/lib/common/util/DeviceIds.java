package lib.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * This installation's device id (made once and kept in the app's "device_ids" file), and the
 * channel and app key that the manifest's meta-data names.
 */
public class DeviceIds {

    public interface InitListener {
        void onInited(InitResult result);
    }

    public interface DeviceIdListener {
        void onDeviceId(String deviceId);
    }

    public static class InitResult {
        public final String deviceId;

        public InitResult(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    public static void init(Context context, InitListener listener) {
        String deviceId = getDeviceId(context);
        if (listener != null) {
            listener.onInited(new InitResult(deviceId));
        }
    }

    public static void requestDeviceId(Context context, DeviceIdListener listener) {
        String deviceId = getDeviceId(context);
        if (listener != null) {
            listener.onDeviceId(deviceId);
        }
    }

    public static synchronized String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("device_ids", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getChannel(Context context) {
        return meta(context, "CHANNEL");
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    public static String getAppKey(Context context) {
        return meta(context, "IGG_APPKEY");
    }

    private static String meta(Context context, String name) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData == null ? null : appInfo.metaData.get(name);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
