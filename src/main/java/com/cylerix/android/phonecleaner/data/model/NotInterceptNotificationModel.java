package com.cylerix.android.phonecleaner.data.model;

/**
 * Entity mapped to table "NOT_INTERCEPT_NOTIFICATION_MODEL".
 */
public class NotInterceptNotificationModel {

    private Long id;
    private String packageName;
    private long time;

    public NotInterceptNotificationModel() {
    }

    public NotInterceptNotificationModel(String packageName, long time) {
        this(null, packageName, time);
    }

    public NotInterceptNotificationModel(Long id, String packageName, long time) {
        this.id = id;
        this.packageName = packageName;
        this.time = time;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
