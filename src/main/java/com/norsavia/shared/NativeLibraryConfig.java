package com.norsavia.shared;

/**
 * Where the engine's native libraries are, when the product keeps them elsewhere than the app's
 * library folder; null means the app's folder.
 */
public final class NativeLibraryConfig {
    private static final NativeLibraryConfig INSTANCE = new NativeLibraryConfig();

    private volatile String nativeLibraryDir;

    private NativeLibraryConfig() {
    }

    public static NativeLibraryConfig getInstance() {
        return INSTANCE;
    }

    public String getNativeLibraryDir() {
        return nativeLibraryDir;
    }

    public void setNativeLibraryDir(String dir) {
        this.nativeLibraryDir = dir;
    }
}
