package norsavia.core;

import android.os.Build;

/**
 * The OS version as the statistics report it.
 */
public final class OsInfo {
    public final String release;
    public final String codename;
    public final int sdkVersion;

    public OsInfo(String release) {
        this.release = release;
        this.codename = Build.VERSION.CODENAME;
        this.sdkVersion = Build.VERSION.SDK_INT;
    }
}
