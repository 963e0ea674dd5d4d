package com.cylerix.android.phonecleaner.data.model;

/**
 * Entity mapped to table "APP_NAME_CACHE".
 */
public class AppNameCache {

    private Long id;
    private String packageName;
    private String lang;
    private String name;

    public AppNameCache() {
    }

    public AppNameCache(Long id, String packageName, String lang, String name) {
        this.id = id;
        this.packageName = packageName;
        this.lang = lang;
        this.name = name;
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

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
