package com.scan.engine.sdk;

import android.content.Context;

import com.norsavia.antivirus.ScanEventListener;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ThreatInfo2;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.impl.NorsaViaImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import norsavia.core.ScanService;

/**
 * The app's virus scan engine: the antivirus SDK in this tree (com.norsavia), started once on a
 * folder of the cache, and its on-demand scanner. A scan answers 0 when the object is clean, or
 * the number of its detection, by which getVirusName gives the threat's name. The on-demand
 * scanner is not licence-gated in the SDK; the SDK's own checks stay where it makes them.
 */
public final class ScanEngine {
    /** Listener event of a detection. */
    private static final int EVENT_DETECTED = 1;
    /** Scan modes: a file, and an installed application's package (the SDK's default). */
    private static final int MODE_FILE = 0;
    private static final int MODE_APPLICATION = 512;
    /** Clean mode: detections are reported, nothing is changed. */
    private static final int CLEAN_MODE_SKIP = 2;

    private final List<String> detections = new ArrayList<>();
    private volatile boolean enabled;
    private Scanner scanner;

    public void init(Context context, File cacheDir) throws IOException {
        Context app = context.getApplicationContext();
        NorsaViaImpl sdk = NorsaViaImpl.getInstance();
        synchronized (ScanEngine.class) {
            if (!sdk.initialized) {
                sdk.initialize(app, new File(cacheDir, "scanengine"), null, 0, app.getPackageName());
            }
        }
        scanner = ScanService.getInstance().createScanner();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void release() {
        enabled = false;
        scanner = null;
        synchronized (detections) {
            detections.clear();
        }
    }

    /** Scans an app's package file; null (no package) is clean. */
    public int scanApk(File apk) {
        return apk == null ? 0 : scan(apk, MODE_APPLICATION);
    }

    public int scanFileStatus(File file) {
        return scan(file, MODE_FILE);
    }

    /** The threat name of a detection that a scan answered. */
    public String getVirusName(int detection) {
        synchronized (detections) {
            return detection > 0 && detection <= detections.size() ? detections.get(detection - 1) : null;
        }
    }

    private int scan(File file, int mode) {
        Scanner current = scanner;
        if (!enabled || current == null) {
            throw new IllegalStateException("The engine is not started");
        }
        final String[] found = new String[1];
        current.scanFile(file.getAbsolutePath(), mode, CLEAN_MODE_SKIP, new ScanEventListener() {
            @Override
            public int onScanEvent(int action, int threatType, ThreatInfo2 threatInfo, ThreatType resolution) {
                if (action == EVENT_DETECTED && found[0] == null && threatInfo != null) {
                    found[0] = threatInfo.getVirusName();
                }
                return 0;
            }
        }, true);
        if (found[0] == null) {
            return 0;
        }
        synchronized (detections) {
            detections.add(found[0]);
            return detections.size();
        }
    }
}
