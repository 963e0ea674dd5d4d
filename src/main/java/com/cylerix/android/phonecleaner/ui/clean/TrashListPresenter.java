/*
 * Builds the trash list that a TrashGroupsView shows, from entries read through
 * TrashWhiteListInfoDaoHelper by trash type. loadTrashData runs queryTrashGroups off the main
 * thread under the view's lifecycle binding and delivers the result to showTrashGroups.
 * queryTrashGroups makes one group per type that has entries. Types 1, 33 and 4 get their own
 * handling: app icons with language-dependent cache labels, one child per cache type, and names
 * parsed from APK files. The other types share one builder. updateGroupStatus later turns a
 * group's child selections into a three-way status.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.pelrivik.language.LanguageHelper;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.local.helper.MulteLanguageDaoHelper;
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.data.model.MulteLanguageConfig;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.cylerix.android.phonecleaner.data.model.TrashWhiteListInfo;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.utils.BitmapUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrashListPresenter extends BasePresenter<TrashGroupsView> {

    public TrashListPresenter(Context context, TrashGroupsView view) {
        super(view);
    }

    public void loadTrashData() {
        // The source emits exactly one item, the complete group list, then completes. subscribeOn
        // moves queryTrashGroups and its database reads to an io thread, and observeOn brings
        // showTrashGroups back to the main thread. The view reference is read when the chain is
        // built and again when the list arrives. An error only has its message read, and that
        // message is dropped.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            emitter.onNext(queryTrashGroups());
            emitter.onComplete();
        }).compose(this.viewRef.get().bindLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> ((TrashGroupsView) this.viewRef.get()).showTrashGroups((List<TrashGroup>) list), Throwable::getMessage);
    }

    /**
     * Returns groups in the order type 1, 33, 4, 6, 9, 10, 8; a type with no stored entries adds
     * no group, so the result can be empty. Every group starts collapsed and checked, and every
     * child starts selected.
     */
    public List<TrashGroup> queryTrashGroups() {
        ArrayList arrayList = new ArrayList();
        String language = LanguageHelper.getInstance().getCurrentLanguage().getUploadLocal();
        List<MulteLanguageConfig> queryByLanguage = new MulteLanguageDaoHelper().queryByLanguage(language);
        // Maps cache type keys to display labels. The built-in entry goes in first, so a language
        // config row with the key Special_Format_Cache overrides it, and a later row with a
        // repeated key overrides an earlier one.
        HashMap hashMap = new HashMap();
        hashMap.put("Special_Format_Cache", this.context.getString(R.string.junk_formatting_cache));
        for (MulteLanguageConfig next : queryByLanguage) {
            hashMap.put(next.getKey(), next.getValue());
        }
        Context context = AppContext.getInstance().getContext();
        PackageManager packageManager = null;
        // The whole build holds this presenter's monitor, so concurrent calls on one presenter run
        // one after another instead of interleaving their queries.
        synchronized (this) {
            try {
                packageManager = context.getPackageManager();
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<TrashWhiteListInfo> query = TrashWhiteListInfoDaoHelper.getInstance().query(1);
            if (query != null && !query.isEmpty()) {
                ArrayList cacheChildren = new ArrayList();
                TrashGroup trashGroup = new TrashGroup();
                trashGroup.setName(context.getString(R.string.junk_memory_cleaning_desc));
                trashGroup.setExpand(false);
                trashGroup.setChecked(true);
                for (TrashWhiteListInfo info : query) {
                    TrashChild trashChild = new TrashChild();
                    trashChild.setSize(info.getId());
                    trashChild.setTrashType(1);
                    trashChild.setPath(info.getPath());
                    trashChild.setPackageName(info.getPackageName());
                    trashChild.setSelect(true);
                    // An exception while loading the icon or choosing the label drops only this
                    // child; the loop goes on with the next entry.
                    try {
                        trashChild.setIcon(BitmapUtils.drawableToBytes(AppInstallReceiver.getAppIcon(info.getPackageName()), Bitmap.CompressFormat.PNG));
                        // Label choice, traced: Special_Format_Cache with no config override
                        // becomes the junk_formatting_cache string; a type with no mapping keeps
                        // its raw text; an empty type, or Unknown_Cache with no mapped label,
                        // falls back to the memory-cleaning description, the same text as the
                        // group name.
                        String cacheType = info.getCacheType();
                        Object mapped = hashMap.get(info.getCacheType());
                        String mappedName = (String) mapped;
                        if (!TextUtils.isEmpty(mappedName)) {
                            cacheType = mappedName;
                        }
                        if (TextUtils.isEmpty(cacheType) || "Unknown_Cache".equals(cacheType)) {
                            cacheType = context.getString(R.string.junk_memory_cleaning_desc);
                        }
                        trashChild.setName(cacheType);
                        cacheChildren.add(trashChild);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The group is still added when every child failed, leaving it with an empty child
                // list.
                trashGroup.setChildList(cacheChildren);
                trashGroup.setType(1);
                arrayList.add(trashGroup);
            }
            addCacheGroup(arrayList, context.getString(R.string.junk_cache_files));
            List<TrashWhiteListInfo> apkInfos = TrashWhiteListInfoDaoHelper.getInstance().query(4);
            if (apkInfos != null && !apkInfos.isEmpty()) {
                ArrayList apkChildren = new ArrayList();
                TrashGroup apkGroup = new TrashGroup();
                apkGroup.setName(context.getString(R.string.junk_realse_apk_files));
                apkGroup.setExpand(false);
                apkGroup.setChecked(true);
                for (TrashWhiteListInfo apkInfo : apkInfos) {
                    TrashChild apkChild = new TrashChild();
                    File file = new File(apkInfo.getPath());
                    apkChild.setSize(apkInfo.getId());
                    apkChild.setPath(apkInfo.getPath());
                    apkChild.setPackageName(apkInfo.getPackageName());
                    apkChild.setSelect(true);
                    apkChild.setTrashType(apkInfo.getTrashType());
                    // Name precedence is the app name parsed from the file, then the stored name,
                    // then the file name; for example an entry at /sdcard/a.apk that cannot be
                    // parsed and has no stored name shows as a.apk. The parsed info is attached to
                    // the child even when it is null.
                    ApkInfo buildApkInfo = TrashScanner2.buildApkInfo(packageManager, file);
                    if (buildApkInfo == null || TextUtils.isEmpty(buildApkInfo.getAppName())) {
                        String name = apkInfo.getName();
                        if (!TextUtils.isEmpty(name)) {
                            apkChild.setName(name);
                        } else {
                            apkChild.setName(file.getName());
                        }
                    } else {
                        apkChild.setName(buildApkInfo.getAppName());
                    }
                    apkChild.setApkInfo(buildApkInfo);
                    apkChildren.add(apkChild);
                }
                apkGroup.setChildList(apkChildren);
                apkGroup.setType(4);
                arrayList.add(apkGroup);
            }
            // List order follows call order, so type 8 lands after type 10 even though its number
            // is lower.
            addTrashGroupByType(arrayList, context.getString(R.string.junk_obsolete_installation_pack), 6);
            addTrashGroupByType(arrayList, context.getString(R.string.junk_ad_garbage), 9);
            addTrashGroupByType(arrayList, context.getString(R.string.junk_collecice_garbage), 10);
            addTrashGroupByType(arrayList, context.getString(R.string.junk_remaining_files), 8);
        }
        return arrayList;
    }

    /**
     * Adds at most one group of the given type, holding one selected child per stored entry and
     * named by the entry's stored name as is; a null or empty query result adds nothing.
     */
    private void addTrashGroupByType(List<TrashGroup> list, String groupName, int type) {
        List<TrashWhiteListInfo> query = TrashWhiteListInfoDaoHelper.getInstance().query(type);
        if (query != null && !query.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            TrashGroup trashGroup = new TrashGroup();
            trashGroup.setName(groupName);
            trashGroup.setExpand(false);
            trashGroup.setChecked(true);
            for (TrashWhiteListInfo next : query) {
                TrashChild trashChild = new TrashChild();
                trashChild.setSize(next.getId());
                trashChild.setPath(next.getPath());
                trashChild.setPackageName(next.getPackageName());
                trashChild.setSelect(true);
                trashChild.setTrashType(next.getTrashType());
                trashChild.setName(next.getName());
                arrayList.add(trashChild);
            }
            trashGroup.setChildList(arrayList);
            trashGroup.setType(type);
            list.add(trashGroup);
        }
    }

    /**
     * Builds the type-33 group, keeping only the first stored entry for each cache type; for
     * example entries with cache types A, B, A give two children, A from the first entry and B.
     * The map only serves as a seen set, and a null cache type also counts once since HashMap
     * allows a null key.
     */
    private void addCacheGroup(List<TrashGroup> list, String groupName) {
        HashMap hashMap = new HashMap();
        List<TrashWhiteListInfo> query = TrashWhiteListInfoDaoHelper.getInstance().query(33);
        if (query != null && !query.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            TrashGroup trashGroup = new TrashGroup();
            trashGroup.setName(groupName);
            trashGroup.setExpand(false);
            trashGroup.setChecked(true);
            for (TrashWhiteListInfo next : query) {
                if (!hashMap.containsKey(next.getCacheType())) {
                    hashMap.put(next.getCacheType(), next.getCacheType());
                    TrashChild trashChild = new TrashChild();
                    trashChild.setSize(next.getId());
                    trashChild.setPath(next.getPath());
                    trashChild.setPackageName(next.getPackageName());
                    trashChild.setSelect(true);
                    trashChild.setCacheType(next.getCacheType());
                    trashChild.setTrashType(next.getTrashType());
                    trashChild.setName(next.getName());
                    arrayList.add(trashChild);
                }
            }
            trashGroup.setChildList(arrayList);
            trashGroup.setType(33);
            list.add(trashGroup);
        }
    }

    /**
     * Sets the group status from its children's selections: 0 when none are selected, 2 when all
     * are, 1 otherwise. For example 2 of 5 selected gives 1, and an empty child list gives 0
     * because the none check comes first.
     */
    public void updateGroupStatus(TrashGroup trashGroup) {
        List<TrashChild> list = trashGroup.childList;
        ArrayList arrayList = new ArrayList();
        for (TrashChild next : list) {
            if (next.isSelect) {
                arrayList.add(next);
            }
        }
        trashGroup.setStatus(arrayList.size() == 0 ? 0 : arrayList.size() == list.size() ? 2 : 1);
    }
}
