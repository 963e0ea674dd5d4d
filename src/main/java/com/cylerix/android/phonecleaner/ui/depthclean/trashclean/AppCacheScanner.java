package com.cylerix.android.phonecleaner.ui.depthclean.trashclean;

import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.command.MediaScanCompleteCommand;
import com.cylerix.android.phonecleaner.constants.AppSpecialClean;
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.cylerix.android.phonecleaner.data.model.AggregationGarbageModel;
import com.cylerix.android.phonecleaner.data.model.TrashWhiteListInfo;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.ui.junkscan.JunkMediaScanner;
import com.cylerix.android.phonecleaner.util.AggregationGarbageManager;
import com.pelrivik.android.base.RxBus;

import rx.functions.Func1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;


abstract public class AppCacheScanner {
    private Runnable callback;
    private Long totalSize = 0L;
    private int count = 0;
    private boolean mStarted = false;

    public AppCacheScanner(Runnable callback) {
        RxBus.getInstance().observeEvent(MediaScanCompleteCommand.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(obEvent -> {
                    if (!mStarted) {
                        mStarted = true;
                        rx.Observable<Integer> singleObservable = rx.Observable.just(1);
                        Func1<Integer, Integer> func =
                                value -> {
                                    for (AppSpecialClean item : AppSpecialClean.values()) {
                                        if (AppInstallReceiver.isPackageInstalled(item.getPkgName())) {
                                            String pkgName = item.getPkgName();
                                            Map<String, TrashWhiteListInfo> cacheInfoMap = TrashWhiteListInfoDaoHelper.getInstance().getCacheInfoMap(pkgName);
                                            List<AggregationGarbageModel> caches = AggregationGarbageManager.getInstance().getAppCacheList(pkgName);

                                            ArrayList<String> temp = new ArrayList<>();
                                            if (caches != null) {
                                                for (AggregationGarbageModel cache : caches) {
                                                    List<String> paths = JunkMediaScanner.expandPaths(cache.getPath());
                                                    if (paths != null) {
                                                        temp.addAll(paths);
                                                    }
                                                }
                                            }
                                            if (!temp.isEmpty()) {
                                                ArrayList<Media> trashMedia = new ArrayList<>();
                                                for (String strPath : temp) {
                                                    File file = new File(strPath);
                                                    long size = 0L;
                                                    if (file.exists()) {
                                                        // Walks the tree without recursion, skipping names that start with a dot
                                                        Stack<File> stack = new Stack<>();
                                                        stack.add(file);
                                                        try {
                                                            while (stack.size() > 0) {
                                                                File current = stack.pop();
                                                                if (!NotificationUtils.startsWith(current.getName(), ".")) {
                                                                    if (current.isDirectory()) {
                                                                        File[] children = current.listFiles();
                                                                        if (children != null) {
                                                                            for (File child : children) {
                                                                                stack.push(child);
                                                                            }
                                                                        }
                                                                        continue;
                                                                    }
                                                                    long length;
                                                                    try {
                                                                        length = current.length();
                                                                    } catch (Throwable e) {
                                                                        length = 0L;
                                                                    }
                                                                    size += length;
                                                                }
                                                            }
                                                        } catch (Throwable e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    size = (long) (size * 1.2f);
                                                    if (size > 0) {
                                                        if (cacheInfoMap.size() > 0) {
                                                            boolean flag = false;
                                                            for (String key : cacheInfoMap.keySet()) {
                                                                if (key.equals(strPath) || strPath.matches(key)) {
                                                                    flag = true;
                                                                    cacheInfoMap.remove(strPath);
                                                                    break;
                                                                }
                                                            }
                                                            if (flag) {
                                                                continue;
                                                            }
                                                        }
                                                        Media media = new Media();
                                                        media.path = strPath;
                                                        media.size = size;
                                                        totalSize += size;
                                                        trashMedia.add(media);
                                                    }
                                                }
                                                if (!trashMedia.isEmpty()) {
                                                    count++;
                                                }
                                            }
                                        }
                                    }
                                    return value;
                                };
                        singleObservable.map(func)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(ignored -> {
                                    if (callback != null) callback.run();
                                }, IgnoreErrorAction.INSTANCE);
                    }
                }, IgnoreErrorConsumer.INSTANCE);

        this.callback = callback;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public int getCount() {
        return count;
    }
}
