package com.cylerix.android.phonecleaner.data.model;

/**
 * Entity mapped to table "HOT_APP".
 */
public class HotApp {

    private Long id;
    private String packageName;

    public HotApp() {
    }

    public HotApp(Long id, String packageName) {
        this.id = id;
        this.packageName = packageName;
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

}
