/*
 * Deletes a list of file paths one at a time and shows the progress. setPendingPaths must be
 * called before initView, which reads the list to set the total and start an RxJava chain that
 * releases one path every 500 ms. Each path is handled on an IO thread: image, video and audio
 * files are first copied into the trash directory, then the file is deleted, and the counter and
 * progress view update on the UI thread. When every path is done, the listener gets the deleted
 * paths and the dialog dismisses itself 800 ms later. The cancel button stops the chain at the
 * next path and dismisses after 500 ms.
 */
package com.cylerix.android.phonecleaner.ui.largefile;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.android.pelrivik.baseui.BaseDialog;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.ui.imageclean.DeletedFileRecorder;
import com.cylerix.android.phonecleaner.ui.imageclean.TrashActivity;
import com.cylerix.android.phonecleaner.util.FileTypeChecker;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.cylerix.android.phonecleaner.widget.AppSpecialDeleteProgressView;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.FileUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LargeFileDeleteDialog extends BaseDialog {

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

    /**
     * Cleared by the cancel button. The delete step checks it at the start of each emitted path,
     * so no further file is touched once it is false.
     */
    private boolean deleting = true;
    private Disposable deleteDisposable;
    private int deletedCount = 0;
    private int totalCount = 0;
    private List<String> pendingPaths;
    DeleteListener listener ;
    /**
     * Paths whose delete succeeded, in order; this list is handed to onDeleteFinished.
     */
    List<String> deletedPaths = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return 2131558651;
    }

    protected void setupView(View root) {

    }

    public void setPendingPaths(List<String> pendingPaths) {
        this.pendingPaths = pendingPaths;
    }

    @Override
    protected void initView() {
        tvDeleteNum.setText("0");
        // A null list leaves the total at 0 and starts no deletion, so the dialog stays at 0 of 0
        // until it is cancelled.
        totalCount = pendingPaths != null ? pendingPaths.size() : 0;
        tvTotalNum.setText(new StringBuilder("").append(totalCount).toString());
        tvCancel.setText(getString(2131757487));
        if (pendingPaths != null) {
            // zip pairs the n-th path with the n-th interval tick and keeps the path, so three
            // paths start deleting at about 500, 1000 and 1500 ms. observeOn(Schedulers.io())
            // moves the file work off the main thread.
            deleting = true;
            // One path is emitted every 500 ms
            deleteDisposable = Observable.zip(Observable.fromIterable(pendingPaths).observeOn(AndroidSchedulers.mainThread()),
                    Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()), (path, tick) -> path)
                    .compose(getLifecycleTransformer())
                    .observeOn(Schedulers.io())
                    .doOnNext((Consumer<String>) path -> {
                        // Disposing from inside the chain stops later emissions after a cancel.
                        // doFinally still runs on disposal but doOnComplete does not, so
                        // onDeleteFinished is not called after a cancel.
                        if (!deleting) {
                            deleteDisposable.dispose();
                            return;
                        }
                        File deleteFile = new File(path);
                        // Media files are copied before deletion. The copy's name joins the trash
                        // directory, a fixed prefix and the path encoded by TrashScanner2.
                        if (FileTypeChecker.isImageFile(path) || FileTypeChecker.isVideoFile(path) || FileTypeChecker.isAudioFile(path)) {
                            String trashDir = StoragePaths.Companion.getTrashDir();
                            TrashActivity.Companion.getPlaceholderText();
                            String targetPath = trashDir + File.separator +
                                    "7_____" + TrashScanner2.encodePath(deleteFile.getAbsolutePath());
                            FileUtils.copyFile(deleteFile, new File(targetPath));
                        }
                        // The count and the list change only when delete returns true. A failed
                        // delete is skipped without notice, so the final count can be lower than
                        // the total.
                        boolean result = deleteFile.delete();
                        if (result) {
                            deletedPaths.add(path);
                            deletedCount++;
                            // UI updates are posted to the activity's thread and re-check
                            // detachment there, because the dialog may close between the IO step
                            // and the post.
                            if (!isDetached()) {
                                Activity activity = getActivity();
                                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                    activity.runOnUiThread(() -> {
                                        if (isDetached()) {
                                            return;
                                        }
                                        if (tvDeleteNum != null) {
                                            tvDeleteNum.setText(String.valueOf(deletedCount));
                                        }
                                        if (progressView != null) {
                                            // Progress is deletedCount over totalCount through
                                            // safeDivide; for example, 3 of 12 deleted gives 0.25.
                                            float progress = (float) NotificationUtils.safeDivide(deletedCount, totalCount);
                                            progressView.setProgressNum(progress);
                                        }
                                    });
                                }
                            }
                            // Only paths that were actually deleted are removed from
                            // DeletedFileRecorder.
                            DeletedFileRecorder.INSTANCE.removePath(path);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> {
                        try {
                            // Any pending dismiss is removed first, so only one 800 ms dismiss is
                            // queued.
                            AppContext.getMainHandler().removeCallbacks(dismissRunnable);
                        } catch (Throwable tx) {
                            tx.printStackTrace();
                        }

                        try {
                            AppContext.getMainHandler().postDelayed(dismissRunnable, 800);
                        } catch (Throwable tx) {
                            tx.printStackTrace();
                        }
                        if (listener !=null ) {
                            listener.onDeleteFinished(true,deletedPaths);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // doFinally runs after completion, error or disposal, so this runnable is
                        // posted in every case. Errors reach the empty error handler and produce
                        // no other effect.
                        AppContext.post(new DeleteCallbackRunnable(LargeFileDeleteDialog.this));
                    }).subscribe(it -> {

                    }, th -> {

                    });
        }
        tvDesc.setText(getString(2131755910));


    }

    @Override
    protected void initData() {

    }

    @OnClick({2131362290})
    void onClick(View view){
        // isFastClick drops rapid repeat taps before the id is checked.
        if (AppActionUtils.isFastClick())return;
        if (view.getId() == R.id.btn_cancel) {
            // Setting the flag stops deletion at the next emitted path. The listener is told at
            // once, and the dismissal waits 500 ms and is skipped if the activity is gone or
            // finishing.
            deleting = false;
            if (listener != null) {
                listener.onCancel();
            }
            AppContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        LargeFileDeleteDialog.this.dismissAllowingStateLoss();
                    }
                }
            }, 500);

        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Returning false consumes no key, so back and other keys keep their default handling.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dismisses the dialog only while it is attached and visible; otherwise it removes its own
     * pending posts instead.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDetached()) {
                AppContext.getMainHandler().removeCallbacks(this);
                return;
            }
            if (isVisible()) {
                try {
                    dismissAllowingStateLoss();
                } catch (Throwable tx) {
                    tx.printStackTrace();
                }
            } else {
                AppContext.getMainHandler().removeCallbacks(this);
            }
        }
    };

    /**
     * Cancelling the view animation and removing dismissRunnable stop both from acting after the
     * dialog is gone. Each step catches Throwable so that one failure does not skip the other.
     */
    @Override
    public void onDismiss(DialogInterface arg0) {
        super.onDismiss(arg0);
        try {
            if (lottieAnimationView != null) {
                lottieAnimationView.getAnimation().cancel();
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
        try {
            AppContext.getMainHandler().removeCallbacks(dismissRunnable);
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    /**
     * onCancel comes from the cancel button. onDeleteFinished comes only after every path has been
     * processed, and finished is always true.
     */
    public interface DeleteListener{
        void onCancel();
        void onDeleteFinished(boolean finished,List<String> deletedPaths);
    }

}
