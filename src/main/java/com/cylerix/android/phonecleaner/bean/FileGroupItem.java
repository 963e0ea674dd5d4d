package com.cylerix.android.phonecleaner.bean;

/**
 * A row under a file group of the expandable lists; type names its group.
 */
public class FileGroupItem {
    public int type;
}
