package com.cylerix.android.phonecleaner.data.model;

/**
 * Entity mapped to table "AGGREGATION_SP_GARBAGE_MODEL".
 */
public class AggregationSpGarbageModel {

    private Long id;
    private String path;
    private String pkgNameOrType;
    private String cacheType;

    public AggregationSpGarbageModel() {
    }

    public AggregationSpGarbageModel(Long id, String path, String pkgNameOrType, String cacheType) {
        this.id = id;
        this.path = path;
        this.pkgNameOrType = pkgNameOrType;
        this.cacheType = cacheType;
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

    public String getPkgNameOrType() {
        return pkgNameOrType;
    }

    public void setPkgNameOrType(String pkgNameOrType) {
        this.pkgNameOrType = pkgNameOrType;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

}
