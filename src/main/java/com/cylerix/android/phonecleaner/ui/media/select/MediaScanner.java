/*
 * Holds one process-wide catalogue of media files found under four storage directories, with one
 * list per mime type from 1 to 4. scanMedia replaces the four lists with empty ones and fills them
 * on an io-scheduler thread by walking each directory. After a one-second delay it posts
 * MediaScanCompleteCommand on RxBus. addMedia and containsMedia reach the lists through
 * listByType, so they need scanMedia to have run at least once. Files ending in .obb are left out.
 */
package com.cylerix.android.phonecleaner.ui.media.select;

import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.command.MediaScanCompleteCommand;
import com.cylerix.android.phonecleaner.constants.StorageConstants;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.RxBus;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

public class MediaScanner {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile MediaScanner instance;
    private List<Media> type1List;
    private List<Media> type2List;
    private List<Media> type4List;
    private List<Media> type3List;

    private MediaScanner() {
    }

    public static MediaScanner getInstance() {
        if (instance == null) {
            synchronized (MediaScanner.class) {
                if (instance == null) {
                    instance = new MediaScanner();
                }
            }
        }
        return instance;
    }

    /**
     * The lists are replaced before the background walk starts, so a containsMedia call made
     * before the completion event can miss files the walk has not reached yet.
     */
    public void scanMedia() {
        this.type1List = new ArrayList();
        this.type2List = new ArrayList();
        this.type4List = new ArrayList();
        this.type3List = new ArrayList();
        // The map step does all four walks on the io scheduler. The delay runs on the computation
        // scheduler, so the event is posted at least one second after the walks end. An exception
        // in a walk goes to IgnoreErrorConsumer, and then no completion event is posted.
        Observable.just(1).map(integer -> {
            scanDirectory(StorageConstants.MIME_TYPE_1_DIR, 1);
            scanDirectory(StorageConstants.MIME_TYPE_2_DIR, 2);
            scanDirectory(StorageConstants.MIME_TYPE_4_DIR, 4);
            scanDirectory(StorageConstants.MIME_TYPE_3_DIR, 3);
            return 0;
        }).delay(1L, TimeUnit.SECONDS, Schedulers.computation()).subscribeOn(Schedulers.io()).subscribe(result -> {
            RxBus.getInstance().post(new MediaScanCompleteCommand());
        }, IgnoreErrorConsumer.INSTANCE);
    }

    public void addMedia(List<Media> list) {
        // The whole list goes into the list of its first item's type, whatever the other items'
        // types are. An empty list throws IndexOutOfBoundsException, and before scanMedia the
        // target list is null.
        listByType(list.get(0).mimeType).addAll(list);
    }

    public boolean containsMedia(Media media) {
        List<Media> listByType = listByType(media.mimeType);
        if (listByType == null) {
            return false;
        }
        // Compares each scanned item's originPath with the given media's path, not path with path,
        // so it tells whether some scanned file was recorded as coming from that location.
        for (Media item : listByType) {
            String originPath = item.originPath;
            if (originPath != null && originPath.equals(media.path)) {
                return true;
            }
        }
        return false;
    }

    private void scanDirectory(String dirPath, int mimeType) {
        File file = new File(dirPath);
        if (!file.exists()) {
            return;
        }
        // Iterative depth-first walk; the root directory itself also goes through the name check
        // below.
        Stack stack = new Stack();
        stack.push(file);
        while (stack.size() > 0) {
            File current = (File) stack.pop();
            if (!NotificationUtils.startsWithNonEmpty(current.getName(), ".")) {
                if (current.isDirectory()) {
                    File[] children = current.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            stack.push(child);
                        }
                    }
                } else {
                    String path = current.getPath();
                    // Keeps the file unless its path ends with .obb in any letter case, so
                    // data/Game.OBB is dropped; an empty path is kept.
                    if (!AdHelper.isNotEmpty((CharSequence) path) || !path.toLowerCase().endsWith(".obb")) {
                        Media media = new Media();
                        media.size = current.length();
                        media.time = current.lastModified();
                        media.path = current.getPath();
                        media.name = current.getName();
                        media.mimeType = mimeType;
                        try {
                            String[] metadata = TrashScanner2.parseCacheMetadata(current);
                            media.originPath = metadata[0];
                            media.pkgName = metadata[1];
                            media.appName = metadata[2];
                        } catch (Exception e) {
                            // On failure originPath, pkgName and appName keep their defaults, and
                            // the file is still listed.
                            e.printStackTrace();
                        }
                        int type = media.mimeType;
                        // Types outside 1 to 4 are dropped here, while listByType sends them to
                        // type3List.
                        if (type != 1) {
                            if (type != 2) {
                                if (type != 3) {
                                    if (type == 4) {
                                        this.type4List.add(media);
                                    }
                                } else {
                                    this.type3List.add(media);
                                }
                            } else {
                                this.type2List.add(media);
                            }
                        } else {
                            this.type1List.add(media);
                        }
                    }
                }
            }
        }
    }

    private List<Media> listByType(int type) {
        // 1, 2 and 4 map to their own lists; every other value, 3 included, gives type3List.
        if (type != 1) {
            if (type != 2) {
                return type != 4 ? this.type3List : this.type4List;
            }
            return this.type2List;
        }
        return this.type1List;
    }
}
