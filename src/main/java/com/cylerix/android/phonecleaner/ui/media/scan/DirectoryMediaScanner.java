/*
 * Collects every file under one storage directory into a list of Media records, recursing into
 * subdirectories. scan() picks the directory from the mime type given at construction and walks it
 * with scanDirectory. Results build up in mediaList, which getMediaList returns as is. Each record
 * also takes an origin path, a package and an app name parsed from the file by TrashScanner2; a
 * failed parse leaves originPath empty but still lists the file.
 */
package com.cylerix.android.phonecleaner.ui.media.scan;

import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.constants.StorageConstants;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.util.TrashScanner2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectoryMediaScanner {

    private List<File> roots = new ArrayList();
    private int mimeType;
    private List<Media> mediaList;

    public DirectoryMediaScanner(String path, int mimeType) {
        this.roots.add(new File(path));
        this.mimeType = mimeType;
        this.mediaList = new ArrayList();
    }

    private void scanDirectory(File file, int mimeType) {
        // listFiles returns null for a path that is not a directory or cannot be read, so such a
        // path adds nothing.
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Entries for which startsWithNonEmpty(name, ".") is true are skipped, together with
            // everything below them.
            if (!NotificationUtils.startsWithNonEmpty(child.getName(), ".")) {
                if (child.isDirectory()) {
                    scanDirectory(child, mimeType);
                } else {
                    Media media = new Media();
                    media.mimeType = mimeType;
                    media.size = child.length();
                    media.time = child.lastModified();
                    media.path = child.getPath();
                    media.name = child.getName();
                    try {
                        String[] metadata = TrashScanner2.parseCacheMetadata(child);
                        media.originPath = metadata[0];
                        media.pkgName = metadata[1];
                        media.appName = metadata[2];
                    } catch (Exception e) {
                        // pkgName and appName keep whatever a new Media holds.
                        media.originPath = "";
                        e.printStackTrace();
                    }
                    this.mediaList.add(media);
                }
            }
        }
    }

    public void scan() {
        String dirPath;
        int type = this.mimeType;
        // Types 1, 2 and 4 have their own directories; every other value, 3 included, falls back
        // to the type-3 directory.
        if (type == 1) {
            dirPath = StorageConstants.MIME_TYPE_1_DIR;
        } else if (type == 2) {
            dirPath = StorageConstants.MIME_TYPE_2_DIR;
        } else {
            dirPath = type != 4 ? StorageConstants.MIME_TYPE_3_DIR : StorageConstants.MIME_TYPE_4_DIR;
        }
        int scanType = this.mimeType;
        File file = new File(dirPath);
        // mediaList is never cleared, so calling scan() a second time appends the same files
        // again.
        if (file.exists()) {
            scanDirectory(file, scanType);
        }
    }

    public List<Media> getMediaList() {
        return this.mediaList;
    }
}
