/*
 * Presenter for the clean-result screen. initFromIntent must run first: it takes the media
 * snapshot from ScanCache and the byte total from the intent. startAnimation then counts the shown
 * size down from totalSize to zero over two seconds while deleting the listed files on an IO
 * thread. Completion is reported once both deleteFinished and animationFinished are true. After
 * the delete, this class reports it only if the animation already finished.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.data.v.ScanCache;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.utils.FileUtils;

import rx.functions.Action1;

import java.io.File;
import java.util.Collection;
import java.util.List;


public class CleanResultPresenter extends BasePresenter<CleanResultView>
        implements CleanResultMarker {
    /**
     * Byte total read from the intent. It is copied into totalSize, which the animation and the
     * final report use.
     */
    private long deleteSize;
    private List<Media> mediaList;
    private long totalSize;

    /**
     * Package-private so other classes here can set it, and volatile so the main-thread check in
     * the delete subscriber sees writes made elsewhere.
     */
    volatile boolean animationFinished = false;
    boolean deleteFinished;
    // Animator for clean complete
    private ValueAnimator animator;

    public CleanResultPresenter(final Context context, CleanResultView view) {
        super(view);
    }

    /**
     * Shows progress 0 and the total, then adds totalSize to TrashScanner2's cumulative cleaned
     * size. Each call adds again, so it must run once per clean.
     */
    final void notifyDeleteComplete() {
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().showProgress(0);
        viewRef.get().showTotalSize(totalSize);
        TrashScanner2.getInstance().addTotalCleanedSize(totalSize);
    }

    /**
     * Both the file deletion and the animation have to be done before the screen may close.
     */
    public boolean isReadyToFinish() {
        return deleteFinished && animationFinished;
    }

    public void pauseAnimation() {
        if (animator == null) {
            return;
        }
        // Pausing is attempted only while the animator is active, so a call before start or after
        // end does nothing.
        if (animator.isRunning() || animator.isStarted()) {
            animator.pause();
        }
    }

    /**
     * end jumps to the final value and fires the end listeners; any exception is printed and
     * ignored.
     */
    public void endAnimation() {
        if (animator != null) {
            try {
                animator.end();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeAnimation() {
        if (animator == null) {
            return;
        }
        if (animator.isPaused()) {
            animator.resume();
        }
    }

    public void startAnimation() {
        // Setup animator
        animator = new ValueAnimator();
        animator.setFloatValues(1.0f, 0.0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(2000);
        animator.addUpdateListener(
                animation -> {
                    float fraction = animation.getAnimatedFraction();
                    // Uses the interpolated fraction, not the float value. For example, with
                    // totalSize 1000 and fraction 0.25 this shows 750, and at fraction 1 it shows
                    // 0.
                    long value = (long) (totalSize * (1 - fraction));
                    viewRef.get().showProgress(value);
                });

        animator.addListener(new CleanAnimatorListener(this));
        animator.start();

        // Delete files
        rx.Observable<Integer> observable = rx.Observable.just(Integer.valueOf(1));
        Action1<Integer> deleteAction = integer -> {
            // Paths that no longer exist are skipped and delete results are ignored, so a partly
            // failed delete still counts as finished.
            if (!AdHelper.isEmptyList((Collection) mediaList)) {
                for (Media media : mediaList) {
                    File file = new File(media.path);
                    if (file.exists()) {
                        if (file.isDirectory()) {
                            FileUtils.deleteDirectory(file);
                        } else {
                            file.delete();
                        }
                    }
                }
            }
        };
        // subscribeOn moves the deletes to the IO scheduler. observeOn brings the flag update back
        // to the main thread, where notifyDeleteComplete touches the view.
        observable.doOnNext(deleteAction)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    deleteFinished = true;
                    if (animationFinished) {
                        notifyDeleteComplete();
                    }
                }, QuietErrorAction.INSTANCE);
    }

    // Initialize with input args
    public void initFromIntent(Intent intent) {
        // The snapshot is read and then the cache is set to null, handing the list to this
        // presenter.
        mediaList = ScanCache.getMediaSnapshot();
        ScanCache.setMediaSnapshot(null);
        // A missing extra yields 0, so the countdown and the final total both show zero.
        deleteSize = intent.getLongExtra("intent_app_special_delete_file_size", 0);
        totalSize = deleteSize;
        viewRef.get().showProgress(deleteSize);
    }

}
