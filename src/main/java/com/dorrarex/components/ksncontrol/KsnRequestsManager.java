package com.dorrarex.components.ksncontrol;

import com.dorrarex.components.ksncontrol.statistics.KsnStatisticType;
import com.kms.ksn.locator.ServiceLocator;

import java.util.EnumSet;
import java.util.Set;

/**
 * What the SDK may ask of and tell the cloud (KSN). The cloud can't be reached here
 * (ServiceLocator.isKsnAllowed), so no statistic is enabled; the OS data are kept for when it is.
 */
public final class KsnRequestsManager {
    private static final KsnRequestsManager INSTANCE = new KsnRequestsManager();

    private final Set<KsnStatisticType> enabled = EnumSet.noneOf(KsnStatisticType.class);
    private volatile String osRelease;
    private volatile String osCodename;
    private volatile int osSdkVersion;

    private KsnRequestsManager() {
    }

    public static KsnRequestsManager getInstance() {
        return INSTANCE;
    }

    public void setOsInfoStatistics(long nativePointer, String release, String codename, int sdkVersion) {
        this.osRelease = release;
        this.osCodename = codename;
        this.osSdkVersion = sdkVersion;
    }

    public synchronized boolean isKsnStatisticEnabled(long ksnContext, KsnStatisticType type) {
        return ServiceLocator.isKsnAllowed(null) && enabled.contains(type);
    }

    public String getOsRelease() {
        return osRelease;
    }
}
