package com.cylerix.android.phonecleaner.data.model;

/**
 * One file or folder that a scan found: its path, its size in bytes, and for app caches the cache
 * type that the junk-path library gives it with that type's display name.
 */
public class TrashFile implements java.io.Serializable {
    public String path;
    public long size;
    public String trashType;
    public String trashTypeName;
}
