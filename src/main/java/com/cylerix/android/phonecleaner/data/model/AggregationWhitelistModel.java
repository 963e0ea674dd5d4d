package com.cylerix.android.phonecleaner.data.model;

/**
 * Entity mapped to table "AGGREGATION_WHITELIST_MODEL".
 */
public class AggregationWhitelistModel {

    private Long id;
    private String path;
    private int type;

    public AggregationWhitelistModel() {
    }

    public AggregationWhitelistModel(Long id, String path, int type) {
        this.id = id;
        this.path = path;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
