package com.cylerix.android.phonecleaner.bean;

/**
 * Looks up the rows of a file group by its type.
 */
public class FileGroupKey {
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileGroupKey && ((FileGroupKey) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
