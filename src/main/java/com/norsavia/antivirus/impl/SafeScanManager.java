package com.norsavia.antivirus.impl;

import java.io.File;

import norsavia.core.ScanService;

/**
 * Makes scanning available once the SDK's folder with its bases exists.
 */
public final class SafeScanManager {
    private SafeScanManager() {
    }

    public static void onBasesFolderAvailable(File folder) {
        if (folder != null && folder.isDirectory()) {
            ScanService.getInstance().setBasesFolder(folder);
        }
    }
}
