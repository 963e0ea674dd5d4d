package lib.common.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import lib.common.util.AppContextHelper;

/**
 * The statistics and ad libraries' own key-value file ("lib_prefs"). init(context) opens it; before
 * that the application context last seen by AppContextHelper is used.
 */
public class Prefs {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        Context app = AppContextHelper.getAppContext(context);
        if (prefs == null && app != null) {
            prefs = app.getSharedPreferences("lib_prefs", Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            init(null);
        }
        return prefs;
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static boolean putBoolean(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public static boolean putInt(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public static boolean putLong(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    public static boolean putString(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public static boolean remove(String key) {
        return prefs().edit().remove(key).commit();
    }
}
