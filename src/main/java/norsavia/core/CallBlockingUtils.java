package norsavia.core;

import android.content.Context;

import java.io.Closeable;

/**
 * Helpers of the call filter and of releasing the SDK's native objects.
 */
public final class CallBlockingUtils {
    private CallBlockingUtils() {
    }

    /** Hidden or unknown callers: no number, or the network's markers for one. */
    public static boolean isPrivateNumber(String number) {
        return number == null || number.isEmpty() || "-1".equals(number) || "-2".equals(number)
                || "-3".equals(number) || "Private".equalsIgnoreCase(number);
    }

    /** Forgets the call that was being filtered. */
    public static void clearCallState(Context context) {
        context.getSharedPreferences("sdk_call_filter", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void release(UpdateOptions options) {
        if (options != null) {
            options.release();
        }
    }

    public static void release(RemoteRef remote) {
        if (remote != null) {
            remote.release();
        }
    }

    public static void closeQuietly(UpdateOptions options) {
        try {
            release(options);
        } catch (RuntimeException ignored) {
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }
}
