/*
 * Walks directory trees for one app and turns every regular file with a positive length into a
 * Media tagged with that app's package and name. Each file is sorted into one of five type lists,
 * and a running byte total is kept for each type. Files that MediaScanner already reports as
 * collected are left out. The lists keep growing across scanPaths calls. removeMedia takes entries
 * out by path and lowers the matching totals, and the getters return the lists in different
 * combinations.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

import android.text.TextUtils;

import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.constants.StorageConstants;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.ui.media.select.MediaScanner;
import com.cylerix.android.phonecleaner.util.FileCategories;
import com.cylerix.android.phonecleaner.util.TrashScanner2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class DownloadScanner {

    /**
     * A directory whose absolute path equals one of these exactly is never listed, so nothing
     * beneath it is scanned.
     */
    private static String excludedPaths[] = {
            StorageConstants.SDCARD_PATH + "/tencent/MobileQQ/pddata"
    };

    /**
     * Type 3 is the default for categories not mapped below, and types 1, 2 and 4 are the ones
     * getCleanableMedia returns.
     */
    private List<Media> typeOneFiles = new ArrayList<>();
    private List<Media> typeTwoFiles = new ArrayList<>();
    private List<Media> typeFourFiles = new ArrayList<>();
    private List<Media> typeThreeFiles = new ArrayList<>();
    private List<Media> typeFiveFiles = new ArrayList<>();

    private long typeOneSize,typeTwoSize,typeThreeSize,typeFourSize,typeFiveSize;


    /**
     * Returns without scanning for a null or empty array, and skips any start path that does not
     * exist.
     */
    public void scanPaths(String[] paths, String packageName, String appName) {
        if(paths == null || paths.length <= 0) {
            return;
        }

        for(String path: paths) {
            File startDir = new File(path);
            if(!startDir.exists()) {
                continue;
            }
            // An explicit stack walks the tree depth-first without recursion; the last child
            // listed is popped first, so scan order is not alphabetical.
            Stack<File> fileStack = new Stack<>();
            fileStack.add(startDir);
            while(fileStack.size() > 0) {
                File file = fileStack.pop();
                // Entries for which NotificationUtils.startsWith(name, ".") holds are skipped; for
                // a directory this drops its whole subtree.
                if(NotificationUtils.startsWith(file.getName(), ".")) {
                    continue;
                }

                if(!file.exists()) {
                    continue;
                }

                if(file.isDirectory()) {
                    // directories without a path are skipped as well
                    boolean exclude = true;
                    String dirPath = file.getAbsolutePath();
                    if(!TextUtils.isEmpty(dirPath)) {
                        exclude = false;
                        for(String excludePath: excludedPaths) {
                            if(dirPath.equals(excludePath)) {
                                exclude = true;
                                break;
                            }
                        }
                    }
                    if(exclude) {
                        continue;
                    }
                    // A null listing, for example from an unreadable directory, simply adds no
                    // children.
                    File [] subFiles = file.listFiles();
                    if(subFiles != null) {
                        for(File subFile: subFiles) {
                            fileStack.push(subFile);
                        }
                    }
                } else {
                    //only add file, not dir
                    long length = TrashScanner2.getInstance().fileLength(file);
                    // Files whose length TrashScanner2 reports as zero or less are ignored and add
                    // to no total.
                    if(length <= 0) {
                        continue;
                    }
                    int fileCategory = FileCategories.getFileTypeWithDocs(file.getAbsolutePath());
                    // Categories 8, 9, 10 and 12 map to types 1, 2, 4 and 5; every other category
                    // becomes type 3, so the default case in the switch is never reached.
                    int fileType = 3;
                    if(fileCategory == 8) {
                        fileType = 1;
                    } else if (fileCategory == 9) {
                        fileType = 2;
                    } else if(fileCategory == 10) {
                        fileType = 4;
                    } else if(fileCategory == 12) {
                        fileType = 5;
                    }
                    Media media = new Media(file.getPath(), file.getName(),  file.lastModified(),length, fileType);
                    media.isCollect = MediaScanner.getInstance().containsMedia(media);
                    media.pkgName = packageName;
                    media.appName = appName;
                    // Collected files are skipped after being built, so they appear in no list and
                    // no total.
                    if(media.isCollect) {
                        continue;
                    }
                    switch (fileType) {
                        case 1:
                            typeOneFiles.add(media);
                            typeOneSize += length;
                            break;
                        case 2:
                            typeTwoFiles.add(media);
                            typeTwoSize += length;
                            break;
                        case 3:
                            typeThreeFiles.add(media);
                            typeThreeSize += length;
                            break;
                        case 4:
                            typeFourFiles.add(media);
                            typeFourSize += length;
                            break;
                        case 5:
                            typeFiveFiles.add(media);
                            typeFiveSize += length;
                            break;
                        default:
                            break;
                    }
                }

            }
        }

    }

    /**
     * Builds a new list of types 1, 2 and 4 only; types 3 and 5 are counted in getTotalSize but
     * never returned here.
     */
    public List<Media> getCleanableMedia() {
        List<Media> medias = new ArrayList<>();
        medias.addAll(typeOneFiles);
        medias.addAll(typeTwoFiles);
        medias.addAll(typeFourFiles);
        return medias;
    }

    public long getTotalSize() {
        return typeOneSize + typeTwoSize + typeFourSize + typeThreeSize + typeFiveSize;
    }

    /**
     * Returns the scanner's own list, so changes to it change the scanner, and returns null for
     * any type outside 1 to 5.
     */
    public List<Media> getMediaByType(int fileType) {
        List<Media> medias = null;
        if(fileType == 1) {
            medias = typeOneFiles;
        } else if(fileType == 2) {
            medias = typeTwoFiles;
        }else if(fileType == 3) {
            medias = typeThreeFiles;
        } else if(fileType == 4) {
            medias = typeFourFiles;
        } else if(fileType == 5) {
            medias = typeFiveFiles;
        }
        return medias;
    }

    /**
     * A new list of all five types, ordered 1, 2, 4, 3, 5.
     */
    public List<Media> getAllMedia() {
        List<Media> medias = new ArrayList<>();
        medias.addAll(typeOneFiles);
        medias.addAll(typeTwoFiles);
        medias.addAll(typeFourFiles);
        medias.addAll(typeThreeFiles);
        medias.addAll(typeFiveFiles);
        return medias;
    }

    /**
     * Checks every list because the entry's type is not consulted, subtracting whatever each list
     * gives back.
     */
    public void removeMedia(Media media) {
        typeOneSize -= removeFromList(media, typeOneFiles);
        typeTwoSize -= removeFromList(media, typeTwoFiles);
        typeFourSize -= removeFromList(media, typeFourFiles);
        typeThreeSize -= removeFromList(media, typeThreeFiles);
        typeFiveSize -= removeFromList(media, typeFiveFiles);
    }

    /**
     * Removes every entry with the same path, not just the first, and returns their combined size;
     * two entries for one path of 100 bytes each return 200.
     */
    private long removeFromList(Media found, List<Media> mediaList) {
        long size = 0;
        Iterator<Media> iterator = mediaList.iterator();
        while (iterator.hasNext()) {
            Media item = iterator.next();
            if (item.path.equals(found.path)) {
                size +=item.size;
                iterator.remove();
            }
        }
        return size;
    }
}
