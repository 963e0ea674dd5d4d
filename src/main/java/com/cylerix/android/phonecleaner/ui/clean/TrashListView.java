package com.cylerix.android.phonecleaner.ui.clean;

import android.app.Activity;

import com.pelrivik.android.base.BaseView;
import com.pelrivik.android.base.utils.FileSize;

/**
 * Contract for the trash list screen: scanning, cleaning, result, empty, permission and ad states,
 * plus progress updates and click event logging.
 */
public interface TrashListView extends BaseView<Object> {
    Activity getActivity();

    void hideLoading();

    void refreshTrashList();

    void setScanState(int progress);

    void logClickEvent(String event);

    void showAdBanner();

    void showAdDialog();

    void showCleanResult();

    void showCleaning();

    void showDialogMessage(int type, int value, String title, String content);

    void showEmpty();

    void showNoTrash();

    void showPermissionTip();

    void showRecommend();

    void showScanProgress(long size, int progress, FileSize currentSize, FileSize totalSize);

    void showScanning();

    void showScanComplete();

    void cancelAnimations();

    void finishPage();
}
