package com.norsavia.antivirus.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import norsavia.core.BaseFile;
import norsavia.core.ComponentPaths;
import norsavia.core.PackageFilter;
import norsavia.core.ParcelWriter;
import norsavia.core.RemoteRef;
import norsavia.core.ScanItem;
import norsavia.core.SdkCore;
import norsavia.core.TransportFactory;
import norsavia.core.UpdateOptions;

/**
 * The antivirus bases on disk. The root detector's list ("rootdetect.lst" in the bases folder)
 * names the files and folders to scan and the packages to check, one a line:
 * "file PATH", "folder PATH [EXCLUDED ...]" or "package REGEX"; '#' starts a comment.
 */
public final class BasesStorage {
    /** What a listed path is. */
    public enum ItemType {
        File,
        Directory,
        Folder
    }

    /** Which checks the bases enable. */
    public static final class Settings {
        public volatile boolean rootCheckEnabled;
    }

    /** Requests to the native side's view of the bases folder. */
    public static final class Channel {
        private UpdateOptions proxy;

        public synchronized ParcelWriter newRequest() {
            if (proxy == null) {
                RemoteRef remote = TransportFactory.create().bind(null);
                proxy = (UpdateOptions) remote.lookup("com.norsavia.antivirus.impl.BasesStorage");
            }
            return proxy.createWriter();
        }
    }

    public static final String ROOT_DETECT_LIST = "rootdetect.lst";

    private static volatile BasesStorage instance;

    public final Settings settings = new Settings();
    public final Channel channel = new Channel();
    private final File folder;

    private BasesStorage(File folder) {
        this.folder = folder;
        settings.rootCheckEnabled = new File(folder, ROOT_DETECT_LIST).isFile();
    }

    public static BasesStorage getInstance() {
        if (instance == null) {
            synchronized (BasesStorage.class) {
                if (instance == null) {
                    instance = new BasesStorage(SdkCore.getInstance().getComponentFile(
                            com.norsavia.updater.impl.ComponentType.Bases));
                }
            }
        }
        return instance;
    }

    /** Adds every bases file to files; true when there is any. */
    public boolean collectUnreadableFiles(List<BaseFile> files) {
        File[] list = folder.listFiles();
        if (list == null) {
            return false;
        }
        for (File file : list) {
            if (file.isFile()) {
                files.add(new BaseFile(file));
            }
        }
        return !files.isEmpty();
    }

    /** Reads the root detector's list; false when the bases have none. */
    public boolean collectScanItems(List<ScanItem> items, List<PackageFilter> filters) {
        File list = new File(folder, ROOT_DETECT_LIST);
        if (!list.isFile()) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(list), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                switch (parts[0]) {
                    case "file":
                        items.add(new ScanItem(parts[1], ItemType.File, null));
                        break;
                    case "folder":
                        List<String> excludes = parts.length > 2
                                ? new ArrayList<>(Arrays.asList(parts).subList(2, parts.length)) : null;
                        items.add(new ScanItem(parts[1], ItemType.Folder, excludes));
                        break;
                    case "package":
                        filters.add(new PackageFilter(Pattern.compile(parts[1])));
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
