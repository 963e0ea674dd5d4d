/*
 * Stand-in for the antivirus engine's native bridge (com.kms.ksn.locator.ServiceLocator, a native
 * library that can't be had here). No library is loaded: prepare() hands out handles, init() keeps
 * the engine's start arguments (folders, product and device data), and the object scanner
 * (NativeObjectScanner) reads its threat list from the bases folder given there. The cloud (KSN)
 * can't be reached from here, so it is never allowed.
 */
package com.kms.ksn.locator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class ServiceLocator {
    /** Components that the product configuration may switch on. */
    public enum SdkComponent {
        Antivirus, Ksn, Updater, WebFilter, Antispam, SimWatch, AppControl, Cdbm
    }

    /** What the locator reads from the product configuration. */
    public interface ComponentSet {
        boolean isComponentEnabled(SdkComponent component);
    }

    private static final AtomicLong HANDLES = new AtomicLong(0x1000);

    public static volatile ServiceLocator instance;

    public final long nativePointer = HANDLES.incrementAndGet();
    public final long handle = HANDLES.incrementAndGet();
    public final long serviceHandle = HANDLES.incrementAndGet();
    public final long services = HANDLES.incrementAndGet();
    public final long nativeHandle = HANDLES.incrementAndGet();
    public final long nativePtr = nativePointer;
    public final long ksnContext = HANDLES.incrementAndGet();
    public final long ksnService = HANDLES.incrementAndGet();
    public final long wlip = HANDLES.incrementAndGet();

    private volatile String[] stringArgs = new String[0];
    private volatile int[] intArgs = new int[0];
    private volatile long[] longArgs = new long[0];

    private ServiceLocator() {
    }

    public static synchronized void prepare() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
    }

    public static ServiceLocator getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ServiceLocator is not prepared");
        }
        return instance;
    }

    /**
     * args: int[] settings, long[] settings, String[] paths and ids (0 global, 1 bases, 2 data,
     * 3 local folder ...), storage paths, discovery triple or null, null.
     */
    public static void init(Object[] args) {
        ServiceLocator locator = getInstance();
        locator.intArgs = (int[]) args[0];
        locator.longArgs = (long[]) args[1];
        locator.stringArgs = (String[]) args[2];
    }

    public String[] getStringArgs() {
        return stringArgs;
    }

    /** The bases folder that init was given, or null before init. */
    public String getBasesPath() {
        return stringArgs.length > 1 ? stringArgs[1] : null;
    }

    /** One id per installation, kept in the app's private preferences. */
    public static String getInstallationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ksn_locator", Context.MODE_PRIVATE);
        String id = prefs.getString("installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("installation_id", id).apply();
        }
        return id;
    }

    /** SHA-256 of the device's build data and Android id, in hex. */
    public static String getDeviceFingerprint(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String data = Build.MANUFACTURER + '|' + Build.MODEL + '|' + Build.FINGERPRINT + '|' + androidId;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One bit per enabled component, in SdkComponent order. */
    public static int getComponentsMask(ComponentSet config) {
        int mask = 0;
        for (SdkComponent component : SdkComponent.values()) {
            if (config.isComponentEnabled(component)) {
                mask |= 1 << component.ordinal();
            }
        }
        return mask;
    }

    public static boolean isComponentEnabled(ComponentSet config, SdkComponent component) {
        return config.isComponentEnabled(component);
    }

    /** The cloud can't be reached from here. */
    public static boolean isKsnAllowed(Object settings) {
        return false;
    }

    /** The engine's persistent storage lives in the app's folders and is never reset behind its back. */
    public static boolean persistentStorageHasBeenReset(long nativePointer) {
        return false;
    }
}
