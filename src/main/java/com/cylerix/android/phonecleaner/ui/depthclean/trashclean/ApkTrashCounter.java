package com.cylerix.android.phonecleaner.ui.depthclean.trashclean;

import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.data.model.ApkTrash;
import com.cylerix.android.phonecleaner.util.PermissionHelper;
import com.cylerix.android.phonecleaner.util.TrashScanner;

import io.reactivex.disposables.b_2;
import io.reactivex.h_2;
import io.reactivex.r.b.a_2;

import java.util.List;

public abstract class ApkTrashCounter {
    private Runnable callback;
    private Long totalSize = 0L;
    private ApkTrash trash;
    private int count = 0;

    public ApkTrashCounter(Runnable callback) {
        this.callback = callback;
    }

    public b_2 startLoad() {
        return h_2.a((io.reactivex.j<Object>) emitter -> {
            if (PermissionHelper.hasStoragePermission()) {
                trash = TrashScanner.getInstance().findApkTrash(true);
                emitter.onNext(refreshSize());
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).b(io.reactivex.x.a_2.b())
                .a(a_2.a())
                .a(ignored -> {
                    if (callback != null) callback.run();
                }, throwable -> {
                    if (callback != null) callback.run();
                });
    }

    public List<ApkInfo> getFileList() {
        return trash.getFileList();
    }

    public int getCount() {
        return count;
    }

    public Long getSize() {
        return totalSize;
    }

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
