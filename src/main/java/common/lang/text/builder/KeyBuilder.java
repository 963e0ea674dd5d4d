package common.lang.text.builder;

import com.pelrivik.android.base.utils.KvStore;

import org.greenrobot.greendao.database.Database;

/**
 * Builds the app's keys and log texts, and measures the time since a moment stored under a key
 * (the base layer's share of this helper).
 */
public class KeyBuilder {
    public static StringBuilder begin(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /** Appends the parts to the builder and returns the text. */
    public static String join(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(Object... parts) {
        return join(new StringBuilder(), parts);
    }

    /** Milliseconds from the time stored under key (defaultTime when none) to now. */
    public static long elapsed(String key, long defaultTime, long now) {
        return now - KvStore.getInstance().getLong(key, defaultTime);
    }

    /** The value stored under key, read by the type of its default. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        KvStore store = KvStore.getInstance();
        if (defaultValue instanceof Long) {
            return (T) Long.valueOf(store.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(store.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(store.getBoolean(key, (Boolean) defaultValue));
        }
        return (T) store.getString(key, (String) defaultValue);
    }

    /** Appends the parts to the builder and runs the statement on db. */
    public static void appendAndExec(StringBuilder builder, String first, String second, Database db) {
        db.execSQL(builder.append(first).append(second).toString());
    }
}
