package com.cylerix.android.phonecleaner.data.model;

/**
 * Entity mapped to table "INFORMATION_PROTECTION_APP".
 */
public class InformationProtectionApp {

    private Long id;
    private String packageName;
    private String appName;

    public InformationProtectionApp() {
    }

    public InformationProtectionApp(String packageName, String appName) {
        this(null, packageName, appName);
    }

    public InformationProtectionApp(Long id, String packageName, String appName) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

}
