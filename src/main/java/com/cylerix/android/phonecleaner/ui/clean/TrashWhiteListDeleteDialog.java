/*
 * Dialog that deletes trash whitelist entries by ID through TrashWhiteListInfoDaoHelper, one every
 * 500 ms, showing a count and progress, and reports the outcome to a DeleteResultListener.
 * setTrashIds must be called before initData starts the stream. Each ID is removed on an io thread
 * and the UI updates run on the UI thread. On completion the listener is told success only if
 * every ID was deleted, and the dialog dismisses itself 800 ms later. Cancel clears the deleting
 * flag, so the stream is disposed and the listener hears failure along with the IDs deleted so
 * far.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import common.lang.text.builder.KeyBuilder;

import com.airbnb.lottie.LottieAnimationView;
import com.android.pelrivik.baseui.BaseDialog;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.widget.AppSpecialDeleteProgressView;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.AppActionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrashWhiteListDeleteDialog extends BaseDialog {
    private DeleteResultListener listener;
    /**
     * Checked for each streamed ID. Cancel clears it, so the next ID disposes the stream instead
     * of being deleted.
     */
    private boolean deleting = true;
    private int deletedCount = 0;
    private int totalCount = 0;
    /**
     * IDs actually removed, passed to the listener on completion or on disposal.
     */
    private List<Long> deletedIds = new ArrayList();
    private List<Long> trashIds;
    @BindView(2131363347)
    LottieAnimationView lottieAnimationView;
    @BindView(2131363767)
    AppSpecialDeleteProgressView progressView;
    @BindView(2131364758)
    TextView tvDeleteNum;
    @BindView(2131364944)
    TextView tvTotalNum;
    @BindView(2131364759)
    TextView tvDesc;
    @BindView(2131362290)
    TextView tvCancel;
    private Disposable deleteDisposable;
    /**
     * Posted 800 ms after completion. It dismisses only while the dialog is resumed, and the try
     * swallows any failure from dismiss.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDetached()) {
                AppContext.getHandler().removeCallbacks(this);
                return;
            }
            try {
                if (isResumed()) {
                    dismiss();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    };

    public void setListener(DeleteResultListener listener) {
        this.listener = listener;
    }

    public void setTrashIds(List<Long> trashIds) {
        this.trashIds = trashIds;
    }

    @Override
    protected int getLayoutId() {
        return 2131558651;
    }

    @Override
    protected void onViewCreated(View view) {

    }

    @Override
    protected void initData() {
        tvDeleteNum.setText("0");
        // Null IDs give a total of 0 and no stream, so the dialog stays open until it is
        // cancelled.
        totalCount = trashIds != null ? trashIds.size() : 0;
        tvTotalNum.setText(KeyBuilder.newBuilder("").append(totalCount).toString());
        tvCancel.setText(getString(2131758712));
        if (trashIds != null) {
            deleting = true;
            // zip pairs each ID with a 500 ms tick and keeps only the ID, which paces the
            // deletions: 4 IDs are removed at about 0.5, 1, 1.5 and 2 s. An empty list completes
            // at once, and the listener gets success with no IDs because 0 equals 0.
            deleteDisposable = Observable.zip(Observable.fromIterable(trashIds).observeOn(AndroidSchedulers.mainThread()),
                    Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                    (Long id, Long tick) -> id)
                    .compose(bindToLifecycle())
                    .observeOn(Schedulers.io())
                    .doOnNext((Consumer<Long>) trash -> {
                        if (deleting) {
                            TrashWhiteListInfoDaoHelper.getInstance().remove(trash.longValue());
                            deletedIds.add(trash);
                            deletedCount += 1;
                            Activity activity = getActivity();
                            // Views are updated only on the UI thread and are null-checked,
                            // because unbinding can clear them before the posted update runs.
                            if (!isDetached() && activity != null) {
                                activity.runOnUiThread(() -> {
                                    if (isDetached()) return;
                                    if (tvDeleteNum != null)
                                        tvDeleteNum.setText(String.valueOf(deletedCount));
                                    if (progressView != null) {
                                        float p = (float) NotificationUtils.safeDivide(deletedCount, totalCount);
                                        progressView.setProgressNum(p);
                                    }
                                });
                            }
                        } else {
                            // Disposing runs the doOnDispose step below, which reports failure
                            // with the IDs deleted so far.
                            deleteDisposable.dispose();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> {
                        try {
                            // Removing first keeps only one dismiss pending.
                            AppContext.getHandler().removeCallbacks(dismissRunnable);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        try {
                            AppContext.getHandler().postDelayed(dismissRunnable, 800);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        if (listener != null) {
                            // Success requires every ID to be deleted, e.g. 4 of 4 gives true and
                            // 3 of 4 gives false.
                            listener.onResult(deletedCount == totalCount, deletedIds);
                        }

                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> {
                        if (listener != null) {
                            listener.onResult(false, deletedIds);
                        }
                    })
                    .subscribe(trash -> {
                    });

        }
        tvDesc.setText(getString(2131758722));
    }

    @Override
    protected void onReady() {

    }

    @OnClick({2131362290})
    void onClick(View v) {
        // isFastClick drops rapid repeated taps.
        if (AppActionUtils.isFastClick()) return;
        switch (v.getId()) {
            case 2131362290:
                StatisticsAgent.logEvent("WhiteList_SelectAll_Delete_Deleting_Cancel_Delete_Click");
                // Cleared before dismiss, so a stream that is still running stops at its next ID.
                deleting = false;
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Each cleanup step is guarded separately, so a failure in one does not stop the other.
        try {
            if (lottieAnimationView != null) {
                lottieAnimationView.getAnimation().cancel();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            AppContext.getHandler().removeCallbacks(dismissRunnable);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Returning false leaves key events, including back, to default handling.
        return false;
    }

    /**
     * Returns id and ignores tick, the same pairing that the zip in initData uses.
     */
    static Long accumulateSize(Long id, Long tick) {
        return id;
    }

    public interface DeleteResultListener {
        /**
         * deletedIds holds the IDs removed before completion or cancellation.
         */
        void onResult(boolean success, List<Long> deletedIds);
    }
}
