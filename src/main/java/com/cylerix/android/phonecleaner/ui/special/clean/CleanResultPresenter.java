package com.cylerix.android.phonecleaner.ui.special.clean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.data.v.ScanCache;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.jalvator.ads.optAdApi.a_2;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.utils.FileUtils;

import i.i.b_2;
import i.i.l;

import java.io.File;
import java.util.Collection;
import java.util.List;

import rx.internal.util.ScalarSynchronousObservable;

/**
 * Deletes the media files while a 2-second countdown runs. The view is told the delete is complete
 * only when both the delete and the animation have finished.
 */
public class CleanResultPresenter extends BasePresenter<CleanResultView>
        implements CleanResultMarker {
    private long deleteSize;
    private List<Media> mediaList;
    private long totalSize;

    /**
     * Volatile because it is read in the delete completion callback.
     */
    volatile boolean animationFinished = false;
    boolean deleteFinished;
    // Animator for clean complete
    private ValueAnimator animator;

    public CleanResultPresenter(final Context context, CleanResultView view) {
        super(view);
    }

    final void notifyDeleteComplete() {
        // The view may already be gone. In that case the total cleaned size is not added either.
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().showProgress(0);
        viewRef.get().showTotalSize(totalSize);
        TrashScanner2.getInstance().addTotalCleanedSize(totalSize);
    }

    public boolean isReadyToFinish() {
        // Both the delete and the animation must be done.
        return deleteFinished && animationFinished;
    }

    public void pauseAnimation() {
        // Animation controls may be called before startAnimation, when animator is still null.
        if (animator == null) {
            return;
        }
        if (animator.isRunning() || animator.isStarted()) {
            animator.pause();
        }
    }

    public void endAnimation() {
        if (animator != null) {
            try {
                // end() jumps to the final value and fires the end listeners; any exception is
                // only logged.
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
        // Only a paused animator is resumed, so calling this while running has no effect.
        if (animator.isPaused()) {
            animator.resume();
        }
    }

    /**
     * Reads totalSize and mediaList, so initFromIntent must run first.
     */
    public void startAnimation() {
        // Setup animator
        animator = new ValueAnimator();
        animator.setFloatValues(1.0f, 0.0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(2000);
        animator.addUpdateListener(
                animation -> {
                    float fraction = animation.getAnimatedFraction();
                    // The animated fraction follows the interpolator, so the shown size speeds up
                    // and then slows down. Example: totalSize 1000 at fraction 0.25 shows 750.
                    long value = (long) (totalSize * (1 - fraction));
                    viewRef.get().showProgress(value);
                });

        animator.addListener(new CleanAnimatorListener(this));
        animator.start();

        // Delete files
        ScalarSynchronousObservable observable = ScalarSynchronousObservable.a(Integer.valueOf(1));
        b_2 deleteAction = (b_2<Integer>) integer -> {
            if (!a_2.a((Collection) mediaList)) {
                for (Media media : mediaList) {
                    File file = new File(media.path);
                    // Missing paths are skipped. The result of file.delete() is ignored, so a
                    // failed delete is silent.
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
        l.a_2 emptyErrorAction = l.a();
        l.a_2 emptyCompleteAction = l.a();
        rx.internal.util.a_2 deleteObserver =
                new rx.internal.util.a_2<>(deleteAction, emptyErrorAction, emptyCompleteAction);
        i.b_2.a(new rx.internal.operators.b_2(observable, deleteObserver))
                .b(i.l.a_2.d())
                .a(i.h.b.a_2.a())
                .a(integer -> {
                    // If the animation has not finished yet, completion is not reported here.
                    deleteFinished = true;
                    if (animationFinished) {
                        notifyDeleteComplete();
                    }
                }, QuietErrorAction.INSTANCE);
    }

    // Initialize with input args
    public void initFromIntent(Intent intent) {
        // The snapshot is cleared right after it is read, so a second call gets null.
        mediaList = ScanCache.getMediaSnapshot();
        ScanCache.setMediaSnapshot(null);
        // A missing extra gives 0, which also becomes totalSize.
        deleteSize = intent.getLongExtra("intent_app_special_delete_file_size", 0);
        totalSize = deleteSize;
        viewRef.get().showProgress(deleteSize);
    }

}
