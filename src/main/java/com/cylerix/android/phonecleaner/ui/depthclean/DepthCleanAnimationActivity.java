/*
 * Runs the deep-clean progress screen: it counts the shown size down to zero while a background
 * RxJava task takes the paths left in the static pendingTrashPaths, copies image, video and audio
 * files into the trash directory and drops every path from the scanner caches. Two flags join the
 * two branches: DepthCleanEndListener sets animationEnded when the count ends, the background
 * result sets scanFinished, and whichever arrives second starts showFinishAnimation. When that
 * one-shot fan animation ends, the screen opens the result page with totalSize and finishes. A
 * self-repeating handler task fades the background colour meanwhile, and status and totalSize are
 * saved so a recreated screen jumps straight to the result page.
 */
package com.cylerix.android.phonecleaner.ui.depthclean;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.android.skyunion.ad.AdShowGuard;
import com.android.skyunion.ad.InnovaAdUtil;
import com.android.pelrivik.baseui.BaseActivity;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.ui.imageclean.TrashActivity;
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileTrashCache;
import com.cylerix.android.phonecleaner.util.ActivityNavigator;
import com.cylerix.android.phonecleaner.util.FileTypeChecker;
import com.cylerix.android.phonecleaner.util.ToastUtils;
import com.cylerix.android.phonecleaner.util.TrashScanner;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.FileUtils;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.FileSize;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DepthCleanAnimationActivity extends BaseActivity {
    @BindView(R.id.iv_fan)
    LottieAnimationView mFanView;

    @BindView(R.id.tv_cleaned_size)
    TextView tvCleanedSize;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.layout_main)
    View mLayoutMain;
    private List<String> cleanPaths;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * With a 30 ms tick, colorCycleTask adds 30 / 3000 = 0.01 to colorProgress per tick, so the
     * fade reaches the end colour after about 100 ticks.
     */
    private long colorTransitionMs = 3000L; // 颜色渐变过程持续时间，单位ms
    /**
     * 颜色渐变值求取的初始值
     */
    private float colorProgress = 0.0f; // 范围0~1
    /**
     * 计算颜色值
     */
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Created by startCountAnimator; onPause and onResume pause and resume it, and onStop cancels
     * and drops it once the activity is destroyed.
     */
    ValueAnimator countAnimator;
    /**
     * Size shown when the count starts and passed to the result page; restored from the saved
     * state when status is non-zero.
     */
    long totalSize;
    long trashResultSize;
    /**
     * Set on the main thread when the background copy work emits; DepthCleanEndListener reads it
     * when the count ends.
     */
    boolean scanFinished;
    int animDuration;
    /**
     * Set to 1 only in the finish animation's end callback and saved with the instance state; a
     * non-zero value on restore skips the whole animation.
     */
    private int status = 0; // 1 动画检查结束
    boolean animationEnded; // 动画结束标志
    boolean cancelled; // 用户取消标志

    @Override
    protected void initParams(Bundle savedInstanceState) {
        ToastUtils.resetThrottle();
        setStatusBarColor2(R.color.depth_clean_animation_bg);
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.depth_clean_animation_bg));

        // After recreation, a saved non-zero status means the finish step already ran, so the
        // screen forwards to the result page with the saved size and finishes; initView then
        // returns early for the same reason.
        if (savedInstanceState != null) {
            status = savedInstanceState.getInt("depthcleananimation_status", 0);
            if (status != 0) {
                // 动画已结束过，直接跳转结果页
                totalSize = savedInstanceState.getLong("depthcleananimation_totalsize", 0);
                if (tvCleanedSize != null) {
                    tvCleanedSize.setText("0");
                }
                ActivityNavigator.startDepthCleanResult(this, Long.valueOf(totalSize));
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_depthcleananimation;
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Static hand-off of the paths to clean: initView copies it into cleanPaths and sets it to
     * null, so one screen takes the list and the static field no longer holds it.
     */
    public static List<String> pendingTrashPaths;

    @Override
    protected void initView() {
        // Skips all setup when initParams has already forwarded to the result page.
        if (status != 0) {
            return;
        }

        cleanPaths = new ArrayList<>();
        if (pendingTrashPaths != null) {
            cleanPaths.addAll(pendingTrashPaths);
        }
        pendingTrashPaths = null;

        // The size comes from the intent extra and defaults to 0 when absent.
        trashResultSize = getIntent().getLongExtra("intent_trash_result_size", 0);
        // 1073741824 bytes is 1 GiB: a result of 1.5 GiB gets a 4000 ms count, one of 500 MB gets
        // 2000 ms.
        animDuration = trashResultSize >= 1073741824L ? 4000 : 2000;

        totalSize = trashResultSize;
        // Shows the full size first; the count animator then lowers it frame by frame.
        FileSize fileSize = FormatUtil.toFileSize(trashResultSize);
        tvCleanedSize.setText(NotificationUtils.formatSize(fileSize));
        tvUnit.setText(fileSize.unit);
        titleBar.setSubPageTitle(R.string.common_Waitfew);

        // 启动背景颜色渐变
        try {
            // Starts the colour fade, which reschedules itself every 30 ms on AppContext's
            // handler.
            AppContext.getHandler().post(colorCycleTask);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The animator must exist before the end listener is attached; it is started only after
        // the background work is subscribed below.
        startCountAnimator(animDuration);
        countAnimator.addListener(new DepthCleanEndListener(this));

        // 放入子线程中删除
        Observable.create(((ObservableOnSubscribe<Object>) (emitter) -> {
            if (cleanPaths != null) {
                cleanPaths.size();
                for (String path : cleanPaths) {
                    if (!TextUtils.isEmpty(path)) {
                        LargeFileTrashCache.removeChildByPath(path);
                        if (FileTypeChecker.isImage(path)
                                || FileTypeChecker.isVideo(path)
                                || FileTypeChecker.isAudio(path)
                        ) {
                            File file = new File(path);
                            String trashDir = StoragePaths.Companion.getTrashDir();
                            TrashActivity.Companion.getPlaceholderText();
                            // The copy is named with a fixed prefix followed by the encoded
                            // absolute path of the source file.
                            FileUtils.copyFile(file, new File(trashDir + File.separator + "7_____" + TrashScanner.encodeFileName(file.getAbsolutePath())));

                            TrashScanner.getInstance()
                                    .removeCachedPath(path);
                        } else {
                            TrashScanner.getInstance()
                                    .removeCachedPath(path);
                        }

                    }
                }
            }

            // One item signals completion; the subscriber does not read its value.
            emitter.onNext(0L);
            emitter.onComplete();
        })).onErrorReturnItem(0L) // a failed delete ends the work as a finished one does
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        (o) -> {
                            // 页面已销毁时直接return
                            if (isActivityDestroyed()) {
                                return;
                            }
                            // Records that the copy work is done; if the count already ended the
                            // finish animation is handed to runOnResume here, otherwise
                            // DepthCleanEndListener does it when the count ends.
                            scanFinished = true;
                            if (animationEnded) {
                                runOnResume(() -> {
                                    showFinishAnimation();
                                    return null;
                                });
                            }
                        },
                        (throwable) -> throwable.getMessage()
                );


        try {
            // Started only after the end listener is attached, so the end event reaches it.
            if (countAnimator != null) {
                countAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fan loops until showFinishAnimation sets the repeat count to 0.
        mFanView.setRepeatCount(LottieDrawable.INFINITE);
        mFanView.playAnimation();
    }


    /**
     * Each tick blends the start and end background colours by colorProgress and advances it by
     * 0.01; once colorProgress reaches 1 it keeps applying the end colour. After 50 ticks, for
     * example, the colour is halfway. The colour goes to the layout, title bar and status bar on
     * the UI thread, and the task reposts itself until the activity is destroyed or its callbacks
     * are removed by the finish callback or onStop.
     */
    private Runnable colorCycleTask = new Runnable() {
        @Override
        public void run() {
            // 页面已销毁时直接return
            if (isActivityDestroyed()) {
                AppContext.getHandler().removeCallbacks(this);
                return;
            }
            int color;
            if (colorProgress < 1f) {
                color = (int) argbEvaluator.evaluate(colorProgress, ContextCompat.getColor(DepthCleanAnimationActivity.this, R.color.depth_clean_animation_bg_start),
                        ContextCompat.getColor(DepthCleanAnimationActivity.this, R.color.depth_clean_animation_bg_end));
                colorProgress += 30f / colorTransitionMs;
            } else {
                color = ContextCompat.getColor(DepthCleanAnimationActivity.this, R.color.depth_clean_animation_bg_end);
            }
            int current = color;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 页面已销毁时直接return
                    if (isActivityDestroyed()) {
                        AppContext.getHandler().removeCallbacks(this);
                        return;
                    }

                    mLayoutMain.setBackgroundColor(current);
                    titleBar.setBackgroundColorResource(current);
                    statusBarView.setBackgroundColor(current);
                }
            });
            // Reschedules itself 30 ms later; removeCallbacks or the destroyed check at the top
            // ends the loop.
            AppContext.getHandler().postDelayed(this, 30L);
        }
    };

    /**
     * Replaces the looping fan with the one-shot finish asset; a repeat count of 0 makes it play
     * once, so its end callback fires and moves the screen on.
     */
    final void showFinishAnimation() {
        mFanView.setAnimation("garbage_cleanup_finish.json");
        mFanView.setRepeatCount(0);

        mFanView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // 页面已销毁时直接return
                if (isActivityDestroyed()) {
                    return;
                }
                // The saved status of 1 makes a recreated screen go straight to the result page
                // instead of replaying the animation.
                status = 1;
                try {
                    // The colour task is stopped before leaving so it does not keep reposting
                    // itself.
                    AppContext.getHandler().removeCallbacks(colorCycleTask);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (tvCleanedSize != null) {
                    tvCleanedSize.setText("0");
                }
                ActivityNavigator.startDepthCleanResult(DepthCleanAnimationActivity.this, Long.valueOf(totalSize));
                // The show is recorded with AdShowGuard only when showInsertAd returns true.
                if (InnovaAdUtil.showInsertAd(DepthCleanAnimationActivity.this, "Deep_List1_Result_Insert", false)) {
                    AdShowGuard.INSTANCE.recordShow();
                }
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mFanView.playAnimation();
    }

    @Override
    public void onBackPressed() {
        // Back does not wait for the work: it shows a throttled tip, cancels the counter and opens
        // the result page with the full totalSize. cancelled is set before cancel() because
        // cancelling also fires onAnimationEnd on DepthCleanEndListener, and the flag keeps that
        // call from starting the finish animation.
        ToastUtils.showToastThrottled(R.string.depth_clean_back_tip);
        cancelled = true; // 用户取消标志
        if (countAnimator != null) {
            countAnimator.cancel();
        }
        ActivityNavigator.startDepthCleanResult(DepthCleanAnimationActivity.this, Long.valueOf(totalSize));
        finish();
    }

    /**
     * Builds the counter without starting it: an ease-in-out animator over duration ms whose
     * frames show (1 − fraction) × totalSize. With totalSize 2,000,000,000 and fraction 0.25, the
     * display shows 1,500,000,000 bytes formatted by FormatUtil into a value and a unit.
     */
    void startCountAnimator(int duration) {
        ValueAnimator cleanAnimator = new ValueAnimator();
        cleanAnimator.setFloatValues(1.0f, 0.0f);
        cleanAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        cleanAnimator.setDuration(duration);
        countAnimator = cleanAnimator;
        cleanAnimator.addUpdateListener(valueAnimator -> {
            long size = (long) ((1f - valueAnimator.getAnimatedFraction()) * (float) totalSize);
            FileSize fileSize = FormatUtil.toFileSize(size);
            // The views are nulled when the bindings are cleared, so a late frame skips the
            // update.
            if (tvCleanedSize != null && tvUnit != null) {
                tvCleanedSize.setText(NotificationUtils.formatNumber(fileSize.value));
                tvUnit.setText(fileSize.unit);
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        if (countAnimator != null) {
            countAnimator.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isPaused test limits the resume to an animator that onPause actually paused.
        if (countAnimator != null && countAnimator.isPaused()) {
            countAnimator.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initParams under the same keys.
        outState.putLong("depthcleananimation_totalsize", totalSize);
        outState.putInt("depthcleananimation_status", status);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 页面已销毁时取消动画与颜色渐变
        if (isActivityDestroyed()) {
            try {
                if (countAnimator != null) {
                    countAnimator.removeAllListeners();
                    countAnimator.cancel();
                    countAnimator = null;
                }
                try {
                    AppContext.getHandler().removeCallbacks(colorCycleTask);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
