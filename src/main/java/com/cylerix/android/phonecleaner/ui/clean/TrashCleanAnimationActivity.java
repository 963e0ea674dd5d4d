/*
 * Screen shown while junk is being cleaned. It counts the found size down to zero with a timed
 * animation, while a background task reclaims the listed trash paths and, when asked, memory. Two
 * flags join these steps: the task sets scanFinished and the size animator's end sets
 * animationDone. Whichever finishes second cancels the looping fan and switches it to a one-shot
 * finish animation. When that animation ends, the screen opens the result page, may show an
 * interstitial ad, and finishes. Status, source type and total size are saved, so a recreated
 * screen goes straight to the result page instead of cleaning again.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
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
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileTrashCache;
import com.cylerix.android.phonecleaner.util.ActivityNavigator;
import com.cylerix.android.phonecleaner.util.AppUsageUtil;
import com.cylerix.android.phonecleaner.util.ThrottleGuard;
import com.cylerix.android.phonecleaner.util.ToastUtils;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.MemberStatus;
import com.pelrivik.android.base.utils.FileSize;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrashCleanAnimationActivity extends BaseActivity {
    /**
     * Paths handed over before launch. initView copies them and then sets this field back to null,
     * so a later launch does not reuse the same list.
     */
    public static List<String> pendingTrashPaths;
    boolean cleanRam;
    @BindView(2131362674)
    LottieAnimationView mFanView;
    @BindView(2131363114)
    View mLayoutMain;
    long resultSize;
    @BindView(2131364193)
    TextView tvCleanedSize;
    @BindView(2131365044)
    TextView tvUnit;
    /**
     * Starting value of the countdown and the size passed to the result page. initParams restores
     * it from saved state.
     */
    long totalSize;
    /**
     * Set when the size animation ends. Together with scanFinished it decides which of the two
     * paths starts the finish animation.
     */
    private boolean animationDone;
    boolean scanFinished;
    ValueAnimator sizeAnimator;
    private boolean firstRiskScan;
    private int fromType;
    private List<String> trashPaths;
    /**
     * 0 while cleaning and 1 once finishCleaning has run. A saved nonzero value sends a recreated
     * screen straight to the result page.
     */
    private int status = 0;
    /**
     * Background mode from the intent: 1 runs a three-colour animation, 2 runs a two-colour one,
     * and any other value runs none.
     */
    private int bgMode = 0;
    /**
     * Duration in milliseconds shared by the background colour animation and the size countdown.
     */
    int animationDuration = 3_000;

    @Override
    protected int getLayoutId2() {
        return 2131558459;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initView() {
        // A nonzero status means cleaning has already completed, so neither the animations nor the
        // cleaning start again.
        if (status != 0) {
            return;
        }
        firstRiskScan = getIntent().getBooleanExtra("is_first_risk_scaning", false);
        fromType = getIntent().getIntExtra("extra_from", -1);
        // The paths are copied into a new list because the static field is cleared right after.
        trashPaths = new ArrayList<>();
        if (pendingTrashPaths != null) {
            trashPaths.addAll(pendingTrashPaths);
        }
        pendingTrashPaths = null;
        resultSize = getIntent().getLongExtra("intent_trash_result_size", 0L);
        cleanRam = getIntent().getBooleanExtra("is_clean_ram", false);
        bgMode = getIntent().getIntExtra("extra_bg", 0);
        // The first frame shows the full size; the size animator then counts it down.
        totalSize = resultSize;
        FileSize fileSize = FormatUtil.toFileSize(totalSize);
        tvCleanedSize.setText(NotificationUtils.formatSizeCompact(fileSize));
        tvUnit.setText(fileSize.unit);
        // Source type 1 sets the subpage title and builds the size animator here. Other types get
        // an empty title with the left button hidden.
        if (fromType == 1) {
            titleBar.setSubPageTitle(2131755643);
            initSizeAnimator();
            StatisticsAgent.logEvent("SpeedCleaning_Cleaning_Show");
        } else {
            StatisticsAgent.logEvent("Oneclick_Cleaning_Show");
            titleBar.setSubPageTitle("");
            titleBar.setPageLeftGone();
        }
        // Logs a second event keyed by source type; -1 and any other unlisted type log nothing
        // here.
        if (fromType == 1) {
            StatisticsAgent.logEvent("Oneclick_Cleaning_Show");
        } else if (fromType == 0) {
            StatisticsAgent.logEvent("Scan_Cleaning_Show");
        } else if (fromType == 2) {
            StatisticsAgent.logEvent("JunkFiles_Cleaning_Show");
        } else if (fromType == 3) {
            StatisticsAgent.logEvent("Notification_Cleaning_Show");
        }
        int color = ContextCompat.getColor(this, 2131100025);
        int color2 = ContextCompat.getColor(this, 2131100027);
        int color3 = ContextCompat.getColor(this, 2131099939);
        if (bgMode == 1) {
            int[] colors = new int[3];
            colors[0] = color;
            colors[1] = color2;
            colors[2] = color3;
            ValueAnimator ofArgb = ValueAnimator.ofArgb(colors);
            ofArgb.setDuration(animationDuration);
            ofArgb.addUpdateListener(new CleanAnimationColorUpdater(this));
            ofArgb.start();
        } else if (bgMode == 2) {
            ValueAnimator ofArgb = ValueAnimator.ofArgb(color2, color3);
            ofArgb.setDuration(animationDuration);
            ofArgb.addUpdateListener(new BackgroundColorListener(this));
            ofArgb.start();
        }
        // initSizeAnimator returns at once when the animator already exists, so for type 1 this
        // second call builds nothing new.
        initSizeAnimator();
        // Cleaning runs on an IO thread. Memory is cleaned first when cleanRam is set, then each
        // non-empty path is removed from LargeFileTrashCache and reclaimed through TrashScanner2.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            try {
                if (TrashCleanAnimationActivity.this.cleanRam) {
                    TrashScanner2.getInstance().cleanMemory(getApplicationContext());
                }
                if (trashPaths != null) {
                    int size = trashPaths.size();
                    int index = 0;
                    while (index < size) {
                        String path = trashPaths.get(index);
                        if (!TextUtils.isEmpty(path)) {
                            LargeFileTrashCache cache = LargeFileTrashCache.INSTANCE;
                            cache.removeChildByPath(path);
                            TrashScanner2.getInstance().reclaimTrashPath(path);
                        }
                        index++;
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            // The emitted 0L only signals completion; the subscriber ignores its value.
            emitter.onNext(0L);
            emitter.onComplete();
        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            // If the size animation has already ended, this is the second of the two steps and it
            // starts the finish animation; otherwise the animator's end listener does.
            if (!TrashCleanAnimationActivity.this.isActivityFinishing()) {
                scanFinished = true;
                // The finish animation starts once both the cleaning and the size animation are done
                if (animationDone) {
                    mFanView.cancelAnimation();
                    runOnResume(() -> {
                        playFinishAnimation();
                        return null;
                    });
                }
            }
        }, throwable -> {
            throwable.getMessage();
        });
        if (sizeAnimator != null) {
            sizeAnimator.start();
        }
        // An INFINITE repeat count loops the fan. playFinishAnimation later sets it to 0 for a
        // single play.
        mFanView.setRepeatCount(LottieDrawable.INFINITE);
        // Loops the fan until one of the two completion paths cancels it.
        mFanView.playAnimation();
    }

    /**
     * Builds the countdown only once. The shown value is totalSize × (1 − interpolated fraction):
     * with totalSize 1000000 and the accelerate-decelerate curve at half time, the fraction is 0.5
     * and the value is 500000, which FormatUtil splits into a number and a unit.
     */
    private void initSizeAnimator() {
        if (sizeAnimator != null) {
            return;
        }
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setFloatValues(1.0f, 0.0f);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(animationDuration);
        sizeAnimator = valueAnimator;
        valueAnimator.addUpdateListener(animator -> {
            FileSize fileSize = FormatUtil.toFileSize((long) (totalSize * (1.0f - animator.getAnimatedFraction())));
            // The views are null after the binding is unbound, so updates are skipped then.
            if (TrashCleanAnimationActivity.this.tvCleanedSize != null && TrashCleanAnimationActivity.this.tvUnit != null) {
                tvCleanedSize.setText(NotificationUtils.formatSizeCompact(fileSize));
                tvUnit.setText(fileSize.unit);
            }
        });
        sizeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Mirrors the cleaning subscriber: it sets animationDone and starts the finish
                // animation only if cleaning has already finished.
                if (!TrashCleanAnimationActivity.this.isActivityFinishing()) {
                    animationDone = true;
                    if (scanFinished) {
                        mFanView.cancelAnimation();
                        runOnResume(() -> {
                            playFinishAnimation();
                            return null;
                        });
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Sets status to 1 before leaving so a saved state records completion. It then opens the
     * result page, records an ad show only when the interstitial was actually shown, and finishes.
     */
    private void finishCleaning() {
        status = 1;
        showResultPage();
        if (InnovaAdUtil.INSTANCE.showInsertAdIfAllowed(this, "JunkFiles_Result_Insert")) {
            AdShowGuard.INSTANCE.recordShow();
        }
        finish();
    }

    /**
     * Replaces the looping fan with the finish asset played once, so its end listener fires a
     * single time and leads to finishCleaning.
     */
    private void playFinishAnimation() {
        mFanView.setAnimation("garbage_cleanup_finish.json");
        mFanView.setRepeatCount(0);
        mFanView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (TrashCleanAnimationActivity.this.isActivityFinishing()) {
                    return;
                }
                // Returns without finishing when ThrottleGuard.isWithin300ms reports true.
                if (ThrottleGuard.INSTANCE.isWithin300ms()) {
                    return;
                }
                // Without membership and a ready ad, wait two seconds before finishing
                if (!MemberStatus.isMember() && !InnovaAdUtil.INSTANCE.isInterstitialReady()) {
                    // The timer is tied to the lifecycle, so a destroyed screen never calls
                    // finishCleaning from it.
                    Observable.timer(2L, TimeUnit.SECONDS).compose(TrashCleanAnimationActivity.this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(seconds -> finishCleaning());
                    return;
                }
                finishCleaning();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mFanView.playAnimation();
    }

    /**
     * Shows 0 before opening the result screen with the source type, the total size and the
     * first-risk-scan flag.
     */
    private void showResultPage() {
        if (tvCleanedSize != null) {
            tvCleanedSize.setText("0");
        }
        ActivityNavigator.startTrashCleanResult(this, Integer.valueOf(fromType), Long.valueOf(totalSize), Boolean.valueOf(firstRiskScan));
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen during cleaning; it only shows a throttled toast.
        ToastUtils.showToastThrottled(2131755200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only an animator that has started is paused; onResume resumes it only when isPaused
        // reports true.
        if (sizeAnimator != null && (sizeAnimator.isRunning() || sizeAnimator.isStarted())) {
            sizeAnimator.pause();
        }
        mFanView.pauseAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (sizeAnimator != null && sizeAnimator.isPaused()) {
                sizeAnimator.resume();
            }
            mFanView.resumeAnimation();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // initParams reads these keys back when the activity is recreated.
        outState.putInt("trash_animation_from", fromType);
        outState.putLong("trash_animation_totalsize", totalSize);
        outState.putInt("trash_animation_status", status);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when the screen is finishing. Listeners are removed before cancel because
        // ValueAnimator.cancel also calls onAnimationEnd on them.
        if (isActivityFinishing()) {
            try {
                if (sizeAnimator != null) {
                    try {
                        sizeAnimator.removeAllListeners();
                        sizeAnimator.cancel();
                        sizeAnimator = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mFanView.cancelAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initParams(Bundle bundle) {
        // Resets the toast throttle and the pending ad state, and calls AppUsageUtil.refresh,
        // before the screen is set up.
        ToastUtils.resetThrottle();
        AppUsageUtil.refresh();
        InnovaAdUtil.INSTANCE.resetPending();
        setStatusBarColor2(2131099939);
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, 2131099939));
        // A restored bundle with a nonzero status means cleaning finished before recreation. The
        // saved source type and size reopen the result page, and the screen finishes without
        // cleaning again.
        if (bundle != null) {
            status = bundle.getInt("trash_animation_status", 0);
            if (status != 0) {
                fromType = bundle.getInt("trash_animation_from", -1);
                totalSize = bundle.getLong("trash_animation_totalsize", 0L);
                showResultPage();
                finish();
                return;
            }
        }
        // Logged only on a fresh start or when the saved status was 0.
        StatisticsAgent.logEventWithParam("Total_Junk_Cleaning_Show", "isExcellent=0");
    }
}
