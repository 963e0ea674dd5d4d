package com.cylerix.android.phonecleaner.data.model;

/**
 * Entity mapped to table "AGGREGATION_GARBAGE_MODEL".
 */
public class AggregationGarbageModel {

    private Long id;
    private int type;
    private String path;
    private String pkgNameOrType;
    private String cacheType;
    /** Display name of cacheType in the current language; not stored. */
    private String cacheTypeName;

    public AggregationGarbageModel() {
    }

    public AggregationGarbageModel(Long id, int type, String path, String pkgNameOrType, String cacheType) {
        this.id = id;
        this.type = type;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getCacheTypeName() {
        return cacheTypeName;
    }

    public void setCacheTypeName(String cacheTypeName) {
        this.cacheTypeName = cacheTypeName;
    }

    /** The row as its cache type, the type's shown name and the path. */
    public String toCacheString() {
        return cacheType + " (" + cacheTypeName + "): " + path;
    }
}
