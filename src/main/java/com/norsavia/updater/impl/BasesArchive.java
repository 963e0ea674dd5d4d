package com.norsavia.updater.impl;

import android.content.Context;

import com.norsavia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import norsavia.core.ComponentPaths;
import norsavia.core.CrashAwareUnpackPolicy;

/**
 * The bases that ship with the app (raw resource "bases", a zip): unpacked into the bases folder
 * on the first start, and again when forced or when crashes call for it (CrashAwareUnpackPolicy).
 */
public final class BasesArchive {
    private BasesArchive() {
    }

    public static void unpack(Context context, int productId, File dataDir, UnpackEntriesType type, int basesVersion,
                              boolean force) throws IOException {
        File bases = ComponentPaths.getInstance().resolve(dataDir, ComponentType.Bases);
        UnpackEntriesType effective = new CrashAwareUnpackPolicy().unpack(dataDir, type, false);
        boolean overwrite = force || effective != UnpackEntriesType.AllDefault;
        if (!bases.isDirectory() && !bases.mkdirs()) {
            throw new IOException("Cannot create " + bases);
        }
        try (InputStream raw = context.getResources().openRawResource(R.raw.bases);
             ZipInputStream zip = new ZipInputStream(raw)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(bases, entry.getName());
                if (entry.isDirectory() || !out.getCanonicalPath().startsWith(bases.getCanonicalPath())) {
                    continue;
                }
                if (out.exists() && !overwrite) {
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
