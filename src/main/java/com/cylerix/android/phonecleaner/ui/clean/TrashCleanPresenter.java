/*
 * Runs a junk-file scan and clean screen. It builds selectable TrashGroup entries in groups and
 * gathers the paths chosen for deletion in pathList. A fresh scan starts in startScan and runs as
 * a chain of background steps: scanResiduals, scanAdTrash, scanApks, scanThumbnails and
 * scanAppCache, then onScanFinished. Each step does its work on an io thread and starts the next
 * one from its main-thread callback. When TrashResultCache already holds a result, startScanTimers
 * and reloadScanResults rebuild the groups from it instead. The selection methods keep trashSize
 * and the path lists in step with the checkboxes, and onCleanClick hands pathList to TrashScanner
 * and the clean animation; saveState and restoreState carry progress across activity recreation.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.collection.ArrayMap;

import common.lang.text.builder.KeyBuilder;

import com.android.skyunion.ad.AdShowGuard;
import com.android.skyunion.ad.InnovaAdUtil;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.android.skyunion.statistics.StatisticsFacade;
import com.android.pelrivik.statistics.event.ScanTimeEvent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.command.CleanResultEvent;
import com.cylerix.android.phonecleaner.command.TimedFlagCommand;
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.cylerix.android.phonecleaner.data.model.AdTotalTrash;
import com.cylerix.android.phonecleaner.data.model.AdTrash;
import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.data.model.AppCache;
import com.cylerix.android.phonecleaner.data.model.BaseAdModel;
import com.cylerix.android.phonecleaner.data.model.DCIMThumbnails;
import com.cylerix.android.phonecleaner.data.model.GlobalTrash;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashFile;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.cylerix.android.phonecleaner.data.model.TrashWhiteListInfo;
import com.cylerix.android.phonecleaner.data.model.TrasjChildDetails;
import com.cylerix.android.phonecleaner.data.model.UninstallResidual;
import com.cylerix.android.phonecleaner.data.model.UselessApk;
import com.cylerix.android.phonecleaner.data.UseReportHelper2;
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager;
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyCleanOverActivity;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.receiver.ScreenOnReceiver;
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileTrashCache;
import com.cylerix.android.phonecleaner.util.ActivityNavigator;
import com.cylerix.android.phonecleaner.util.AppUtils;
import com.cylerix.android.phonecleaner.util.ThrottleGuard;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.BaseApplication;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.model.AppInfo;
import com.pelrivik.android.base.model.SystemCache;
import com.pelrivik.android.base.utils.BitmapUtils;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.FileUtils;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.MemberStatus;
import com.pelrivik.android.base.utils.FileSize;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class TrashCleanPresenter extends BasePresenter<TrashListView> {
    /**
     * Groups appear in the order the add*Group methods append them, so where addVipGroup is
     * called, controlled by guideStep, sets the position of the upgrade entry.
     */
    List<TrashGroup> groups = new ArrayList<>();
    /**
     * Paths currently selected for deletion; addPath keeps it free of duplicates, and onCleanClick
     * later appends every typedPaths list to it with no such check.
     */
    List<String> pathList = new ArrayList<>();
    /**
     * Whole file lists for children of trashType 3, 31 and 32, keyed by that type; they join
     * pathList only when the user presses clean.
     */
    SparseArray<List<String>> typedPaths = new SparseArray<>();
    /**
     * Not read here; passed as it is to the clean animation screen.
     */
    public int cleanType = -1;
    /**
     * Bytes currently selected. The selection methods adjust it, and TrashScanner's total resets
     * it after a scan or a rebuild.
     */
    long trashSize;
    /**
     * Size at the end of the scan. onCleanClick compares it with trashSize to choose between a
     * full clear and a per-path removal, and removeItem lowers it by each removed detail's size.
     */
    long initialSize;
    /**
     * Starts true only when more than 60 minutes have passed since last_clean_ram_time; selecting
     * or clearing a type 5 child or group overrides it.
     */
    boolean cleanRam;
    AppCache appCache;
    UninstallResidual uninstallResidual;
    AdTotalTrash adTotalTrash;
    UselessApk uselessApk;
    DCIMThumbnails dcimThumbnails;
    /**
     * Loaded once by loadAppInfoMap from an io thread; scanResiduals reads its "no_system_app_key"
     * entry.
     */
    ArrayMap<String, List<AppInfo>> appInfoMap;
    /**
     * Background storage walk started by prepareAsync; saveGlobalTrash and onScanFinished dispose
     * it.
     */
    Disposable prepareDisposable;
    /**
     * True from the start of the scan chain until onScanFinished; saveState does nothing while it
     * is set.
     */
    private boolean scanning;
    private int fromSource;
    /**
     * Follows the select flag of the last trashType 0 (system cache) child the user toggled. While
     * it is false, onCleanClick calls saveCleanedPackages, and the flag is also passed to
     * removeTrashAndReport.
     */
    boolean keepSystemCache = false;
    boolean fromNotify;
    private int listType;
    /**
     * 0 before or during a scan, 1 once a result is showing; onCleanClick starts a scan on 0 and
     * cleans on 1.
     */
    private int scanState;
    public boolean skipAd;
    /**
     * Set by stopRunnable and saveState; each scan step's callback checks it and jumps straight to
     * onScanFinished(true) instead of starting the next step.
     */
    public boolean cancelled;
    public boolean interruptAdShown;
    /**
     * While set, each scan step records itself in pendingStep and returns without working, so
     * resumePending can restart the chain at that step.
     */
    public boolean paused;
    /**
     * Set by saveResults; saveState then skips copying appCache and uselessApk into
     * TrashResultCache again.
     */
    private boolean resultSaved;
    PublishProcessor<Boolean> processor = PublishProcessor.create();

    /**
     * Chooses the scan step before which addVipGroup runs: 0 at the start of the chain or the
     * rebuild, 1 before residuals, 2 before ad trash, 3 before APKs, 4 before thumbnails, 5 before
     * app cache. startScan and reloadScanResults set it to 0 or 1.
     */
    int guideStep = 0;

    /**
     * Set once by cancelScan; the awaitScan callbacks return without doing anything after that.
     */
    private boolean released = false;

    /**
     * Progress code that saveState stores and restoreState branches on. Values set here: 1 by
     * finishScan, 2 when the scan found nothing, 3 when it found trash, 5 when a cached result was
     * shown, 4 and 6 after an interstitial was shown from 3 and 5, and 7 when state is saved after
     * the interrupt ad.
     */
    private int status = 0;
    /**
     * Holds only the subscription of the step now running, since each step overwrites it;
     * disposing it stops the chain because the next step is only started from that subscription's
     * callback.
     */
    private Disposable scanDisposable;

    /**
     * Set by restoreState; startScanAnimation then shows progress with no delay.
     */
    private boolean fromRestore = false;
    // 广告结果：-1=未尝试；0=尝试后未展示；1=尝试后已展示
    private int adShownResult = -1;
    /**
     * The step to resume: 1 residuals, 2 ad trash, 3 APKs, 4 thumbnails, 5 app cache.
     * resumePending reads it; 0 resumes nothing.
     */
    private int pendingStep = 0;

    /**
     * Residual child by file path, filled by addResidualGroup, so onCleanClick can count and size
     * the residual files in the final selection.
     */
    private Map<String, TrashChild> childMap = new HashMap<>();
    /**
     * Set by cancelTimers; refreshRunnable stops running and stops rescheduling itself once it is
     * true.
     */
    private boolean destroyed = false;
    /**
     * Blocks a second clean click until the clean subscription succeeds and resets it.
     */
    private boolean cleaning = false;
    /**
     * System.nanoTime() taken in startScan. onScanFinished reports the whole scan's duration from
     * it, and scanAppCache measures its 8-second minimum from it.
     */
    long startTime = 0;

    /**
     * Both labels are loaded from resources the first time they are needed and then reused for
     * every later detail.
     */
    private String unknownCacheName = null;
    private String specialCacheName = null;

    /**
     * viewRef and context, used throughout, are not declared in this class, so they come from
     * BasePresenter, which receives the view here.
     */
    public TrashCleanPresenter(Context context, TrashListView trashListView) {
        super(trashListView);
        new Handler(Looper.getMainLooper());
        new ArrayList<>();
    }

    /**
     * Appends an empty type 11 group for users without a subscription and does nothing for
     * subscribers. When a cached member status exists and checks are throttled, the stored
     * subscription answer is used; otherwise the cached user's memberlevel above 0 is passed to
     * checkSubscription. Because the group goes to the current end of groups, the moment it is
     * called decides where it appears.
     */
    private void addVipGroup() {
        boolean subscribeMember;
        if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
            subscribeMember = KeyBuilder.hasSubscription();
        } else {
            UserModel user = UserCache.getUser();
            subscribeMember = KeyBuilder.checkSubscription(user != null && user.memberlevel > 0);
        }
        if (subscribeMember) return;
        TrashGroup trashGroup = new TrashGroup();
        trashGroup.setType(11);
        trashGroup.setExpand(false);
        groups.add(trashGroup);
    }

    /**
     * Needs adTotalTrash to be set; any exception inside, a null one included, is caught, so the
     * only result is that no ad group is added. Only models with a positive size become children.
     * All their file paths go into pathList, so everything starts out selected.
     */
    private void addAdGroup() {
        try {
            if (adTotalTrash.getTotalSize() > 0) {
                List<TrashChild> trashDetailsList = new ArrayList<>();
                TrashGroup trashGroup = new TrashGroup();
                trashGroup.setTotalSize(adTotalTrash.getTotalSize());
                trashGroup.setName(context.getString(R.string.result_item_title_ad));
                trashGroup.setExpand(false);
                trashGroup.setChecked(true);
                List<BaseAdModel> adList = adTotalTrash.getAdList();
                int adSize = adList.size();
                for (int i = 0; i < adSize; i++) {
                    BaseAdModel baseAdModel = adList.get(i);
                    if (baseAdModel.getTotalSize() > 0) {
                        TrashChild trashDetails = new TrashChild();
                        trashDetails.setName(baseAdModel.getName());
                        trashDetails.setSelect(true);
                        trashDetails.setSize(baseAdModel.getTotalSize());
                        trashDetails.setTrashType(baseAdModel.getType());
                        // Only AdTrash models carry the garbage type, count and cache type; other
                        // BaseAdModel kinds leave these fields of the child unset.
                        if (baseAdModel instanceof AdTrash) {
                            trashDetails.setAdsGarbageType(((AdTrash) baseAdModel).getAdsGarbageType());
                            trashDetails.setTotalCount(((AdTrash) baseAdModel).getTotalCount());
                            trashDetails.setCacheType(((AdTrash) baseAdModel).getCacheType());
                        }
                        List<String> fileList = new ArrayList<>();
                        if (baseAdModel.getFileList() != null) {
                            for (TrashFile trashFile : baseAdModel.getFileList()) {
                                fileList.add(trashFile.path);
                                addPath(trashFile.path);
                            }
                        }
                        trashDetails.setFileList(fileList);
                        trashDetailsList.add(trashDetails);
                    }
                }
                trashGroup.setChildList(trashDetailsList);
                trashGroup.setType(3);
                groups.add(trashGroup);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds the type 4 APK group, leaving out any APK whose path appears in the whitelist map
     * from TrashWhiteListInfoDaoHelper. The group total is the sum of the kept APKs, e.g. keeping
     * 3 MB and 5 MB out of three APKs gives 8 MB. If every APK is whitelisted, no group is added.
     */
    private void addApkGroup() {
        if (uselessApk != null && uselessApk.getApkList() != null && uselessApk.getTotalSize() > 0) {
            List<TrashChild> trashDetailsList = new ArrayList<>();
            TrashGroup trashGroup = new TrashGroup();
            trashGroup.setName(context.getString(R.string.result_item_title_apk));
            trashGroup.setExpand(false);
            trashGroup.setChecked(true);
            int size = uselessApk.getApkList().size();

            TrashWhiteListInfoDaoHelper daoHelper = TrashWhiteListInfoDaoHelper.getInstance();
            Map<String, TrashWhiteListInfo> apkInfoMap = daoHelper.getApkInfoMap();
            for (int j = 0; j < size; j++) {
                ApkInfo apkInfo = uselessApk.getApkList().get(j);
                // A whitelist match is removed from the returned map as well as skipped, and the
                // size check skips the lookup entirely when the map is empty.
                if (apkInfoMap.size() > 0 && apkInfoMap.containsKey(apkInfo.getPath())) {
                    apkInfoMap.remove(apkInfo.getPath());
                    continue;
                }
                TrashChild trashDetails = new TrashChild();

                trashDetails.setName(apkInfo.getAppName());
                trashDetails.setPath(apkInfo.getPath());
                trashDetails.setSelect(true);
                trashDetails.setSize(apkInfo.getSize());
                trashDetails.setTrashType(4);
                trashDetails.setApkInfo(apkInfo);
                trashDetailsList.add(trashDetails);
                addPath(apkInfo.getPath());
                trashGroup.setTotalSize(trashGroup.getTotalSize() + apkInfo.getSize());
            }
            if (trashDetailsList.size() == 0) {
                return;
            }
            trashGroup.setChildList(trashDetailsList);
            trashGroup.setType(4);
            groups.add(trashGroup);
        }
    }

    /**
     * Builds the type 1 app-cache group. The group's total is taken from appCache itself, not
     * summed from the children, and apps that produce no details are dropped; if none remain, no
     * group is added.
     */
    private void addAppCacheGroup() {
        if (appCache == null || appCache.getTotalSize() <= 0) {
            return;
        }
        List<TrashChild> trashDetailsList = new ArrayList<>();
        TrashGroup trashGroup = new TrashGroup();
        trashGroup.setTotalSize(appCache.getTotalSize());
        trashGroup.setName(context.getString(R.string.result_item_title_app));
        trashGroup.setExpand(false);
        trashGroup.setChecked(true);

        List<AppCache.TmpAppInfo> familyAppInfos = appCache.getAppList();
        if (AdHelper.isNotEmpty(familyAppInfos)) {
            for (AppCache.TmpAppInfo tmpAppInfo : familyAppInfos) {
                AppInfo familyCacheInfo = tmpAppInfo.appInfo;
                TrashChild trashDetails = new TrashChild();
                trashDetails.setName(familyCacheInfo.getName());
                trashDetails.setFileList(familyCacheInfo.getCachePathList());
                trashDetails.setPath(familyCacheInfo.getCachePath());
                trashDetails.setPackageName(familyCacheInfo.getPackageName());
                trashDetails.setSelect(true);
                trashDetails.setSize(familyCacheInfo.getCacheSize());

                // Entries of type 0 stand for system cache and become trashType 0 children; other
                // types become trashType 1 children with an icon. A failure while loading the icon
                // is only logged, and the child stays without one.
                if (familyCacheInfo.getType() != 0) {
                    try {
                        trashDetails.setIcon(BitmapUtils.drawableToBytes(
                            AppInstallReceiver.getAppIcon(familyCacheInfo.getPackageName()), Bitmap.CompressFormat.PNG));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    trashDetails.setTrashType(1);
                } else {
                    // The system cache size is also handed to TrashScanner as its start size.
                    TrashScanner.getInstance().setStartSize(familyCacheInfo.getCacheSize());
                    trashDetails.setTrashType(0);
                }

                List<TrasjChildDetails> trasjChildDetailsList = new ArrayList<>();
                if (familyCacheInfo.getType() == 0) {
                    try {
                        // Copied into a new list first so a null sysCacheList just gives no
                        // details.
                        List<SystemCache> systemCaches = new ArrayList<>();
                        if (familyCacheInfo.getSysCacheList() != null) {
                            systemCaches.addAll(familyCacheInfo.getSysCacheList());
                        }
                        for (SystemCache systemCache : systemCaches) {
                            TrasjChildDetails childDetails = new TrasjChildDetails();
                            childDetails.setSelect(true);
                            childDetails.setName(systemCache.getName());
                            childDetails.setPackageName(systemCache.getPackageName());
                            childDetails.setTrashType(0);
                            childDetails.setSize(systemCache.getCacheSize());
                            childDetails.setIcon(systemCache.getPackageName());
                            trasjChildDetailsList.add(childDetails);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    List<String> logFileList = new ArrayList<>();
                    long logFileSize = 0;
                    // 获取到的所有缓存垃圾
                    List<TrashFile> fileList = tmpAppInfo.fileList;
                    // Files of size 0 are skipped. Every other file is added to pathList before
                    // the junk split, so both plain details and pooled files start out selected.
                    for (TrashFile file : fileList) {
                        String path = file.path;
                        long fileSize = file.size;
                        if (fileSize == 0) {
                            continue;
                        }
                        addPath(path);
                        // isJunkFile decides whether a file gets its own detail row or is pooled
                        // into the single special-format detail below.
                        boolean isJunkFile = TrashScanner2.isJunkFile(path);
                        if (!isJunkFile) {
                            TrasjChildDetails trasjChildDetails = new TrasjChildDetails();
                            if (file.trashType != null) {
                                trasjChildDetails.setCacheTypeName(file.trashTypeName);
                                trasjChildDetails.setCacheType(file.trashType);
                            }
                            // A missing type, the "Unknown_Cache" type, an empty name or the
                            // "unknow" name all fall back to the localized unknown-cache label.
                            if (trasjChildDetails.getCacheType() == null
                                || "Unknown_Cache".equals(trasjChildDetails.getCacheType())
                                || TextUtils.isEmpty(trasjChildDetails.getCacheTypeName())
                                || "unknow".equals(trasjChildDetails.getCacheTypeName())) {
                                if (unknownCacheName == null) {
                                    unknownCacheName = context.getString(R.string.storage_ca_cache_unknown);
                                }
                                trasjChildDetails.setCacheTypeName(unknownCacheName);
                            }
                            trasjChildDetails.setSelect(true);
                            trasjChildDetails.setName(path);
                            trasjChildDetails.setPath(path);
                            trasjChildDetails.setPackageName(familyCacheInfo.getPackageName());
                            trasjChildDetails.setTrashType(1);
                            trasjChildDetails.setSize(fileSize);
                            trasjChildDetailsList.add(trasjChildDetails);
                        } else {
                            logFileList.add(path);
                            logFileSize += fileSize;
                        }
                    }

                    // The pooled detail has no path, only logFileList, which is why childPaths,
                    // selectDetail and selectGroup fall back to that list; e.g. pooled files of 1,
                    // 2 and 3 KB give one 6 KB detail.
                    if (logFileSize > 0) {
                        TrasjChildDetails trasjChildDetails = new TrasjChildDetails();
                        if (specialCacheName == null) {
                            specialCacheName = context.getString(R.string.storage_ca_cache_gecko);
                        }
                        trasjChildDetails.setCacheTypeName(specialCacheName);
                        trasjChildDetails.setCacheType("Special_Format_Cache");
                        trasjChildDetails.setSelect(true);
                        if (specialCacheName == null) {
                            specialCacheName = context.getString(R.string.storage_ca_cache_gecko);
                        }
                        trasjChildDetails.setName(specialCacheName);
                        trasjChildDetails.setPackageName(familyCacheInfo.getPackageName());
                        trasjChildDetails.setTrashType(1);
                        trasjChildDetails.setSize(logFileSize);
                        trasjChildDetails.setLogFileList(logFileList);
                        trasjChildDetailsList.add(trasjChildDetails);
                    }
                }
                if (!trasjChildDetailsList.isEmpty()) {
                    trashDetails.setDetails(trasjChildDetailsList);
                    trashDetailsList.add(trashDetails);
                }
            }
        }
        if (trashDetailsList.size() == 0) {
            return;
        }
        trashGroup.setChildList(trashDetailsList);
        trashGroup.setType(1);
        groups.add(trashGroup);
    }

    /**
     * Adds one type 7 group with a single child for the thumbnail folder, using a folder drawable
     * stored as PNG bytes for its icon. It needs dcimThumbnails and its file to be set, and the
     * callers only invoke it when the total is above zero.
     */
    private void addThumbnailGroup() {
        List<TrashChild> trashDetailsList = new ArrayList<>();
        TrashGroup trashGroup = new TrashGroup();
        trashGroup.setTotalSize(dcimThumbnails.getTotalSize());
        trashGroup.setName(context.getString(R.string.result_item_title_thumbnail));
        trashGroup.setExpand(false);
        trashGroup.setChecked(true);
        TrashChild trashDetails = new TrashChild();
        trashDetails.setName(context.getString(R.string.residual_kongwenjianjia));
        trashDetails.setSelect(true);
        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_clean_folder);
        byte[] bytes = BitmapUtils.drawableToBytes(drawable, Bitmap.CompressFormat.PNG);
        trashDetails.setIcon(bytes);
        trashDetails.setSize(dcimThumbnails.getTotalSize());
        trashDetails.setTrashType(7);
        trashDetails.setPath(dcimThumbnails.getFile().path);
        trashDetailsList.add(trashDetails);
        addPath(dcimThumbnails.getFile().path);
        trashGroup.setChildList(trashDetailsList);
        trashGroup.setType(7);
        groups.add(trashGroup);
    }

    /**
     * Needs uninstallResidual to be set and adds nothing when its total is 0. Each child's size
     * comes from File.length() at build time, while the group total comes from uninstallResidual.
     * Each child is also recorded in childMap for the residual count that onCleanClick reports.
     */
    private void addResidualGroup() {
        if (uninstallResidual.getTotalSize() > 0) {
            List<TrashChild> trashDetailsList = new ArrayList<>();
            TrashGroup trashGroup = new TrashGroup();
            trashGroup.setTotalSize(uninstallResidual.getTotalSize());
            trashGroup.setName(context.getString(R.string.result_item_title_resdual));
            trashGroup.setExpand(false);
            trashGroup.setChecked(true);
            List<TrashFile> trashFiles = uninstallResidual.getFileList();
            for (TrashFile file : trashFiles) {
                File residualFile = new File(file.path);
                TrashChild trashDetails = new TrashChild();
                trashDetails.setName(residualFile.getName());
                trashDetails.setPath(file.path);
                trashDetails.setSelect(true);
                trashDetails.setSize(residualFile.length());
                trashDetails.setTrashType(2);
                trashDetailsList.add(trashDetails);
                addPath(file.path);
                childMap.put(file.path, trashDetails);
            }
            trashGroup.setChildList(trashDetailsList);
            trashGroup.setType(2);
            groups.add(trashGroup);
        }
    }

    private void loadAppInfoMap() {
        // Loaded lazily and reused, so later scans in the same presenter see the installed-app
        // list as it was first read.
        if(appInfoMap == null) {
            appInfoMap = DeviceUtils.getInstalledAppsMap(context);
        }
    }

    /**
     * 检查视图是否已销毁
     * @return true 如果视图已销毁
     */
    private boolean isViewInvalid() {
        // The view counts as gone when the reference, the view, its activity is missing or the
        // activity is finishing; every delayed callback here checks this before touching the view.
        SoftReference<TrashListView> ref = viewRef;
        return (ref == null ||
                ref.get() == null ||
                viewRef.get().getActivity() == null ||
                viewRef.get().getActivity().isFinishing());
    }

    private boolean isViewValid() {
        return !isViewInvalid();
    }

    // 使用缓存的扫描结果直接展示
    private void showScanResult() {
        // With the app in the background and the clean notification switched on, a
        // CleanCompleteAction carrying the formatted size is scheduled through ScreenOnReceiver
        // instead of relying on the screen.
        if (!BaseApplication.isForeground && NotificationUtils.isCleanSwitchOn()) {
            FileSize fileSize = FormatUtil.toFileSize(TrashScanner.getInstance().getTrashSize());
            CleanCompleteAction notifier = new CleanCompleteAction(fileSize);
            ScreenOnReceiver.schedule("JunkFile_Scaned", 6, notifier);
        }
        // The size comes from TrashScanner, so setTrash (through saveGlobalTrash) must already
        // have run for it to reflect the rebuilt result; scanState 1 then makes the next clean
        // click clean.
        long size = TrashScanner.getInstance().getTrashSize();
        trashSize = size;
        initialSize = size;
        scanState = 1;
        if (size == 0L) {
            viewRef.get().showNoTrash();
        } else {
            viewRef.get().setScanState(scanState);
        }
    }

    /**
     * Each scan step maps to a view call, and each one does nothing if the view is gone: the ad
     * step calls showCleaning, the APK step showRecommend, the cache step showScanComplete and the
     * residual step refreshTrashList.
     */
    private void notifyAdScanned() {
        if((viewRef != null && viewRef.get() != null)) {
            viewRef.get().showCleaning();
        }
    }

    private void notifyApkScanned() {
        if((viewRef != null && viewRef.get() != null)) {
            viewRef.get().showRecommend();
        }
    }

    private void notifyCacheScanned() {
        if((viewRef != null && viewRef.get() != null)) {
            viewRef.get().showScanComplete();
        }
    }

    private void notifyResidualScanned() {
        if((viewRef != null && viewRef.get() != null)) {
            viewRef.get().refreshTrashList();
        }
    }

    /**
     * Plays a fixed 3000 ms progress timeline in four 750 ms ticks: residuals at 750, ad trash at
     * 1500, APKs at 2250, and the final check at 3000. With a cached result it waits another 2000
     * ms, sets status 5 and shows it. Otherwise, 200 ms later, it finishes at once for members or
     * a ready interstitial, and else waits up to 2000 ms more.
     */
    public void startScanTimers() {
        scanState = 0;
        final long animationTime = System.currentTimeMillis();
        long totalDuration = TimeUnit.MILLISECONDS.toMillis(3000);
        long intervalTime = totalDuration / 4;
        AppContext.postDelayed(() -> {
            if (isViewValid()) {
                notifyResidualScanned();
            }
        }, intervalTime);

        AppContext.postDelayed(() -> {
            if (isViewValid()) {
                notifyAdScanned();
            }
        }, intervalTime * 2);

        AppContext.postDelayed(() -> {
            if (isViewValid()) {
                notifyApkScanned();
            }
        }, intervalTime * 3);

        AppContext.postDelayed(() -> {
            if (isViewValid()) {
                if (TrashResultCache.isResultAvailable()) {
                    AppContext.postDelayed(() -> {
                        if (isViewValid()) {
                            status = 5;
                            showScanResult();
                        }
                    }, 2000);
                } else {
                    AppContext.postDelayed(() -> {
                        if (MemberStatus.isMember() || InnovaAdUtil.INSTANCE.isInterstitialReady()) {
                            finishScan();
                        } else {
                            // 等待广告就绪，最长2秒
                            waitThenFinish(2000);
                        }
                    }, 200);
                }
            }
        }, intervalTime * 4);

        // The cached groups are rebuilt right away, in parallel with the timers. Whichever of the
        // two finishes last shows the result: the delayed showScanResult here, or the status 5
        // branch in reloadScanResults.
        if (TrashResultCache.isResultAvailable()) {
            reloadScanResults(false);
        }
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        // The first-clean flag is cleared only the first time a scan is started.
        if (KvStore.getInstance().getBoolean("is_first_to_clean", true)) {
            KvStore.getInstance().putBoolean("is_first_to_clean", false);
        }
        // refreshRunnable first runs 10 seconds after the scan starts and then reposts itself
        // every 20 seconds.
        AppContext.postDelayed(refreshRunnable, 10000);
        TrashScanner2.getInstance().startScanning();

        // Once the RAM guide dialog flag is false, the VIP slot is picked at random between 0 and
        // 1; until then it is always 1, before residuals.
        if (!KvStore.getInstance().getBoolean("trash_clean_ram_guide_dialog_show", true)) {
            Random random = new Random();
            guideStep = random.nextInt(2);
        } else {
            guideStep = 1;
        }
        long currentTime = System.currentTimeMillis();
        KvStore.getInstance().putLong("last_scanning_time", currentTime);
        // 超过60分钟未清理内存才清理内存
        long aLong = KeyBuilder.elapsedSince("last_clean_ram_time", 0L, System.currentTimeMillis());
        // An elapsed time over 3,600,000 ms turns RAM cleaning on; e.g. a last RAM clean 90
        // minutes ago gives 5,400,000 ms, so cleanRam is true.
        cleanRam = aLong > 60 * 1000 * 60L;
        scanState = 0;
        viewRef.get().setScanState(scanState);
        // Walks external storage in the background while the chain runs; it needs the view to be
        // present now for its lifecycle transformer.
        prepareAsync();
        // Counts scans per day under a key built from today's date, raising the stored count by
        // one on each call.
        String savedKey = KeyBuilder.builder("x_real_junkfiles_alarm_today_used_threshold").append(AdHelper.getTodayDate()).toString();
        int savedThreshold = KvStore.getInstance().getInt(savedKey, 0);
        KvStore.getInstance().putInt(savedKey, ++savedThreshold);

        startTime = System.nanoTime();
        // The chain starts only when TrashScanner lets awaitScan run, and not at all once
        // cancelScan has set released.
        TrashScanner.getInstance().awaitScan(() -> {
            if (released) {
                return;
            }
            scanning = true;
            trashSize = 0;
            long scanningStartTime = System.currentTimeMillis();
            scanResiduals();
        });
    }

    public void cancelTimers() {
        // Marking destroyed stops refreshRunnable even if a post is already queued;
        // removeCallbacks then drops both runnables from the shared handler.
        destroyed = true;
        if (refreshRunnable != null) {
            Handler handler = AppContext.getHandler();
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
                handler.removeCallbacks(stopRunnable);
            }
        }
    }

    /**
     * 重新扫描
     */
    public void restartScan() {
        // Does not scan again: it takes the current total from TrashScanner as both trashSize and
        // initialSize, clears the list and replays the completion animation with no extra delay.
        TrashListView view = viewRef.get();
        trashSize = TrashScanner.getInstance().getTrashSize();
        initialSize = trashSize;
        FileSize trashFileSize = FormatUtil.toFileSize(trashSize);
        if (view != null) {
            cancelTimers();
            viewRef.get().showEmpty();
            startScanAnimation(view, trashFileSize, 0);
        }
    }

    /**
     * Shows the interstitial at most once per result. It is skipped when the interrupt ad was
     * already shown, when status is 4 or 6, when throttled, or when the view is gone. With skipAd
     * set nothing is shown, but adShownResult still records 0. A shown ad moves status from 3 to 4
     * or from 5 to 6, so a restored screen will not show it again, and the animation then starts 1
     * second later instead of at once.
     */
    public void finishWithAd() {
        FileSize trashFileSize = FormatUtil.toFileSize(initialSize);
        TrashListView view = viewRef.get();
        if (view != null) {
            boolean showed = false;
            cancelTimers();
            view.showEmpty();
            view.cancelAnimations();
            if (!interruptAdShown && (status != 4 && status != 6) && !ThrottleGuard.isThrottled() && !isViewInvalid()) {
                if (!skipAd) {
                    showed = InnovaAdUtil.INSTANCE.showInterstitial(viewRef.get() == null ? null : viewRef.get().getActivity(), getInsertKey());
                }
                int result = showed ? 1 : 0;
                adShownResult = result;
                if (result == 1) {
                    AdShowGuard.INSTANCE.recordShow();
                    if (3 == status) {
                        status = 4;
                    } else if (5 == status) {
                        status = 6;
                    }
                }
            }
            if (showed) {
                InnovaAdUtil.INSTANCE.resetPending();
                AppContext.postDelayed(() -> {
                    startScanAnimation(view, trashFileSize, 0);
                }, 1000);
            } else {
                startScanAnimation(view, trashFileSize, 0);
            }

        }
    }

    /**
     * The progress display is delayed 0 ms on restore, 3000 ms when the user is neither a member
     * nor has an interstitial ready, and duration otherwise (every caller passes 0). It passes the
     * same size as both values of showScanProgress.
     */
    private void startScanAnimation(TrashListView view, FileSize trashFileSize, int duration) {
        view.showScanComplete();
        int mScanState = 1;
        scanState = mScanState;
        view.setScanState(mScanState);
        view.showScanning();
        long delay;
        if (fromRestore) {
            delay = 0;
        } else if (!(MemberStatus.isMember() || InnovaAdUtil.INSTANCE.isInterstitialReady())) {
            delay = 3000;
        } else {
            delay = duration;
        }
        AppContext.postDelayed(() -> {
            view.showScanProgress(0L, 1, trashFileSize, trashFileSize);
        }, delay);
    }

    /**
     * Reads this.refreshRunnable at run time to repost itself every 20 seconds, calling
     * showCleanResult on each tick until destroyed is set or the view is gone.
     */
    private Runnable refreshRunnable = () -> {
        if (destroyed) return;
        if (viewRef == null || viewRef.get() == null) return;
        try {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showCleanResult();
            }
            Runnable runnable = this.refreshRunnable;
            if (runnable != null) {
                AppContext.postDelayed(runnable, 20 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    public void cancelScan() {
        // Runs only once; later calls return at once because released stays set.
        if (released) {
            return;
        }
        released = true;
        TrashScanner2.getInstance().stopScanning();
        if (scanDisposable != null) {
            scanDisposable.dispose();
            scanDisposable = null;
        }
    }

    /**
     * Only marks the scan as cancelled and cancels the scanner; the step running now still
     * finishes, and its callback then goes to onScanFinished(true).
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            cancelled = true;
            TrashScanner2.getInstance().cancelScan();
        }
    };

    /**
     * Starts the result activity with a result size of 0, then tries the interstitial unless
     * skipAd is set, and finishes the scan activity last. It assumes the view and its activity are
     * still present.
     */
    public void openResultPage() {
        viewRef.get().getActivity().setResult(Activity.RESULT_OK);
        Intent intent = null;
        Context context = viewRef.get().getActivity();
        try {
            intent = new Intent(context, TrashCleanResultActivity.class);
            intent.putExtra("extra_from", fromSource);
            long totalSize = 0;
            intent.putExtra("intent_trash_result_size", totalSize);
            if (context != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean showed = false;
        if (!skipAd) {
            showed = InnovaAdUtil.INSTANCE.showInterstitial(viewRef.get() == null ? null : viewRef.get().getActivity(), getInsertKey());
        }
        if (showed) {
            AdShowGuard.INSTANCE.recordShow();
        }
        viewRef.get().getActivity().finish();
    }

    public void openResultPageFromNotify() {
        // Clears TrashScanner's stored trash before anything else, so no stale result remains even
        // when the view is already gone and nothing else happens.
        TrashListView view = viewRef.get();
        TrashScanner.getInstance().setTrash(null);
        if (view != null) {
            view.getActivity().setResult(Activity.RESULT_OK);
            Intent intent = null;
            Context context = view.getActivity();
            try {
                intent = new Intent(context, TrashCleanResultActivity.class);
                intent.putExtra("extra_from", fromSource);
                long totalSize = 0;
                intent.putExtra("intent_trash_result_size", totalSize);
                if (context != null) {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean showed = false;
            if (!skipAd) {
                showed = InnovaAdUtil.INSTANCE.showInterstitial(viewRef.get() != null ? viewRef.get().getActivity() : null, getInsertKey());
            }
            if (showed) {
                AdShowGuard.INSTANCE.recordShow();
            }
            view.getActivity().finish();
        }

    }

    public void setListType(int type) {
        this.listType = type;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * Rebuilds the groups from the cached results on an io thread. With isResult false, the five
     * result fields are reloaded from TrashResultCache and trashSize is reset; with true, the
     * caller, restoreState, has already set them. Success and error both publish the results
     * through saveGlobalTrash, but the result is shown only when isResult is true or status is
     * already 5. The VIP group for slot 0 is added before the io work, in the same order as a
     * fresh scan.
     */
    public void reloadScanResults(boolean isResult) {
        TrashScanner2.getInstance().startScanning();
        guideStep = new Random().nextInt(2);
        // 超过60分钟未清理内存才清理内存
        cleanRam =  KeyBuilder.elapsedSince(
            "last_clean_ram_time", 0L, System.currentTimeMillis()) > 60 * 60 * 1000L;

        TrashScanner.getInstance().awaitScan(() -> {
            if (released) {
                return;
            }
            if (isResult == false) {
                trashSize = 0;
            }

            if (guideStep == 0) {
                addVipGroup();
            }

            scanDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                if (!isResult) {
                    adTotalTrash = TrashResultCache.getAdTrash();
                    appCache = TrashResultCache.getAppCache();
                    dcimThumbnails = TrashResultCache.getThumbnails();
                    uninstallResidual = TrashResultCache.getResidual();
                    uselessApk = TrashResultCache.getUselessApk();
                }

                if (guideStep == 1) {
                    addVipGroup();
                }
                addAppCacheGroup();

                if (guideStep == 2) {
                    addVipGroup();
                }
                addResidualGroup();

                if (guideStep == 3) {
                    addVipGroup();
                }
                addAdGroup();

                if (guideStep == 4) {
                    addVipGroup();
                }
                addApkGroup();

                if (guideStep == 5) {
                    addVipGroup();
                }
                // dcimThumbnails must be set here, as the cached value is read without a null
                // check.
                if (dcimThumbnails.getTotalSize() > 0) {
                    addThumbnailGroup();
                }
                emitter.onNext(cleanRam);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                saveGlobalTrash();
                if (isResult) {
                    showScanResult();
                } else if (status == 5) {
                    showScanResult();
                }
            }, throwable -> {
                saveGlobalTrash();
                if (isResult) {
                    showScanResult();
                } else if (status == 5) {
                    showScanResult();
                }
                throwable.getMessage();
            });
        });
    }

    public int getScanState() {
        return scanState;
    }

    @NonNull
    public String getInsertKey() {
        // The base key gets the suffix "Best" for any listType other than 0, and an empty suffix
        // for 0.
        String key = listType == 0 ? "" : "Best";
        return KeyBuilder.builder("Junkfiles_List_Insert").append(key).toString();
    }

    public boolean isFromRestore() {
        return fromRestore;
    }

    // 每500ms检查一次插屏是否就绪，直到剩余时间用完
    private void waitThenFinish(long remaining) {
        // Stops without finishing if the view is gone. Traced from 2000: checks run at 2000, 1500,
        // 1000, 500 and 0 remaining, each 500 ms apart, so finishScan runs at the latest about 2
        // seconds after the first call, or earlier once the user is a member or the ad is ready.
        if (!isViewValid()) return;
        if (remaining > 0 && !MemberStatus.isMember() && !InnovaAdUtil.INSTANCE.isInterstitialReady()) {
            AppContext.postDelayed(() -> waitThenFinish(remaining - 500), 500);
        } else {
            finishScan();
        }
    }

    public void saveGlobalTrash() {
        // Stops scanning and the storage walk, then publishes the five current results to
        // TrashScanner, and trashSize becomes its computed total.
        TrashScanner2.getInstance().stopScanning();
        if (prepareDisposable != null) {
            prepareDisposable.dispose();
        }
        GlobalTrash globalTrash = new GlobalTrash();
        globalTrash.appCache = this.appCache;
        globalTrash.uninstallResidual = this.uninstallResidual;
        globalTrash.adTotalTrash = this.adTotalTrash;
        globalTrash.uselessApk = this.uselessApk;
        globalTrash.dcimThumbnails = this.dcimThumbnails;
        TrashScanner.getInstance().setTrash(globalTrash);
        this.trashSize = TrashScanner.getInstance().getTrashSize();
    }

    private void scanAdTrash() {
        // Same step pattern as scanResiduals: the ad trash is scanned, its group added and its
        // duration reported on io, then the main-thread callback moves on to scanApks, on error
        // too.
        if (paused) {
            pendingStep = 2;
            return;
        }
        if (guideStep == 2) {
            addVipGroup();
        }
        scanDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            long startTime = System.nanoTime();
            adTotalTrash = TrashScanner2.getInstance().scanAdTrash(true);
            long totalSize = adTotalTrash.getTotalSize();
            addAdGroup();
            reportDuration(4, startTime);
            emitter.onNext(adTotalTrash);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(adTrash -> {
            if (cancelled) {
                onScanFinished(true);
                return;
            }

            notifyAdScanned();
            scanApks();
        }, throwable -> {
            if (cancelled) {
                onScanFinished(true);
                return;
            }

            notifyAdScanned();
            scanApks();
            throwable.getMessage();
        });
    }

    // 把应用缓存中扫描出的APK并入APK分组
    private void addExtraApkGroup() {
        // Merges APKs found while scanning app caches into the type 4 group. An existing group's
        // child list is extended in place, skipping only paths already in it; otherwise a new
        // group is built. Each merged APK is also added to uselessApk, which scanApks has already
        // filled earlier in the chain. If no APKs remain, nothing is added.
        if (appCache == null || appCache.apkList == null || appCache.apkList.size() <= 0) {
            return;
        }
        // 读取已存在的APK分组的所有路径
        Set<String> existing = new HashSet<>();
        // Only the first type 4 group is used, and its paths form the set used to skip duplicates.
        TrashGroup group = null;
        List<TrashChild> children = null;
        for (TrashGroup g : groups) {
            if (g.getType() == 4) {
                group = g;
                children = g.getChildList();
                break;
            }
        }
        if (children != null) {
            for (TrashChild c : children) {
                existing.add(c.getPath());
            }
        } else {
            children = new ArrayList<>();
        }
        boolean isNewGroup = false;
        if (group == null) {
            isNewGroup = true;
            group = new TrashGroup();
            children = new ArrayList<>();
        }
        if (isNewGroup) {
            group.setName(context.getString(R.string.result_item_title_apk));
            group.setExpand(false);
            group.setChecked(true);
        }
        int size = appCache.apkList.size();
        for (int j = 0; j < size; j++) {
            ApkInfo apkInfo = appCache.apkList.get(j);
            if (existing.contains(apkInfo.getPath())) {
                continue;
            }
            uselessApk.add(apkInfo);
            TrashChild apkChild = new TrashChild();
            apkChild.setName(apkInfo.getAppName());
            apkChild.setPath(apkInfo.getPath());
            apkChild.setSelect(true);
            apkChild.setSize(apkInfo.getSize());
            apkChild.setTrashType(4);
            apkChild.setApkInfo(apkInfo);
            children.add(apkChild);
            addPath(apkInfo.getPath());
            group.setTotalSize(group.getTotalSize() + apkInfo.getSize());
        }
        // An existing group already shares this list, so returning here leaves it unchanged; a new
        // group with no children is never added.
        if (children.size() == 0) {
            return;
        }
        group.setChildList(children);
        // Only a new group needs its type and a place in groups; an existing one was extended
        // through its shared child list.
        if (isNewGroup) {
            group.setType(4);
            groups.add(group);
        }
    }

    public void saveCachedResults() {
        // Caches the current fields as they are, nulls included, unlike the onScanFinished path,
        // which may first replace nulls with empty results.
        saveResults(false);
    }

    public void resumePending() {
        // Does nothing unless paused. The step restarts from its beginning, and pendingStep is
        // left as it was.
        if (!paused) return;
        paused = false;
        switch (pendingStep) {
            case 1:
                scanResiduals();
                break;
            case 2:
                scanAdTrash();
                break;
            case 3:
                scanApks();
                break;
            case 4:
                scanThumbnails();
                break;
            case 5:
                scanAppCache();
                break;
        }
    }

    private void prepareAsync() {
        // Only the side effect of walking storage matters; the emitted value and any error are
        // ignored. It is bound to the view's lifecycle, so it ends with the screen.
        prepareDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            TrashScanner2.getInstance().walkDirectory(AppConstants.externalStoragePath);
            emitter.onNext(true);
            emitter.onComplete();
        }).compose(viewRef.get().getLifecycleTransformer()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
        }, throwable -> {
        });
    }

    private void scanAppCache() {
        // Last scan step. On io it loads the app map, scans app caches, builds the cache group and
        // merges the extra APKs, then on the main thread it finishes the scan or first waits out
        // the minimum time.
        if (paused) {
            pendingStep = 5;
            return;
        }
        if (guideStep == 5) {
            addVipGroup();
        }
        scanDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            long startTime = System.nanoTime();
            loadAppInfoMap();
            appCache = TrashScanner2.getInstance().scanAppCache(appInfoMap, true);
            addAppCacheGroup();
            addExtraApkGroup();
            reportDuration(2, startTime);
            emitter.onNext(appCache);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                if (cancelled) {
                    onScanFinished(true);
                    return;
                }

                // Uses the startTime field from startScan, not the local one inside the io lambda,
                // so the 8-second minimum covers the whole chain; e.g. a chain that took 5 s
                // leaves 3,000,000,000 ns, which becomes waitMinimumTime(3000).
                long duration = System.nanoTime() - startTime;
                long minDuration = 8000000000L;
                if (duration < minDuration) {
                    // 扫描不足8秒时补齐等待时间
                    long waitMs = (minDuration - duration) / 1000000L;
                    waitMinimumTime(waitMs);
                } else {
                    notifyCacheScanned();
                    onScanFinished(false);
                }
            }, throwable -> {
                if (cancelled) {
                    onScanFinished(true);
                    return;
                }

                long duration = System.nanoTime() - startTime;
                long minDuration = 8000000000L;
                // The error path keeps the same minimum wait, so a failed cache scan still holds
                // the display for the full time.
                if (duration < minDuration) {
                    waitMinimumTime((minDuration - duration) / 1000000L);
                    return;
                }
                notifyCacheScanned();
                onScanFinished(false);
                throwable.getMessage();
            });
    }

    private void scanApks() {
        // Same step pattern: fetches the unused APKs, builds the APK group and reports its
        // duration on io, then continues with scanThumbnails, on error as well.
        if (paused) {
            pendingStep = 3;
            return;
        }
        if (guideStep == 3) {
            addVipGroup();
        }
        scanDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            long startTime = System.nanoTime();
            uselessApk = TrashScanner2.getInstance().getUselessApks(true);
            addApkGroup();
            reportDuration(5, startTime);
            emitter.onNext(uselessApk);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                if (cancelled) {
                    onScanFinished(true);
                    return;
                }

                notifyApkScanned();
                scanThumbnails();
            }, throwable -> {
                if (cancelled) {
                    onScanFinished(true);
                    return;
                }

                notifyApkScanned();
                scanThumbnails();
                throwable.getMessage();
            });
    }

    private void scanThumbnails() {
        // Same step pattern, except that no duration is reported. The thumbnail size is posted on
        // RxBus as a TimedFlagCommand, and the group is added only when it is above zero before
        // scanAppCache runs.
        if (paused) {
            pendingStep = 4;
            return;
        }
        if (guideStep == 4) {
            addVipGroup();
        }
        scanDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            dcimThumbnails = TrashScanner2.getInstance().getThumbnailsTrash();
            RxBus.getInstance().post(new TimedFlagCommand(dcimThumbnails.getTotalSize(), true));
            if (dcimThumbnails.getTotalSize() > 0) {
                addThumbnailGroup();
            }
            emitter.onNext(dcimThumbnails);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (cancelled) {
                onScanFinished(true);
                return;
            }

            scanAppCache();
        }, throwable -> {
            if (cancelled) {
                onScanFinished(true);
                return;
            }

            scanAppCache();
            throwable.getMessage();
        });
    }

    private void saveResults(boolean fillEmpty) {
        // With fillEmpty true, each missing result is replaced by an empty instance first, so
        // later reads from TrashResultCache get an object. The timestamp records when the cached
        // result was written.
        resultSaved = true;
        if (fillEmpty) {
            if (adTotalTrash == null) {
                adTotalTrash = new AdTotalTrash();
            }
            if (appCache == null) {
                appCache = new AppCache();
            }
            if (dcimThumbnails == null) {
                dcimThumbnails = new DCIMThumbnails();
            }
            if (uninstallResidual == null) {
                uninstallResidual = new UninstallResidual();
            }
            if (uselessApk == null) {
                uselessApk = new UselessApk();
            }
        }
        TrashResultCache.setAdTrash(adTotalTrash);
        TrashResultCache.setAppCache(appCache);
        TrashResultCache.setThumbnails(dcimThumbnails);
        TrashResultCache.setResidual(uninstallResidual);
        TrashResultCache.setUselessApk(uselessApk);
        KvStore.getInstance().putLong("trash_result_avaliabe_timestamp", System.currentTimeMillis());
    }

    private void scanResiduals() {
        // First step of the chain. Every step follows this pattern: if paused, record the step and
        // return; add the VIP group in its slot; scan on io and build the group; then on the main
        // thread either finish as cancelled or notify the view and start the next step. The error
        // callback continues the same way, so one failed step does not stop the later ones.
        if (paused) {
            pendingStep = 1;
            return;
        }

        if (guideStep == 1) {
            addVipGroup();
        }
        scanDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            long startTime = System.nanoTime();
            loadAppInfoMap();
            // Residuals are looked up against the non-system app list stored under
            // "no_system_app_key" in appInfoMap.
            uninstallResidual = TrashScanner2.getInstance().findUninstallResidual(AppConstants.externalStoragePath,
                appInfoMap.get("no_system_app_key"), true);

            RxBus.getInstance().post(new TimedFlagCommand(uninstallResidual.getTotalSize(), true));
            addResidualGroup();
            reportDuration(3, startTime);
            emitter.onNext(uninstallResidual);
            emitter.onComplete();

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (cancelled) {
                onScanFinished(true);
                return;
            }

            notifyResidualScanned();
            scanAdTrash();

        }, throwable -> {
            if (cancelled) {
                onScanFinished(true);
                return;
            }

            notifyResidualScanned();
            scanAdTrash();
            throwable.getMessage();
        });
    }

    // 在指定毫秒内轮询，会员或插屏就绪时提前结束
    private void waitMinimumTime(long minDurationMs) {
        // Blocks an io thread in sleeps of at most 1 second until the time is up, the user is a
        // member, an interstitial is ready, or the scan is cancelled; e.g. 2500 ms sleeps 1000,
        // 1000 and then 500. A throwable during a sleep is only logged, and the loop carries on.
        scanDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            long start = SystemClock.elapsedRealtime();
            while (SystemClock.elapsedRealtime() - start < minDurationMs
                && !(MemberStatus.isMember() || InnovaAdUtil.INSTANCE.isInterstitialReady())
                && !cancelled) {
                try {
                    long remain = minDurationMs - (SystemClock.elapsedRealtime() - start);
                    if (remain < 1000) {
                        Thread.sleep(remain);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            boolean loaded = InnovaAdUtil.INSTANCE.isInterstitialReady();
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                if (cancelled) {
                    onScanFinished(true);
                    return;
                }
                notifyCacheScanned();
                onScanFinished(false);
            }, throwable -> {
                if (cancelled) {
                    onScanFinished(true);
                    return;
                }
                notifyCacheScanned();
                onScanFinished(false);
                throwable.getMessage();
            });
    }

    void onScanFinished(boolean cache) {
        // The cache flag is true only on the cancellation path and becomes saveResults' fillEmpty,
        // so an interrupted scan still caches empty objects instead of nulls. Publishing to
        // TrashScanner comes first, because trashSize, initialSize and the notification all read
        // its total.
        AppContext.getHandler().removeCallbacks(stopRunnable);
        GlobalTrash globalTrash = new GlobalTrash();
        globalTrash.appCache = appCache;
        globalTrash.uninstallResidual = uninstallResidual;
        globalTrash.adTotalTrash = adTotalTrash;
        globalTrash.uselessApk = uselessApk;
        globalTrash.dcimThumbnails = dcimThumbnails;
        TrashScanner.getInstance().setTrash(globalTrash);
        trashSize = initialSize = TrashScanner.getInstance().getTrashSize();
        if (!BaseApplication.isForeground && NotificationUtils.isCleanSwitchOn()) {
            FileSize fileSize = FormatUtil.toFileSize(TrashScanner.getInstance().getTrashSize());
            // Before Android Q, open NotifyCleanOverActivity screens are finished before the new
            // completion action is scheduled.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                NotifyBaseActivity.Companion.finishMatching(activity -> activity instanceof NotifyCleanOverActivity);
            }
            CleanCompleteAction action = new CleanCompleteAction(fileSize);
            ScreenOnReceiver.schedule("JunkFile_Scaned", 6, action);
        }
        reportDuration(1, startTime);
        if (prepareDisposable != null) {
            prepareDisposable.dispose();
        }
        // If the view is gone after a cancellation, it returns here without caching results or
        // changing status; with a live view, again_tag is set and it goes on.
        if (!isViewInvalid()) {
            KvStore.getInstance().putBoolean("again_tag", true);
        } else {
            if (cancelled) return;
        }
        saveResults(cache);
        cancelled = false;
        TrashScanner2.getInstance().stopScanning();
        long startSize = this.trashSize;
        FormatUtil.StorageInfo systemSize = FormatUtil.getStorageInfo();
        // Stores what the storage info reports as trash beyond what this scan found; e.g. 900 MB
        // reported and 300 MB scanned stores 600 MB.
        long defaultTrash = systemSize.trashSize - startSize;
        KvStore.getInstance().putLong("sp_key_default_trash", defaultTrash);
        // An empty result sets status 2 and records the clean time as now; any trash sets status 3
        // and shows the permission tip. Both view calls are skipped if the view is gone.
        if (this.trashSize == 0) {
            status = 2;
            KvStore.getInstance().putLong("last_clean_trash_time", System.currentTimeMillis());
            if (isViewValid()) {
                viewRef.get().showNoTrash();
            }
        } else {
            status = 3;
            if (isViewValid()) {
                viewRef.get().showPermissionTip();
            }
        }
        scanning = false;
    }

    private void finishScan() {
        // status 1 is set before the view check, so it is recorded even when the view is gone.
        status = 1;
        if (isViewValid()) {
            viewRef.get().showScanComplete();
        }
        // 延迟 200ms 隐藏加载
        long delay = 200;
        // The loading indicator is hidden 200 ms after the completion state is shown, and only if
        // the view is still valid.
        AppContext.postDelayed(() -> {
            if (isViewValid()) {
                viewRef.get().hideLoading();
            }
        }, delay);
    }

    /**
     * Deletes one entry at once instead of adding it to the selection. The pathList here is local
     * and hides the field, so the pending selection is not touched. The paths come from the detail
     * when one is given, else from the child's file list for trashType 1 and 33, else from its
     * path, falling back to its file list.
     */
    public void selectChildDetails(TrashChild parent, TrashGroup mGroupData, TrasjChildDetails item) {
        List<String> pathList = new ArrayList<>();
        if (item != null) {
            if (!pathList.contains(item.getPath())) {
                pathList.add(item.getPath());
            }
        } else {
            if (parent.trashType == 1 || parent.trashType == 33) {
                for (String path : parent.getFileList()) {
                    if (!pathList.contains(path)) {
                        pathList.add(path);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(parent.path)) {
                    if (!pathList.contains(parent.path)) {
                        pathList.add(parent.path);
                    }
                } else if (parent.getFileList() != null && parent.getFileList().size() > 0) {
                    for (String path : parent.getFileList()) {
                        if (!pathList.contains(path)) {
                            pathList.add(path);
                        }
                    }
                }
            }
        }

        // A residual child (trashType 2) posts a clean event with a count of 1 and the child's
        // size.
        if (parent.trashType == 2) {
            CleanResultEvent event = new CleanResultEvent(3, parent.getSize(), 1);
            RxBus.getInstance().post(event);
        }

        long currentTime = System.currentTimeMillis();
        // Clearing last_clean_trash_time to 0 marks this as a partial clean, the same way the
        // partial branch of onCleanClick does.
        KvStore.getInstance().putLong("last_clean_trash_time", 0L);
        TrashScanner.getInstance().removeTrash(pathList, cleanRam);
        KvStore.getInstance().putLong("last_scanning_time", currentTime);
        TrashScanner2.getInstance().addTotalCleanedSize(item != null ? item.getSize() : parent.getSize());

        // The per-app cache report is sent only for children of the app-cache group (type 1) that
        // have a package name.
        String packageName = parent.getPackageName();
        // 单个应用缓存清理打点
        if (mGroupData.type == 1 && !TextUtils.isEmpty(packageName)) {
            HashMap pkgMap = KeyBuilder.mapOf(packageName, packageName);
            UseReportHelper2.reportAppCacheClean(appCache, pkgMap);
        }
        KvStore.getInstance().putBoolean("has_complete_first_trash_clean", true);
        int size = pathList.size();
        // Uses the RxJava 1 API: each path is dropped from LargeFileTrashCache and reclaimed on an
        // io thread, and both the result and any error are ignored.
        rx.Observable.create((rx.Observable.OnSubscribe<Object>) subscriber -> {
            for (String path : pathList) {
                if (!TextUtils.isEmpty(path)) {
                    LargeFileTrashCache.removeChildByPath(path);
                    TrashScanner2.getInstance().reclaimTrashPath(path);
                }
            }
            subscriber.onNext("");
            subscriber.onCompleted();
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(o -> {
        }, Throwable::getMessage);
    }

    static Unit showScanNotification(FileSize fileSize) {
        // Reports the scan notification with the compact formatted size followed by its unit text,
        // and returns null as its Unit value.
        NotificationShowManager.getInstance()
            .reportScanned(AppContext.getInstance().getContext(), 10, NotificationUtils.formatSizeCompact(fileSize) + fileSize.unit);
        return null;
    }

    public void saveState(@NonNull Bundle outState) {
        // Does nothing while the chain is running. After it has finished, it marks the presenter
        // cancelled and cancels the scanner so nothing restarts after recreation.
        if (scanning) return;
        cancelled = true;
        TrashScanner2.getInstance().cancelScan();
        // After the interrupt ad, status 7 makes restoreState rebuild everything from
        // TrashResultCache, so all five results are cached here with empties in place of nulls.
        if (interruptAdShown) {
            status = 7;
            saveResults(true);
        }
        try {
            if (!resultSaved) {
                TrashResultCache.setAppCache(appCache);
                TrashResultCache.setUselessApk(uselessApk);
            }
            // appCache and uselessApk travel through TrashResultCache, while the other three
            // results are written to files whose shared random base name is stored under
            // "use_file" for restoreState.
            String baseName = "trash_list_" + AppUtils.getRandomDelay();
            String mAdTrashName = baseName + "mAdTrash.txt";
            String mDCIMThumbnailsName = baseName + "mDCIMThumbnails.txt";
            String mUninstallResidualName = baseName + "mUninstallResidual.txt";

            outState.putString("use_file", baseName);

            Context context;
            // Falls back to the application context when the activity is gone, so the files can
            // still be written during teardown.
            if (viewRef != null && viewRef.get() != null && viewRef.get().getActivity() != null) {
                context = viewRef.get().getActivity();
            } else {
                context = AppContext.getInstance().getContext();
            }
            try {
                if (AdHelper.isNotNull(adTotalTrash)) {
                    FileUtils.writeObject(context, mAdTrashName, adTotalTrash);
                }
                if (AdHelper.isNotNull(dcimThumbnails)) {
                    FileUtils.writeObject(context, mDCIMThumbnailsName, dcimThumbnails);
                }
                if (AdHelper.isNotNull(uninstallResidual)) {
                    FileUtils.writeObject(context, mUninstallResidualName, uninstallResidual);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            outState.putInt("trash_list_from", fromSource);
            outState.putInt("trash_list_status", status);
            outState.putBoolean("trash_list_isCleanRam", cleanRam);
            outState.putLong("trash_list_trashsize", trashSize);
            outState.putBoolean("shown_interrupt_ad", interruptAdShown);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void reportDuration(int type, long startTime) {
        // Reports whole seconds, because integer division drops the remainder; e.g. 2,900,000,000
        // ns is reported as 2.
        StatisticsFacade.onEvent(
            new ScanTimeEvent(type, (System.nanoTime() - startTime) / 1000_000_000L));
    }

    static Unit showScanCompleteNotification(FileSize fileSize) {
        // Sends the same notification as showScanNotification, with the same arguments.
        NotificationShowManager.getInstance()
            .reportScanned(AppContext.getInstance().getContext(), 10, NotificationUtils.formatSizeCompact(fileSize) + fileSize.unit);
        return null;
    }

    public void restoreState(@NonNull Bundle outState) {
        try {
            // status 0, the default, restores nothing. Status 7 takes all five results from
            // TrashResultCache and rebuilds the list. Any other value reads the three files from
            // saveState as well.
            status = outState.getInt("trash_list_status", 0);
            interruptAdShown = outState.getBoolean("shown_interrupt_ad", false);
            if (status == 7) {
                cleanRam = outState.getBoolean("trash_list_isCleanRam", false);
                fromRestore = true;
                adTotalTrash = TrashResultCache.getAdTrash();
                appCache = TrashResultCache.getAppCache();
                dcimThumbnails = TrashResultCache.getThumbnails();
                uninstallResidual = TrashResultCache.getResidual();
                uselessApk = TrashResultCache.getUselessApk();
                reloadScanResults(true);

            } else if (status != 0) {

                cleanRam = outState.getBoolean("trash_list_isCleanRam", false);
                trashSize = outState.getLong("trash_list_trashsize", 0);
                appCache = TrashResultCache.getAppCache();
                uselessApk = TrashResultCache.getUselessApk();

                String useFile = outState.getString("use_file", "");
                String mAdTrashName = useFile + "mAdTrash.txt";
                String mDCIMThumbnailsName = useFile + "mDCIMThumbnails.txt";
                String mUninstallResidualName = useFile + "mUninstallResidual.txt";

                Context context;
                if (viewRef != null && viewRef.get() != null && viewRef.get().getActivity() != null) {
                    context = viewRef.get().getActivity();
                } else {
                    context = AppContext.getInstance().getContext();
                }
                // The files are deleted only after all three reads succeed; a failed read leaves
                // the remaining fields as they were and keeps the files.
                try {
                    adTotalTrash = (AdTotalTrash) FileUtils.readObject(context, mAdTrashName);
                    dcimThumbnails = (DCIMThumbnails) FileUtils
                        .readObject(context, mDCIMThumbnailsName);
                    uninstallResidual = (UninstallResidual) FileUtils
                        .readObject(context, mUninstallResidualName);

                    // 读取后删除文件
                    FileUtils.deleteFile(context, mAdTrashName);
                    FileUtils.deleteFile(context, mDCIMThumbnailsName);
                    FileUtils.deleteFile(context, mUninstallResidualName);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                fromSource = outState.getInt("trash_list_from", -1);
                // Status 2, nothing found, goes straight to the result page; 3 and 4 show the
                // permission tip and rebuild; 5 and 6 rebuild; 1 only restores fields.
                switch (status) {
                    case 2:
                        openResultPageFromNotify();
                        break;
                    case 3:
                    case 4:
                        viewRef.get().showPermissionTip();
                        reloadScanResults(true);
                        break;
                    case 5:
                    case 6:
                        reloadScanResults(true);
                        break;
                    default:
                        break;
                }
                fromRestore = true;
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void onCleanClick() {
        // The same button starts a scan while scanState is 0 and cleans once it is 1. A clean
        // click logs an event chosen by fromSource 0, 2 or 3, and does nothing when the selection
        // is 0 bytes.
        if (scanState == 0) {
            startScan();
        } else if (scanState == 1) {
            if (cleaning) {
                return;
            }
            if (fromSource == 0) {
                viewRef.get().logClickEvent("Scan_ScanResult_ButtonClean_Click");
            } else if (fromSource == 2) {
                viewRef.get().logClickEvent("JunkFiles_ScanResult_ButtonClean_Click");
            } else if (fromSource == 3) {
                viewRef.get().logClickEvent("Notification_ScanResult_ButtonClean_Click");
            }
            // 通用统计 统计所有用户的清理操作
            StatisticsAgent.onEventWithParam("Total_Junk_ScanResult_ButtonClean_Click",
                "isExcellent=0");
            if (trashSize == 0) {
                return;
            }
            cleaning = true;
            // Runs the deletion bookkeeping on io. For each app-cache group, the packages of its
            // selected children are reported, and the typedPaths lists are added to pathList.
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                if (groups != null) {
                    for (TrashGroup group : groups) {
                        if (group.type == 1) {
                            HashMap<String, String> pkgMap = new HashMap<>();
                            List<TrashChild> childList = group.childList;
                            for (TrashChild child : childList) {
                                if (child.isSelect == true) {
                                    pkgMap.put(child.getPackageName(),
                                        child.getPackageName());
                                }
                            }
                            UseReportHelper2.reportAppCacheClean(appCache, pkgMap);
                        }
                    }
                }
                int size = typedPaths.size();
                for (int i = 0; i < size; i++) {
                    int type = typedPaths.keyAt(i);
                    pathList.addAll(typedPaths.get(type));
                }
                // Counts how many selected paths are residual files and sums their child sizes for
                // one CleanResultEvent; e.g. two selected residuals of 4 MB and 6 MB post a count
                // of 2 and 10 MB.
                if (childMap.size() > 0) {
                    int total = 0;
                    long residualSize = 0;
                    for (int i = 0; i < pathList.size(); i++) {
                        String path = pathList.get(i);
                        if (childMap.containsKey(path)) {
                            residualSize += childMap.get(path).getSize();
                            total++;
                        }
                    }

                    if (total > 0) {
                        CleanResultEvent event = new CleanResultEvent(3, residualSize, total);
                        RxBus.getInstance().post(event);
                    }
                }
                long currentTime = System.currentTimeMillis();
                if (!keepSystemCache) {
                    TrashScanner2.getInstance().saveCleanedPackages();
                }
                long defaultTrash = 0;
                // defaultTrash is 0, so currentStartSize equals initialSize. A selection that
                // differs from the scanned size, e.g. 400 MB chosen out of 500 MB, removes only
                // pathList; an equal one clears all trash and records the clean time.
                long currentStartSize = initialSize -= defaultTrash;
                if (currentStartSize != trashSize) {
                    KvStore.getInstance().putLong("last_clean_trash_time", 0L);
                    TrashScanner.getInstance().removeTrashAndReport(pathList, cleanRam, keepSystemCache);
                } else {
                    KvStore.getInstance().putLong("last_clean_trash_time", currentTime);
                    TrashScanner.getInstance().clearTrash();
                }
                // The cached scan result is cleared, so the next screen cannot show files that
                // were just removed.
                KvStore.getInstance().putBoolean("again_tag", false);
                TrashResultCache.clearAll();
                KvStore.getInstance().putLong("last_scanning_time", currentTime);
                TrashScanner2.getInstance().addTotalCleanedSize(trashSize);
                KvStore.getInstance().putBoolean("has_complete_first_trash_clean", true);
                emitter.onNext("");
                emitter.onComplete();
            }).compose(viewRef.get().getLifecycleTransformer()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                    // cleaning is reset only on success, so after an error further clean clicks
                    // are ignored. The cast holds because the field was created as an ArrayList.
                    cleaning = false;
                    ActivityNavigator.startTrashCleanAnimation(
                        viewRef.get().getActivity(), (ArrayList<String>) pathList,
                        Long.valueOf(trashSize), Boolean.valueOf(cleanRam), Integer.valueOf(fromSource),
                        Boolean.valueOf(fromNotify), adShownResult, cleanType);
                    viewRef.get().getActivity().setResult(Activity.RESULT_OK);
                    viewRef.get().getActivity().finish();
                }, Throwable::getMessage);
        }
    }

    private void addPath(String path) {
        // The contains check keeps pathList free of duplicates, at the cost of a linear search on
        // every add.
        if (!pathList.contains(path)) {
            pathList.add(path);
        }
    }

    private void removePath(String path) {
        // Removes one occurrence only, which matches addPath never adding the same path twice.
        if (pathList.contains(path)) {
            pathList.remove(path);
        }
    }

    /** A child's files: each detail's path, or its log files when it has none; the child's own list without details. */
    private static List<String> childPaths(TrashChild trashDetails) {
        // Without details, the child's own file list object is returned, not a copy, so callers
        // iterate that list directly.
        List<TrasjChildDetails> childDetails = trashDetails.getDetails();
        if (childDetails == null) {
            return trashDetails.getFileList();
        }
        List<String> paths = new ArrayList<>();
        for (TrasjChildDetails detail : childDetails) {
            if (detail.getPath() == null) {
                List<String> logFileList = detail.getLogFileList();
                if (logFileList != null) {
                    paths.addAll(logFileList);
                }
            } else {
                paths.add(detail.getPath());
            }
        }
        return paths;
    }

    public void removeItem(TrashGroup trashGroup, TrashChild trashDetails, TrasjChildDetails trasjChildDetails) { //清理完删除已删除的item
        // After a single item is cleaned, its path is dropped from the matching in-memory result:
        // from uselessApk and the large-file cache for the APK group (type 4), or from appCache
        // for the app-cache group (type 1), using the detail's path when given and the child's
        // otherwise. Other group types only schedule a report.
        if (trashGroup.type == 4 && trashDetails != null) {
            List<String> pathList = new ArrayList<>();
            pathList.add(trashDetails.getPath());
            LargeFileTrashCache.removeChildByPath(trashDetails.getPath());
            uselessApk.remove(pathList);
        } else if (trashGroup.type == 1) {
            // 从全局变量删除该项
            List<String> pathList = new ArrayList<>();
            pathList.add(trasjChildDetails == null ? trashDetails.getPath() : trasjChildDetails.getPath());
            appCache.remove(pathList);
        }
        TrashScanner.getInstance().scheduleReport();
        // initialSize shrinks only when a detail was removed, which keeps the full-versus-partial
        // comparison in onCleanClick in line with what is left.
        if (trasjChildDetails != null) {
            initialSize -= trasjChildDetails.getSize();
        }
    }

    public void selectChild(int pos, int lastPos, boolean add, TrashGroup mGroupData,
        TrashChild trashDetails) {
        // keepSystemCache takes the caller's add flag here, before the switch below replaces add
        // with a value based on the child's status.
        if (trashDetails.getTrashType() == 0) {
            keepSystemCache = add;
        }
        // The child's status (0 none, 1 partial, 2 full) decides the toggle: 0 and 1 become full,
        // adding only the unselected part, and 2 becomes none. E.g. a 10 MB child with 4 MB chosen
        // at status 1 adds 6 MB to trashSize.
        int status = trashDetails.getStatus();
        switch (status) {
            case 1:
                trashSize += (trashDetails.getSize() - trashDetails.getChooseSize());
                NotificationUtils.formatBytes(trashDetails.getSize() - trashDetails.getChooseSize());
                mGroupData.addChooseSize(trashDetails.getSize());
                trashDetails.setChooseSize(trashDetails.getSize());
                trashDetails.setStatus(2);
                add = true;
                break;
            case 0:
                trashSize += trashDetails.getSize();
                NotificationUtils.formatBytes(trashDetails.getSize());
                mGroupData.addChooseSize(trashDetails.getSize());
                trashDetails.setChooseSize(trashDetails.getSize());
                trashDetails.setStatus(2);
                add = true;
                break;
            case 2:
                trashDetails.getSize();
                trashSize -= trashDetails.getSize();
                NotificationUtils.formatBytes(trashDetails.getSize());
                mGroupData.remChooseSize(trashDetails.getSize());
                trashDetails.setChooseSize(0);
                trashDetails.setStatus(0);
                add = false;
                break;
        }

        if (add) {
            // 记录选中了什么
            switch (trashDetails.trashType) {
                case 1:
                case 33:
                    for (String path : childPaths(trashDetails)) {
                        addPath(path);
                    }
                    break;
                case 5:
                    break;
                case 3:
                case 31:
                case 32:
                    typedPaths.put(trashDetails.trashType, trashDetails.getFileList());
                    break;
                default:
                    addPath(trashDetails.path);
                    break;
            }
        } else {
            switch (trashDetails.trashType) {
                case 1:
                case 33:
                    for (String path : childPaths(trashDetails)) {
                        removePath(path);
                    }
                    break;
                case 5:
                    break;
                case 3:
                case 31:
                case 32:
                    // On deselection these types also drop each file from pathList, because
                    // addAdGroup put them there when the group was built.
                    typedPaths.remove(trashDetails.trashType);
                    if (trashDetails.getFileList() != null) {
                        for (String path : trashDetails.getFileList()) {
                            removePath(path);
                        }
                    }
                    break;
                default:
                    removePath(trashDetails.path);
                    break;
            }
        }
        if (trashDetails.getTrashType() == 5) {
            cleanRam = add;
        }
        // The child's details all follow the new state, and the group status is recomputed from
        // its children before the view shows the new total.
        setDetailsSelected(add, trashDetails.getDetails());

        mGroupData.setStatus(statusFix(mGroupData.childList));
        FileSize fileSize = FormatUtil.toFileSize(trashSize);
        viewRef.get().showDialogMessage(pos, lastPos, NotificationUtils.formatSizeCompact(fileSize),
            fileSize.unit);
    }

    public void selectDetail(int pos, int lastPos, boolean add, TrashGroup mGroupData,
        TrashChild trashDetails, TrasjChildDetails childDetail) {

        // Moves the detail's size into or out of trashSize and the chooseSize of both the child
        // and the group. Paths are skipped for a type 5 child, and a pooled detail with no path
        // uses its logFileList.
        if (add) {
            trashSize += childDetail.getSize();
            NotificationUtils.formatBytes(childDetail.getSize());
            trashDetails.addChooseSize(childDetail.getSize());
            mGroupData.addChooseSize(childDetail.getSize());

            if (trashDetails.trashType != 5) {
                if (childDetail.getPath() != null) {
                    addPath(childDetail.getPath());
                } else {
                    List<String> logFileList = childDetail.getLogFileList();
                    if (logFileList != null) {
                        for (String path : logFileList) {
                            addPath(path);
                        }
                    }
                }
            }
        } else {
            trashSize -= childDetail.getSize();
            NotificationUtils.formatBytes(childDetail.getSize());
            trashDetails.remChooseSize(childDetail.getSize());
            mGroupData.remChooseSize(childDetail.getSize());

            if (trashDetails.trashType != 5) {

                if (childDetail.getPath() != null) {
                    removePath(childDetail.getPath());
                } else {
                    List<String> logFileList = childDetail.getLogFileList();
                    if (logFileList != null) {
                        for (String path : logFileList) {
                            removePath(path);
                        }
                    }
                }
            }
        }

        // 根据选中的明细数量计算子项状态：0=全关 1=半勾 2=全勾
        List<TrasjChildDetails> details = trashDetails.getDetails();
        // The detail's own select flag is not changed here, so the count reflects the flag as the
        // caller left it; e.g. 2 of 3 details selected gives status 1, 3 of 3 gives 2, and the
        // child stays selected for any nonzero status.
        List<TrasjChildDetails> selectedDetails = new ArrayList<>();
        for (TrasjChildDetails detail : details) {
            if (detail.isSelect()) {
                selectedDetails.add(detail);
            }
        }
        trashDetails.setStatus(
            selectedDetails.size() == 0 ? 0 : selectedDetails.size() == details.size() ? 2 : 1);
        trashDetails.setSelect(trashDetails.getStatus() != 0);

        mGroupData.setStatus(statusFix(mGroupData.childList));
        FileSize fileSize = FormatUtil.toFileSize(trashSize);
        viewRef.get().showDialogMessage(pos, lastPos, NotificationUtils.formatSizeCompact(fileSize),
            fileSize.unit);
    }

    private int statusFix(List<TrashChild> details) {
        // A child counts as selected when it is flagged or at status 2, and any partial child
        // makes the group partial; e.g. 4 of 4 selected with none partial gives 2, 2 of 4 gives 1,
        // and none gives 0.
        List<TrashChild> selectList = new ArrayList<>();
        boolean half = false;
        for (TrashChild detail : details) {
            if (detail.isSelect() || detail.getStatus() == 2) {
                selectList.add(detail);
            }
            if (detail.getStatus() == 1) {
                half = true;
            }
        }
        if (selectList.size() == 0) {
            return 0;
        }
        if (half) {
            return 1;
        }
        if (selectList.size() == details.size()) {
            return 2;
        }
        return 1;
    }

    public void selectGroup(int pos, boolean add, TrashGroup mGroupData,
        List<TrashGroup> data) {
        // 勾选当前 Group
        switch (mGroupData.getStatus()) {
            case 0://全勾
                NotificationUtils.formatBytes(mGroupData.getTotalSize());
                mGroupData.chooseSize = mGroupData.getTotalSize();
                mGroupData.setStatus(2);
                add = true;
                break;
            case 1://半勾
                NotificationUtils.formatBytes(
                    mGroupData.getTotalSize() - mGroupData.getChooseSize());
                mGroupData.chooseSize = mGroupData.getTotalSize();
                mGroupData.setStatus(2);
                add = true;
                break;
            case 2://全关
                NotificationUtils.formatBytes(mGroupData.getTotalSize());
                mGroupData.chooseSize = 0;
                mGroupData.setStatus(0);
                add = false;
                break;
        }
        switch (mGroupData.type) {
            case 1:
            case 3:
                // In the app-cache group, only trashType 1 children change paths, so the system
                // cache child's paths are left alone. In the ad group (type 3) every child
                // changes, through its details' paths or log files, or through its own file list
                // when it has no details.
                for (TrashChild child : mGroupData.childList) {
                    if (child.trashType == 1
                        || mGroupData.type == 3) {
                        List<TrasjChildDetails> details = child.getDetails();
                        if (details != null) {
                            for (TrasjChildDetails detail : details) {
                                if (detail.getPath() == null) {
                                    List<String> logFileList = detail.getLogFileList();
                                    if (logFileList != null) {
                                        for (String path : logFileList) {
                                            if (add) {
                                                addPath(path);
                                            } else {
                                                removePath(path);
                                            }
                                        }
                                    }
                                } else {
                                    if (add) {
                                        addPath(detail.getPath());
                                    } else {
                                        removePath(detail.getPath());
                                    }
                                }
                            }
                        } else {
                            if (add) {
                                for (String path : child.getFileList()) {
                                    addPath(path);
                                }
                            } else {
                                for (String path : child.getFileList()) {
                                    removePath(path);
                                }
                            }
                        }
                    }
                }
                break;
            case 5:

                break;
            // Groups with one path per child, such as the residual, APK and thumbnail groups, add
            // or remove each child's path.
            default: {
                for (TrashChild child : mGroupData.childList) {
                    if (add) {
                        addPath(child.path);
                    } else {
                        removePath(child.path);
                    }
                }
                break;
            }
        }
        if (mGroupData.type == 5) {
            cleanRam = mGroupData.getStatus() != 0;
        }

        int status = mGroupData.getStatus();
        List<TrashChild> list = mGroupData.childList;
        // Every child copies the group's new status and select flag, and their details follow, so
        // later child toggles start from a consistent state.
        for (TrashChild child : list) {
            child.setStatus(status);
            child.setSelect(add);
            setDetailsSelected(add, child.getDetails());
        }

        long totalSize = 0;
        // trashSize is recomputed from every group instead of adjusted: full groups add their
        // total and partial ones their chosen size; e.g. a full 100 MB group, a partial one with
        // 30 MB chosen and an empty one give 130 MB.
        for (TrashGroup mDatum : data) {
            switch (mDatum.getStatus()) {
                default:
                case 0: {
                    break;
                }
                case 1: {
                    totalSize += mDatum.getChooseSize();
                    break;
                }
                case 2: {
                    totalSize += mDatum.getTotalSize();
                    break;
                }
            }
        }
        this.trashSize = totalSize;
        FileSize fileSize = FormatUtil.toFileSize(totalSize);
        viewRef.get().showDialogMessage(pos, -1, NotificationUtils.formatSizeCompact(fileSize),
            fileSize.unit);
    }

    private void setDetailsSelected(boolean add, List<TrasjChildDetails> details) {
        // A null details list is treated as having nothing to update.
        if (details != null) {
            for (TrasjChildDetails detail : details) {
                detail.setSelect(add);
            }
        }
    }
}
