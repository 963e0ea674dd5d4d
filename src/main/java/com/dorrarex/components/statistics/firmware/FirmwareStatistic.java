package com.dorrarex.components.statistics.firmware;

/**
 * What the firmware statistics tell of the device: root, build data and the app-install
 * security settings.
 */
public final class FirmwareStatistic {
    public boolean mIsRooted;
    public byte[] mDeviceName;
    public byte[] mDisplay;
    public byte[] mFingerprint;
    public byte[] mId;
    public byte[] mManufacturer;
    public byte[] mModel;
    public byte[] mProduct;
    public byte[] mType;
    public byte[] mCodename;
    public byte[] mIncremental;
    public byte[] mRelease;
    private Boolean thirdSources;
    private Boolean verifyApps;
    private Boolean verifyAppsNew;
    private Boolean verifyAppsAdb;

    public void setThirdSources(Boolean value) {
        this.thirdSources = value;
    }

    public void setVerifyapps(Boolean value) {
        this.verifyApps = value;
    }

    public void setVerifyappsNew(Boolean value) {
        this.verifyAppsNew = value;
    }

    public void setVerifyappsAdb(Boolean value) {
        this.verifyAppsAdb = value;
    }

    public Boolean getThirdSources() {
        return thirdSources;
    }
}
