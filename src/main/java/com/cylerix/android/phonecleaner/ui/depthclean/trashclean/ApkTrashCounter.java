/*
 * Scans storage for APK trash on an IO thread, stores the result in trash, and totals its file
 * count and byte size through refreshSize. The constructor's callback then runs on the main
 * thread, whether the scan emits or fails. The getters read these cached fields, so they return
 * zero until a scan with permission finishes.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.trashclean;

import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.data.model.ApkTrash;
import com.cylerix.android.phonecleaner.util.PermissionHelper;
import com.cylerix.android.phonecleaner.util.TrashScanner;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class ApkTrashCounter {
    private Runnable callback;
    private Long totalSize = 0L;
    private ApkTrash trash;
    private int count = 0;

    public ApkTrashCounter(Runnable callback) {
        this.callback = callback;
    }

    public Disposable startLoad() {
        return Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            if (PermissionHelper.hasStoragePermission()) {
                trash = TrashScanner.getInstance().findApkTrash(true);
                emitter.onNext(refreshSize());
            } else {
                // Without storage permission, trash and the totals keep their previous values.
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    if (callback != null) callback.run();
                }, throwable -> {
                    if (callback != null) callback.run();
                });
    }

    /**
     * Needs trash to have been set by an earlier permitted scan.
     */
    public List<ApkInfo> getFileList() {
        return trash.getFileList();
    }

    public int getCount() {
        return count;
    }

    public Long getSize() {
        return totalSize;
    }

    /**
     * Returns false and leaves count and size at zero when trash or its list is null or empty; two
     * files of 100 and 250 bytes give count 2 and size 350.
     */
    public boolean refreshSize() {
        count = 0;
        totalSize = 0L;
        if (trash != null && trash.getFileList() != null && !trash.getFileList().isEmpty()) {
            count = trash.getFileList().size();
            for (ApkInfo info : trash.getFileList()) {
                totalSize += info.getSize();
            }
            return true;
        }
        return false;
    }
}
