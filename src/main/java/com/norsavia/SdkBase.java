package com.norsavia;

import android.content.Context;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.File;
import java.io.IOException;

import norsavia.core.CoreProvider;

/**
 * KAV SDK start point holder.
 */
@NotObfuscated
public final class SdkBase {
    private static boolean initWithoutBases;

    /**
     * Volatile so isInitialized can read it without taking the init lock.
     */
    private static volatile boolean initialized;

    private SdkBase() {
    }

    public static Context getContext() {
        return CoreProvider.getCore().getContext();
    }

    public static File getPathToBases() {
        return CoreProvider.getCore().getPathToBases();
    }

    /**
     * Init SDK Base component.
     * @param context Instance of {@link android.content.Context}.
     * @param pathToBases Path to avs bases, may be null.
     * @throws java.io.IOException in case any IO exceptions.
     */
    public synchronized static void init(Context context, File pathToBases) throws IOException {
        // Once an init ran with null bases, a later call that supplies bases is refused instead of
        // being silently ignored.
        if (initWithoutBases && pathToBases != null) {
            throw new IllegalStateException("KAV SDK should be inited prior to AT SDK or WH SDK");
        }

        if (pathToBases == null) {
            initWithoutBases = true;
        }

        // Only the first call initializes the core; later calls never reinitialize it.
        if (!initialized) {
            CoreProvider.getCore().init(context, pathToBases);
            initialized = true;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Allows init to run again; initWithoutBases is not cleared here.
     */
    private static void reset() {
        initialized = false;
        CoreProvider.reset();
    }
}
