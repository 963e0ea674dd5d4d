/*
 * Stand-in for the antivirus engine's native object scanner (part of the native library that can't
 * be had here). It checks files against the threat list in the bases folder: a file is a threat
 * when the MD5 or SHA-256 of its content, its name, or a folder name on its path (an installed
 * app's folder is named after its package) is listed. The list is the text file "threats.lst":
 * one entry a line, "md5|sha256|name <TAB> value <TAB> threat name"; '#' starts a comment.
 */
package com.kms.ksn.locator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class NativeObjectScanner {
    /** Native event codes: one object begins, a threat is found in it, it ends. */
    public static final int EVENT_OBJECT_BEGIN = 0;
    public static final int EVENT_DETECTED = 1;
    public static final int EVENT_OBJECT_END = 2;
    /** Result codes: clean, infected. */
    public static final int RESULT_CLEAN = 0;
    public static final int RESULT_INFECTED = 1;
    /** Scan return codes: done, stopped by the caller or a listener. */
    public static final int SCAN_OK = 0;
    public static final int SCAN_STOPPED = -3;
    /** Listener answer that stops the scan. */
    public static final int ACTION_STOP = 2;

    public static final String THREAT_LIST = "threats.lst";

    /** Receives the events of a scan and answers an action. */
    public interface EventSink {
        int onEvent(int eventType, int resultCode, String path, String virusName);
    }

    private final File basesDir;
    private final Map<String, String> byHash = new HashMap<>();
    private final Map<String, String> byName = new HashMap<>();
    private long listStamp = -1;
    private volatile boolean stopped;
    private volatile boolean paused;
    private volatile int scanMode;

    public NativeObjectScanner(String basesDir) {
        this.basesDir = new File(basesDir);
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public int getScanMode() {
        return scanMode;
    }

    public void setPaused(boolean paused) {
        synchronized (this) {
            this.paused = paused;
            notifyAll();
        }
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            paused = false;
            notifyAll();
        }
    }

    public boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    /** Number of files under folder whose names match one of the masks (all files when none). */
    public int countFiles(String folder, List<String> masks) {
        File dir = new File(folder);
        if (dir.isFile()) {
            return matches(dir.getName(), masks) ? 1 : 0;
        }
        File[] children = dir.listFiles();
        int count = 0;
        if (children != null) {
            for (File child : children) {
                count += countFiles(child.getPath(), masks);
            }
        }
        return count;
    }

    public int scanFile(String path, EventSink sink) {
        stopped = false;
        return scanOne(new File(path), sink) ? SCAN_STOPPED : SCAN_OK;
    }

    public int scanFolder(String path, List<String> masks, EventSink sink) {
        stopped = false;
        return walk(new File(path), masks, sink) ? SCAN_STOPPED : SCAN_OK;
    }

    /** The threat name for a file, or null when it is clean. */
    public String lookup(File file) throws IOException {
        loadList();
        String name = byName.get(file.getName().toLowerCase(Locale.ROOT));
        for (File dir = file.getParentFile(); name == null && dir != null; dir = dir.getParentFile()) {
            String dirName = dir.getName().toLowerCase(Locale.ROOT);
            name = byName.get(dirName);
            int dash = dirName.indexOf('-');
            if (name == null && dash > 0) {
                name = byName.get(dirName.substring(0, dash));
            }
        }
        if (name == null && file.isFile()) {
            name = byHash.get(digest(file, "MD5"));
            if (name == null) {
                name = byHash.get(digest(file, "SHA-256"));
            }
        }
        return name;
    }

    private boolean walk(File file, List<String> masks, EventSink sink) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (walk(child, masks, sink)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return matches(file.getName(), masks) && scanOne(file, sink);
    }

    /** Returns true when the scan is to stop. */
    private boolean scanOne(File file, EventSink sink) {
        waitWhilePaused();
        if (stopped) {
            return true;
        }
        String path = file.getAbsolutePath();
        sink.onEvent(EVENT_OBJECT_BEGIN, RESULT_CLEAN, path, null);
        String virusName;
        try {
            virusName = lookup(file);
        } catch (IOException e) {
            virusName = null;
        }
        int action = 0;
        if (virusName != null) {
            action = sink.onEvent(EVENT_DETECTED, RESULT_INFECTED, path, virusName);
        }
        sink.onEvent(EVENT_OBJECT_END, virusName != null ? RESULT_INFECTED : RESULT_CLEAN, path, virusName);
        if (action == ACTION_STOP) {
            stopped = true;
        }
        return stopped;
    }

    private void waitWhilePaused() {
        synchronized (this) {
            while (paused && !stopped) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static boolean matches(String name, List<String> masks) {
        if (masks == null || masks.isEmpty()) {
            return true;
        }
        for (String mask : masks) {
            String regex = mask.replace(".", "\\.").replace("*", ".*").replace("?", ".");
            if (name.matches(regex)) {
                return true;
            }
        }
        return false;
    }

    /** (Re)reads the threat list when the file changed. */
    private synchronized void loadList() throws IOException {
        File list = new File(basesDir, THREAT_LIST);
        long stamp = list.exists() ? list.lastModified() ^ list.length() : 0;
        if (stamp == listStamp) {
            return;
        }
        byHash.clear();
        byName.clear();
        if (list.exists()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(list), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] parts = line.split("\t");
                    if (parts.length < 3) {
                        continue;
                    }
                    String value = parts[1].trim().toLowerCase(Locale.ROOT);
                    if ("name".equals(parts[0])) {
                        byName.put(value, parts[2].trim());
                    } else {
                        byHash.put(value, parts[2].trim());
                    }
                }
            }
        }
        listStamp = stamp;
    }

    private static String digest(File file, String algorithm) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
