/*
 * Runs the cleaning screen for one app's junk and then shows the result. While the presenter
 * cleans, a looping fan animation plays, a colour animation fades the backdrop, and the presenter
 * reports the running size through showProgress. When showTotalSize arrives, the fan switches to a
 * one-shot finish animation, and showCleanResult posts a timed chain of steps: the cleaning view
 * fades out and is hidden, the motion transition runs, and the recommendation task is posted. The
 * back key stays blocked until the presenter reports it can finish. The presenter comes from
 * setupWindow, and initParams uses it directly, so setupWindow must run first.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.model.AppSpecialTrash;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.ui.vip.UpdateVipView;
import com.cylerix.android.phonecleaner.util.SocialAppSortManager;
import com.cylerix.android.phonecleaner.util.ToastUtils;
import com.cylerix.android.phonecleaner.widget.FeatureCardView;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.FileSize;

import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Implements CleanResultView so the presenter can push progress and the final total back to this
 * screen.
 */
public class AppSpecialCleanResultActivity extends BaseActivity implements CleanResultView {
    @BindView(R.id.vgClean)
    ViewGroup vgClean;
    @BindView(R.id.vgResult)
    ViewGroup vgResult;
    @BindView(R.id.fan_view)
    LottieAnimationView mFanView;
    @BindView(R.id.ly_trash_size)
    ViewGroup lyTrashSize;
    @BindView(R.id.tvTrashSize)
    TextView tvTrashSize;
    @BindView(R.id.tvUnit)
    TextView tvUnit;
    @BindView(R.id.ivCleanIcon)
    ImageView ivCleanIcon;
    @BindView(R.id.tvCleanResult)
    TextView tvCleanResult;
    @BindView(R.id.motionLayout)
    MotionLayout motionLayout;
    @BindView(R.id.vgRecommend)
    FeatureCardView vgRecommend;
    @BindView(R.id.mScrollView)
    ScrollView mScrollView;

    @BindView(R.id.layout_content)
    View mLayoutContent;
    @BindView(R.id.updateVipView)
    UpdateVipView updateVipView;
    @BindView(R.id.ly_ad)
    RelativeLayout lyAd;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Declared as CleanResultMarker, but every use casts it to CleanResultPresenter, so only that
     * implementation works here.
     */
    private CleanResultMarker presenter;
    private String pkgName;
    private ObjectAnimator alphaAnimator = null;
    /**
     * 3500 - 1000 = 2500 ms, the length of the backdrop colour animation started in initParams.
     */
    int animDuration = 3500 - 1000;
    /**
     * Set once showRecommend gets past its destroyed check; onPause reads it.
     */
    boolean recommendShown = false;
    /**
     * Set by showCleanResult; together with recommendShown it tells onPause that the result
     * appeared but the recommendation did not.
     */
    boolean resultShown = false;

    @Override
    protected void initParams(Bundle bundle) {
        ToastUtils.resetThrottle();
        setStatusBarColor2(R.color.transparent);
        titleBar.setSubPageTitle(R.string.JunkAndCache);
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.transparent));
        // The title becomes app-specific only when the intent carries a package name; otherwise
        // the generic title set above stays.
        pkgName = getIntent().getStringExtra("intent_app_special_pkg_name");
        if (!TextUtils.isEmpty(pkgName)) {
            String name = SocialAppSortManager.getInstance().translate(pkgName);
            // When the sorter cannot name the package, the installed app's label is tried; if that
            // label is empty too, the literal "unknow" goes into the title.
            if ("unknow".equals(name)) {
                // This local variable shadows the field, which is why the field is read through
                // this.pkgName.
                String pkgName = AppInstallReceiver.getAppName(this.pkgName);
                if (!TextUtils.isEmpty(pkgName)) {
                    name = pkgName;
                }
            }
            titleBar.setSubPageTitle(getString(R.string.JunkAndCache_Description, name));
        }
        ((CleanResultPresenter) presenter).initFromIntent(getIntent());
        // The fan loops until showTotalSize sets its repeat count to zero for the finish
        // animation.
        mFanView.setRepeatCount(ValueAnimator.INFINITE);
        mFanView.playAnimation();
        // Both views start transparent; fadeInRecommend later raises the card to full alpha.
        vgRecommend.setAlpha(0);
        lyAd.setAlpha(0);
        int color1 = ContextCompat.getColor(this, R.color.Candy_White_Alpha_1_1);
        int color2 = ContextCompat.getColor(this, R.color.Candy_White_Alpha_1_3);
        int color3 = ContextCompat.getColor(this, R.color.transparent);
        int color4 = ContextCompat.getColor(this, R.color.Candy_Start_1);
        // Runs through four colours in order over animDuration, and each frame goes to
        // CleanResultColorUpdater.
        ValueAnimator colorAnim = ValueAnimator.ofArgb(color1, color4, color2, color3);
        colorAnim.setDuration(animDuration);
        colorAnim.addUpdateListener(new CleanResultColorUpdater(this));
        colorAnim.start();

        StatisticsAgent.onEvent("WhatsAppCleaning_Cleaning_Show");
        // The layout manager is set up front so the adapter attached in showCleanResult can lay
        // out at once.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


    }

    @Override
    protected void initView() {
        StatisticsAgent.onEvent("WhatsApp_Clear_Animation_Page");
        ((CleanResultPresenter) presenter).startAnimation();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_special_clean_result;
    }

    @Override
    protected void initData() {
        // Consume clicks so they do not reach the views underneath
        vgClean.setOnClickListener(v -> {
        });
    }

    @Override
    protected void setupWindow() {
        // Creates the presenter with this activity as both context and view.
        presenter = new CleanResultPresenter(this, this);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored, with a throttled toast, until the presenter exists and says it is ready
        // to finish.
        if (null == presenter || !((CleanResultPresenter) presenter).isReadyToFinish()) {
            ToastUtils.showToastThrottled(R.string.ImprovementDisplay_UseDifferentMethodaCL_Load);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {

        // Only the fan reference is dropped here; onResume checks it for null before use.
        super.onDestroy();
        if (mFanView != null) {
            mFanView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs a no-arrival event when the result was shown but the recommendation step never ran.
        if (resultShown && !recommendShown) {
            StatisticsAgent.onEvent("AppCleaning_NativeAD_NoArrivals");
        }
        if (null != presenter) {
            ((CleanResultPresenter) presenter).pauseAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFanView != null) {
            mFanView.resumeAnimation();
        }
        if (null != presenter) {
            ((CleanResultPresenter) presenter).resumeAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleanup runs only when the activity is being destroyed. Listeners are removed before
        // cancel so that cancelling cannot fire them.
        if (isActivityDestroyed()) {
            try {
                if (null != alphaAnimator) {
                    alphaAnimator.removeAllListeners();
                    alphaAnimator.cancel();
                }
                if (null != recommendAnimator) {
                    recommendAnimator.removeAllListeners();
                    recommendAnimator.cancel();
                }

                // The return skips only the presenter's endAnimation; the animators above are
                // already cancelled.
                if (null == presenter) {
                    return;
                }
                ((CleanResultPresenter) presenter).endAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Hides the card first, then picks the first enabled mode in the map other than mode 4; the
     * map's iteration order decides which one wins.
     */
    void showRecommend() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        recommendShown = true;
        if (vgRecommend != null) {
            vgRecommend.setVisibility(View.GONE);
        }
        for (Map.Entry<Integer, Boolean> entry : vgRecommend.getRecommendlistMap().entrySet()) {
            if (entry.getValue() && entry.getKey() != 4) {
                vgRecommend.setMode(entry.getKey());
                break;
            }
        }
        // A mode of -1 means no entry qualified. The flag is stored and the card stays hidden.
        if (vgRecommend.getMode() == -1) {
            KvStore.getInstance().putBoolean("none_recommend_v1", true);
            return;
        }
        // Once a mode is found, the card replaces the ad area and fades in after 1 second.
        vgRecommend.setVisibility(View.VISIBLE);
        lyAd.setVisibility(View.GONE);
        AppContext.postDelayed(() -> fadeInRecommend(), 1000L);
    }

    /**
     * If the activity is already gone, only the no-arrival event is logged. Otherwise the steps
     * are timed from now: fade-out at 50 ms (350 ms long, so done by 400), hide at 450 ms,
     * recommendation task at 1000 ms, motion transition at 1500 ms.
     */
    void showCleanResult(long size) {
        if (isActivityDestroyed()) {
            StatisticsAgent.onEvent("AppCleaning_NativeAD_NoArrivals");
            return;
        }
        resultShown = true;
        StatisticsAgent.onEvent("WhatsAppCleaning_CleanResult_Show");
        AppContext.postDelayed(() -> fadeOutCleanView(), 50L);
        AppContext.postDelayed(() -> hideCleanView(), 450L);
        vgResult.setVisibility(View.VISIBLE);
        // Joins a string resource and the formatted size with a space, using the English locale.
        tvCleanResult.setText(String.format(Locale.ENGLISH, "%s %s", getString(2131757489),
                FormatUtil.formatSize(size)));
        // Tells the calling screen that cleaning finished.
        setResult(RESULT_OK);
        AppContext.postDelayed(() -> startMotionTransition(), 1500L);
        AppContext.postDelayed(new RecommendShowTask(this), 1000L);
        mLayoutContent.setBackgroundResource(2131231521);
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.transparent));
        rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        getPackageManager();
        // Lists the items in SpecialCleanData.trashList, one row per AppSpecialTrash.
        BaseRecyclerAdapter adapter = new AppSpecialTrashAdapter();
        adapter.addAll(SpecialCleanData.trashList);
        recyclerView.setAdapter(adapter);
    }

    public void hideCleanView() {
        // Posted through the UI thread and checked again there, because the delayed call can land
        // after the activity is destroyed.
        runOnUiThread(() -> {
            if (isActivityDestroyed()) {
                return;
            }
            vgClean.setVisibility(View.GONE);
        });
    }

    public void fadeOutCleanView() {
        if (isActivityDestroyed()) {
            return;
        }
        // Fades only the alpha; visibility is changed separately by hideCleanView after this 350
        // ms fade.
        ObjectAnimator animatorClean = ObjectAnimator.ofFloat(vgClean, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();


        animatorSet.playTogether(animatorClean);
        animatorSet.setDuration(350);
        animatorSet.start();
    }

    private ObjectAnimator recommendAnimator = null;

    public void fadeInRecommend() {
        if (isActivityDestroyed()) {
            return;
        }
        // Kept in a field so onStop can cancel it if the activity is destroyed mid-fade.
        recommendAnimator = ObjectAnimator.ofFloat(vgRecommend, "alpha", 0f, 1f);
        recommendAnimator.setDuration(500);
        recommendAnimator.start();
    }

    public void startMotionTransition() {
        if (isActivityDestroyed()) {
            return;
        }
        // Switches the motion layout to transition2 and plays it to its end state.
        motionLayout.setTransition(R.id.transition2);
        motionLayout.transitionToEnd();
    }

    @Override
    public void showTotalSize(final long size) {
        // Passed to runOnResume, which takes the Kotlin Function0 callback; the return value is
        // unused, so the callback returns null.
        runOnResume(new Function0() {
            @Override
            public Object invoke() {
                // Replaces the looping cleaning animation with one play of the finish animation.
                // The listener receives the total size for the result step.
                mFanView.setAnimation("garbage_cleanup_finish.json");
                mFanView.setRepeatCount(0);
                mFanView.addAnimatorListener(new CleanResultAnimatorListener(AppSpecialCleanResultActivity.this, size));
                mFanView.playAnimation();
                return null;
            }
        });


    }

    @Override
    public void showProgress(long size) {
        if (isFinishing()) {
            return;
        }
        if (tvTrashSize == null) {
            return;
        }
        // Splits the byte count into a value and a unit.
        FileSize formattedTrashSize = FormatUtil.getFileSize(size);
        // Two decimals in the English locale, so the separator is always a dot; a value of 12.3456
        // shows as "12.35".
        tvTrashSize.setText(String.format(Locale.ENGLISH, "%.2f", formattedTrashSize.value));
        tvUnit.setText(formattedTrashSize.unit);
    }


    /**
     * Inner class, so the activity field refers to the enclosing screen.
     */
    public class AppSpecialTrashAdapter extends BaseRecyclerAdapter {
        final AppSpecialCleanResultActivity activity = AppSpecialCleanResultActivity.this;

        @Override
        protected View onCreateItemView(ViewGroup parent, int viewType) {
            // Each row is a CleanResultAppHolder.
            return new CleanResultAppHolder(this, parent.getContext());
        }

        /**
         * Binding casts each item to AppSpecialTrash, so the adapter must hold only that type.
         */
        @Override
        protected void onBindItemView(View view, Object item, int position) {
            ((BaseHolder) view).bind((AppSpecialTrash) item);
        }

    }


}
