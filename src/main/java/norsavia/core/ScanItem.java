package norsavia.core;

import com.norsavia.antivirus.impl.BasesStorage;

import java.util.List;

/**
 * A path that the root detector scans, and for a folder the paths it skips.
 */
public final class ScanItem {
    public final String path;
    public final BasesStorage.ItemType type;
    public final List<String> excludes;

    public ScanItem(String path, BasesStorage.ItemType type, List<String> excludes) {
        this.path = path;
        this.type = type;
        this.excludes = excludes;
    }
}
