/*
 * Handles the two buttons of the trash list's quit dialog. The positive button logs an exit event,
 * marks the scan presenter cancelled and saves its cached results, and copies the last home ball
 * execution status into the current one. It then shows an interstitial unless the presenter asks
 * to skip ads, and returns to the main screen. The negative button logs a continue event and
 * starts cleaning only while the presenter reports a trash size above zero.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import com.android.skyunion.ad.AdShowGuard;
import com.android.skyunion.ad.InnovaAdUtil;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog;
import com.pelrivik.android.base.utils.KvStore;

import org.jetbrains.annotations.Nullable;

class TrashListDialogListener implements CommonDialog.CommonDialogClickListener {

    final TrashListActivity activity;

    TrashListDialogListener(TrashListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(@Nullable Integer num) {
        if (this.activity == null) {
            throw null;
        }
        StatisticsAgent.onEvent("JunkFile_Scanresult_QuikDialoge_Out");
        if (this.activity.mScanManager != null) {
            this.activity.mScanManager.cancelled = true;
            this.activity.mScanManager.saveCachedResults();
        }
        // A missing last status is read as 0 and written as the current status.
        KvStore.getInstance().putInt("current_home_ball_execution_status", KvStore.getInstance().getInt("last_home_ball_execution_status", 0));
        TrashCleanPresenter trashCleanPresenter = this.activity.mScanManager;
        // The show is recorded only when showInterstitial returns true; a null presenter or skipAd
        // set skips both the ad and the record, and backToMain still runs.
        if (trashCleanPresenter != null && !trashCleanPresenter.skipAd && InnovaAdUtil.INSTANCE.showInterstitial(this.activity, trashCleanPresenter.getInsertKey())) {
            AdShowGuard.INSTANCE.recordShow();
        }
        this.activity.backToMain();
    }

    @Override
    public void onNegative(@Nullable Integer num) {
        if (this.activity == null) {
            throw null;
        }
        StatisticsAgent.onEvent("JunkFile_Scanresult_QuikDialoge_Continue");
        if (this.activity.mScanManager != null && this.activity.mScanManager.trashSize > 0) {
            this.activity.mScanManager.onCleanClick();
        }
    }
}
