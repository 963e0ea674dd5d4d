package com.cylerix.android.phonecleaner.ui.special.clean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.constants.AppSpecialClean;
import com.cylerix.android.phonecleaner.constants.StorageConstants;
import com.cylerix.android.phonecleaner.data.model.AppSpecialTrash;
import com.cylerix.android.phonecleaner.data.v.ScanCache;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.util.ActivityNavigator;
import com.cylerix.android.phonecleaner.util.FileTypeChecker;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Scans one app's files (or WhatsApp's media folders when no package is given): its cache folder
 * (each supported app's, when no package is given) is the cleanable entry, its media folders give the images, videos, voice notes and documents.
 * The selected cache entries are deleted on clean; the media open in the choose screen.
 */
public class AppSpecialCleanPresenterImpl extends BasePresenter<AppSpecialCleanView> implements AppSpecialCleanPresenter {
    private final Context context;
    private final SpecialCleanData mediaData = new SpecialCleanData();
    private String pkgName;

    public AppSpecialCleanPresenterImpl(Context context, AppSpecialCleanView view) {
        super(view);
        this.context = context;
    }

    public void init() {
        SpecialCleanData.trashList = new ArrayList<>();
    }

    public SpecialCleanData getMediaData() {
        return mediaData;
    }

    public List<AppSpecialTrash> getTrashList() {
        return SpecialCleanData.trashList;
    }

    public long getSelectedSize() {
        long size = 0;
        for (AppSpecialTrash trash : SpecialCleanData.trashList) {
            if (trash.isSelected()) {
                size += trash.getSize();
            }
        }
        return size;
    }

    public void updateSelectedSize() {
        AppSpecialCleanView view = viewRef.get();
        if (view != null) {
            view.showSelectedSize(getSelectedSize());
        }
    }

    public void reload() {
        scan(pkgName);
    }

    public void scan(String pkgName) {
        this.pkgName = pkgName;
        AppSpecialCleanView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.showLoading();
        Observable.fromCallable(() -> {
            scanFiles(pkgName);
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> showResult(), Throwable::printStackTrace);
    }

    private void scanFiles(String pkgName) {
        ArrayList<AppSpecialTrash> trashList = new ArrayList<>();
        ArrayList<String> apps = new ArrayList<>();
        if (TextUtils.isEmpty(pkgName)) {
            for (AppSpecialClean app : AppSpecialClean.values()) {
                apps.add(app.getPkgName());
            }
        } else {
            apps.add(pkgName);
        }
        for (String app : apps) {
            File cache = new File(AppConstants.androidDataPath + app + "/cache");
            long size = FileUtils.getFileSize(cache.getPath());
            if (size > 0) {
                AppSpecialTrash trash = new AppSpecialTrash();
                trash.setPkgName(app);
                trash.setAppName(AppInstallReceiver.getAppName(app));
                trash.setSize(size);
                trash.setSelected(true);
                trashList.add(trash);
            }
        }
        SpecialCleanData.trashList = trashList;
        String[] roots = TextUtils.isEmpty(pkgName)
                ? new String[]{StorageConstants.WHATSAPP_IMAGES_PATH, StorageConstants.WHATSAPP_VIDEO_PATH,
                StorageConstants.WHATSAPP_VOICE_NOTES_PATH, StorageConstants.WHATSAPP_DOCUMENTS_PATH}
                : new String[]{AppConstants.androidDataPath + pkgName, AppConstants.externalStoragePath + "/Android/media/" + pkgName};
        mediaData.getImageList().clear();
        mediaData.getVideoList().clear();
        mediaData.getVoiceList().clear();
        mediaData.getDocList().clear();
        for (String root : roots) {
            collect(new File(root), pkgName);
        }
        mediaData.setImageSize(sum(mediaData.getImageList()));
        mediaData.setVideoSize(sum(mediaData.getVideoList()));
        mediaData.setDocSize(sum(mediaData.getDocList()));
        mediaData.setVoiceSize(sum(mediaData.getVoiceList()));
    }

    /** Sorts the files under dir by kind: images, videos, voice (audio) and documents (the rest). */
    private void collect(File dir, String pkgName) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, pkgName);
                continue;
            }
            String path = child.getPath();
            int type = FileTypeChecker.isImage(path) ? 1 : FileTypeChecker.isVideo(path) ? 2 : FileTypeChecker.isAudio(path) ? 4 : 3;
            Media media = new Media();
            media.mimeType = type;
            media.size = child.length();
            media.time = child.lastModified();
            media.path = path;
            media.name = child.getName();
            media.pkgName = pkgName;
            media.appName = TextUtils.isEmpty(pkgName) ? AppSpecialClean.WhatsApp.name() : AppInstallReceiver.getAppName(pkgName);
            (type == 1 ? mediaData.getImageList() : type == 2 ? mediaData.getVideoList()
                    : type == 3 ? mediaData.getDocList() : mediaData.getVoiceList()).add(media);
        }
    }

    private static long sum(List<Media> list) {
        long size = 0;
        for (Media media : list) {
            size += media.size;
        }
        return size;
    }

    private void showResult() {
        AppSpecialCleanView view = viewRef.get();
        if (view == null) {
            return;
        }
        long trashSize = 0;
        for (AppSpecialTrash trash : SpecialCleanData.trashList) {
            trashSize += trash.getSize();
        }
        view.showTrashList(trashSize, SpecialCleanData.trashList);
        // Copies, as a later scan clears and refills these lists on an io thread while the screen
        // still holds what it was shown.
        view.showImages(mediaData.getImageSize(), new ArrayList<>(mediaData.getImageList()));
        view.showVideos(mediaData.getVideoSize(), new ArrayList<>(mediaData.getVideoList()));
        updateSelectedSize();
        view.hideLoading();
    }

    /** Selects or clears every cache entry (type 0). */
    public void selectAll(int type, boolean selected) {
        for (AppSpecialTrash trash : SpecialCleanData.trashList) {
            trash.setSelected(selected);
        }
        updateSelectedSize();
    }

    /** Opens the media of one kind (1 images, 2 videos, 3 documents, 4 voice) in the choose screen. */
    public void openDetail(int type) {
        AppSpecialCleanView view = viewRef.get();
        if (view == null) {
            return;
        }
        ArrayList<Media> list = type == 1 ? mediaData.getImageList() : type == 2 ? mediaData.getVideoList()
                : type == 3 ? mediaData.getDocList() : mediaData.getVoiceList();
        ScanCache.setMediaResults(new ArrayList<>(list));
        Intent intent = new Intent(view.getActivity(), AppSpecialMediaChooseActivity.class)
                .putExtra("intent_app_special_file_type", type)
                .putExtra("intent_app_special_pkg_name", pkgName);
        view.getActivity().startActivityForResult(intent, 100);
    }

    /** Deletes the selected cache entries and opens the result screen with the bytes freed. */
    public void clean() {
        AppSpecialCleanView view = viewRef.get();
        if (view == null) {
            return;
        }
        long size = getSelectedSize();
        Observable.fromCallable(() -> {
            for (AppSpecialTrash trash : SpecialCleanData.trashList) {
                if (trash.isSelected()) {
                    FileUtils.deleteFile(AppConstants.androidDataPath + trash.getPkgName() + "/cache");
                }
            }
            return size;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(freed -> {
                    AppSpecialCleanView current = viewRef.get();
                    if (current != null) {
                        current.showCleanedSize(freed);
                        ActivityNavigator.startAppSpecialCleanResult(current.getActivity(), freed, 101, pkgName);
                    }
                }, Throwable::printStackTrace);
    }
}
