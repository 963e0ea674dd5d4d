/*
 * Entity that pairs a MAC prefix with a device company name and is persisted by
 * WifiDeviceMacInfoDao.
 */
package com.cylerix.android.wifi.data.entity;

public class WifiDeviceMacInfo {

    /**
     * Stays null until an insert, where WifiDeviceMacInfoDao.updateKeyAfterInsert assigns the new
     * row id.
     */
    public Long id;

    private String macHead;
    private String deviceCompanyName;


    public String getDeviceCompanyName() {
        return deviceCompanyName;
    }

    public String getMacHead() {
        return macHead;
    }

    public void setDeviceCompanyName(String deviceCompanyName) {
        this.deviceCompanyName = deviceCompanyName;
    }

    public void setMacHead(String macHead) {
        this.macHead = macHead;
    }

    public WifiDeviceMacInfo(Long id, String macHead, String deviceCompanyName) {
        this.id = id;
        this.macHead = macHead;
        this.deviceCompanyName = deviceCompanyName;
    }

    /**
     * Leaves id null so that inserting this entity lets the database choose the key.
     */
    public WifiDeviceMacInfo(String macHead, String deviceCompanyName) {
        this.macHead = macHead;
        this.deviceCompanyName = deviceCompanyName;
    }

    public WifiDeviceMacInfo() {
    }

}
