package norsavia.core;

import java.io.Serializable;

/**
 * A tracked package and when it was last updated.
 */
public final class PackageRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String packageName;
    public final long lastUpdate;

    public PackageRecord(String packageName, long lastUpdate) {
        this.packageName = packageName;
        this.lastUpdate = lastUpdate;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PackageRecord && ((PackageRecord) obj).packageName.equals(packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
