package com.cylerix.android.phonecleaner.data.model;

/**
 * Entity mapped to table "MULTE_LANGUAGE_CONFIG".
 */
public class MulteLanguageConfig {

    private Long id;
    private String key;
    private String language;
    private String value;

    public MulteLanguageConfig() {
    }

    public MulteLanguageConfig(Long id, String key, String language, String value) {
        this.id = id;
        this.key = key;
        this.language = language;
        this.value = value;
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
