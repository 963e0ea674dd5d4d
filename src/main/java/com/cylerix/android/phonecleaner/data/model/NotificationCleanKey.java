package com.cylerix.android.phonecleaner.data.model;

/**
 * Entity mapped to table "NOTIFICATION_CLEAN_KEY".
 */
public class NotificationCleanKey {

    private Long id;
    private String key;

    public NotificationCleanKey() {
    }

    public NotificationCleanKey(String key) {
        this(null, key);
    }

    public NotificationCleanKey(Long id, String key) {
        this.id = id;
        this.key = key;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
