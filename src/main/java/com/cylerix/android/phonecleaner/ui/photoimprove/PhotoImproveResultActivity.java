/*
 * Shows the result screen after photo compression: initView reads the cleaned size and count from
 * intent extras, prints them, and lists the compressed file paths from PhotoImproveActivity in a
 * four-column grid, where tapping a tile shares that file. The grid shows at most 8 tiles until
 * the expand button sets the expanded flag. initParams runs timed steps on the main-thread poster:
 * the header views animate in after 500 ms, and after 1000 ms a recommended feature card is chosen
 * and then faded in 500 ms later. Feedback picked in the popup goes to submitFeedback with this
 * activity as its callback, whose hooks drive the loading dialog and toasts. An EmptyDataHolderD
 * bus event closes the screen.
 */
package com.cylerix.android.phonecleaner.ui.photoimprove;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import common.ui.util.DpUtils;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.data.EmptyDataHolderD;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.ui.clean.ObjectResultCallback;
import com.cylerix.android.phonecleaner.ui.media.select.MediaScanner;
import com.cylerix.android.phonecleaner.ui.vip.UpdateVipView;
import com.cylerix.android.phonecleaner.util.ActivityNavigator;
import com.cylerix.android.phonecleaner.util.AppUtils;
import com.cylerix.android.phonecleaner.util.Callback;
import com.cylerix.android.phonecleaner.util.NetDataUtilKt;
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils;
import com.cylerix.android.phonecleaner.util.ToastUtils;
import com.cylerix.android.phonecleaner.widget.FeatureCardView;
import com.cylerix.android.phonecleaner.widget.MultiSelectPopup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.FileSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * des  PhotoImprove 清理完成
 */
public class PhotoImproveResultActivity extends BaseActivity implements ObjectResultCallback, MultiSelectPopup.OnSelectedListener, Callback {
    @BindView(R.id.featureCardView)
    FeatureCardView featureCardView;
    @BindView(R.id.iv_clean_icon)
    ImageView ivCleanIcon;
    @BindView(R.id.tv_size)
    TextView tvCleanedSize;
    @BindView(R.id.tv_cleaned)
    TextView tvCleanedCount;
    @BindView(R.id.ll_list)
    View llList;
    @BindView(R.id.updateVipView)
    UpdateVipView updateVipView;
    @BindView(R.id.layout_ad)
    RelativeLayout layoutAd;
    @BindView(R.id.btn_expand)
    View btnExpand;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Filled once in initParams with the installed packages from AppUtils.
     */
    List<PackageInfo> packageInfos = new ArrayList<>();
    private long cleanedSize;
    private int cleanedCount;
    /**
     * Set false in onPause; the 1000 ms card task in initParams returns early while it is true.
     */
    private boolean isForeground = false;
    private MultiSelectPopup multiSelectPopup;

    @Override
    public void onShow() {
        showLoadingDialog();
    }

    /**
     * Failure path: dismisses the dialog and popup but keeps the popup's selection, unlike
     * onRefresh, then shows the failure toast.
     */
    @Override
    public void onHide() {
        dismissLoadingDialog();
        if (multiSelectPopup != null) {
            multiSelectPopup.dismiss();
        }
        ToastUtils.showFeedbackFailure(this);
    }

    /**
     * Four animators for one view: fade 0 to 1, scale X and Y 0 to 1, and slide up from 200 dp
     * below to rest. A null view yields an empty list, so callers can addAll without checks.
     * Duration is left to the AnimatorSet in initParams.
     */
    ArrayList<Animator> createEntranceAnimators(View vTarget) {
        ArrayList<Animator> animators = new ArrayList<>();
        if (vTarget == null) {
            return animators;
        }
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(vTarget, "alpha", 0f, 1f);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(vTarget, View.SCALE_X, 0f, 1f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(vTarget, View.SCALE_Y, 0f, 1f);
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(vTarget, View.TRANSLATION_Y, DpUtils.dp2px(200), 0);
        animators.add(animatorAlpha);
        animators.add(animatorScaleX);
        animators.add(animatorScaleY);
        animators.add(animatorTranslateY);
        return animators;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initView() {
        getIntent().getBooleanExtra("is_first_risk_scaning", false);
        // Both extras default to 0 when absent, so the screen then shows a zero count and size.
        cleanedSize = getIntent().getLongExtra("intent_photo_improve_result_size", 0L);
        cleanedCount = getIntent().getIntExtra("intent_photo_improve_result_count", 0);

        tvCleanedCount.setText(getString(2131758319, cleanedCount + ""));
        // FormatUtil splits the byte count into a value and a unit, and the formatted value is
        // joined to the unit with no space between them.
        FileSize cleanSize = FormatUtil.toFileSize(cleanedSize);
        tvCleanedSize.setText(getString(2131756815, NotificationUtils.formatSizeValue(cleanSize) + cleanSize.unit));

        KvStore.getInstance().putInt("last_home_ball_execution_status", 1);

        // Static list owned by PhotoImproveActivity; an empty list hides the grid and skips
        // adapter setup.
        ArrayList<String> compressedPaths = PhotoImproveActivity.getCompressedPaths();
        if (compressedPaths.size()==0){
            recyclerView.setVisibility(View.GONE);
        }else {
            try {
                // The threshold matches the cap of 8 in ResultAdapter.getItemCount: with exactly 8
                // paths all of them fit and the button stays hidden.
                if (compressedPaths.size() > 8) {
                    btnExpand.setVisibility(View.VISIBLE);
                }
                recyclerView.setVisibility(View.VISIBLE);
                GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(this,4);
                recyclerView.setLayoutManager(staggeredGridLayoutManager);
                // Data is set before the adapter is attached, so the first layout already has all
                // paths.
                resultAdapter.setNewData(compressedPaths);
                recyclerView.setAdapter(resultAdapter);
                resultAdapter.setOnItemClickListener((adapter, view, position) -> {
                    StatisticsAgent.onEvent("Photo_Compress_Result_Share_Click");
                    // Builds a Media from the file's path, name, modification time, length and
                    // detected type, marks isCollect when MediaScanner already holds it, and
                    // shares a one-item list.
                    String path = adapter.getItem(position).toString();
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    File file = new File(path);
                    int type = NotificationUtils.getMediaTypeOfFile(file);
                    Media media = new Media(file.getPath(), file.getName(), file.lastModified(), file.length(), type);
                    media.isCollect = MediaScanner.getInstance().containsMedia(media);
                    ArrayList<Media> shared = new ArrayList<>();
                    shared.add(media);
                    NotificationUtils.shareMedia(PhotoImproveResultActivity.this, shared);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Field initializer, so the adapter exists when initView fills it.
     */
    ResultAdapter resultAdapter = new ResultAdapter();

    @Override
    protected void initData() {
        // Flips the flag and redraws so getItemCount drops the cap of 8; the button then hides, so
        // in practice expansion only goes one way.
        btnExpand.setOnClickListener(v -> {
            expanded = !expanded;
            resultAdapter.notifyDataSetChanged();
            btnExpand.setVisibility(View.GONE);
        });

        // bindToLifecycle ends the subscription with the activity's lifecycle; the event is
        // delivered on the main thread and finishes the screen.
        RxBus.getInstance().observeEvent(EmptyDataHolderD.class)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    super.finish();
                }, error -> {
                    error.getMessage();
                });
    }

    /**
     * Success path: clears the popup's selection before dismissing it, then shows the success
     * toast.
     */
    @Override
    public void onRefresh() {
        dismissLoadingDialog();
        if (multiSelectPopup != null) {
            multiSelectPopup.clearSelection();
            multiSelectPopup.dismiss();
        }
        ToastUtils.showFeedbackSuccess(this);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, opens the photo compress screen.
        super.onBackPressed();
        ActivityNavigator.startPhotoCompress(this);
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId2() {
        return 2131558512;
    }

    /**
     * Kept as a field so onStop can cancel the card fade-in started in initParams.
     */
    ObjectAnimator expandAnimator = null;

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when the activity is leaving for good; listeners are removed before cancel so
        // no end callbacks fire on a closing screen.
        if (isActivityFinishing()) {
            try {
                if (expandAnimator != null) {
                    expandAnimator.removeAllListeners();
                    expandAnimator.cancel();
                }
                if (multiSelectPopup != null) {
                    multiSelectPopup.dismiss();
                    multiSelectPopup = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        StatisticsAgent.onEvent("Photo_Compress_Result_Show");
        TodayUseFunctionUtils.instance.recordUse(0, TodayUseFunctionUtils.UseFunction.PhotoCompress, false);

        packageInfos.addAll(AppUtils.getInstalledPackages(this));
        setStatusBarColor2(2131099939);

        // Card and ad area start transparent; only the timed task below can show the card.
        featureCardView.setAlpha(0);
        layoutAd.setAlpha(0);
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, 2131099939));
        titleBar.setSubPageTitle(2131756547);

        // After 1000 ms: returns if the activity is finishing, destroyed or isForeground is true.
        // Otherwise it hides card and ad and sets the mode to the first key whose value is true,
        // in map order; e.g. entries {3:false, 5:true, 7:true} pick 5. If getMode() then reports
        // -1, a flag is stored and the card stays hidden.
        AppContext.postDelayed(() -> {
            if (isActivityFinishing()) {
                return;
            }

            if (isFinishing() || isDestroyed() || isForeground) {
                return;
            }

            if (featureCardView != null) {
                featureCardView.setVisibility(View.GONE);
            }
            layoutAd.setVisibility(View.GONE);

            for (Map.Entry<Integer, Boolean> item : featureCardView.getRecommendlistMap().entrySet()) {
                if (item.getValue()) {
                    featureCardView.setMode(item.getKey());
                    break;
                }
            }

            if (featureCardView.getMode() == -1) {
                KvStore.getInstance().putBoolean("none_recommend_v1", true);
                return;
            }

            if (layoutAd != null) {
                layoutAd.setVisibility(View.GONE);
            }

            if (featureCardView != null) {
                featureCardView.setVisibility(View.VISIBLE);
            }

            // Second stage, 500 ms after the card is made visible: fades its alpha from 0 to 1
            // over 500 ms, so it completes about 2 s after initParams.
            AppContext.postDelayed(() -> {
                try {
                    if (featureCardView == null) {
                        return;
                    }
                    if (isActivityFinishing()) {
                        return;
                    }
                    expandAnimator = ObjectAnimator.ofFloat(featureCardView, "alpha", 0f, 1f);
                    expandAnimator.setDuration(500);
                    expandAnimator.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 500);

        }, 1000);

        // Header views start transparent; 500 ms later their animators play together for 500 ms.
        ivCleanIcon.setAlpha(0);
        tvCleanedSize.setAlpha(0);
        tvCleanedCount.setAlpha(0);
        llList.setAlpha(0);
        AppContext.postDelayed(() -> {
            if (isActivityFinishing()) {
                return;
            }
            try {
                // Returns only when all three of these views are null; llList is not part of the
                // check.
                if (ivCleanIcon == null && tvCleanedSize == null && tvCleanedCount == null) {
                    return;
                }
                // Four views with four animators each give 16 animators, all started together by
                // one AnimatorSet.
                ArrayList<Animator> animators = new ArrayList<>();
                animators.addAll(createEntranceAnimators(ivCleanIcon));
                animators.addAll(createEntranceAnimators(tvCleanedSize));
                animators.addAll(createEntranceAnimators(tvCleanedCount));
                animators.addAll(createEntranceAnimators(llList));

                // Stays an empty array if copying fails, and playTogether then runs nothing.
                Animator[] objects = new Animator[0];
                try {
                    objects = new Animator[animators.size()];
                    animators.toArray(objects);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AnimatorSet set = new AnimatorSet();
                set.playTogether(objects);
                set.setDuration(500);
                set.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 500);
    }

    /**
     * Binds each String path to a tile: hides three views in the row and loads the image from that
     * path into the image view.
     */
    class ResultAdapter extends BaseQuickAdapter {
        public ResultAdapter() {
            super(2131558802);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            String filePath = (String) item;
            helper.setGone(R.id.three_stage_respirator, false);
            helper.setGone(R.id.local_notifications, false);
            helper.setGone(R.id.counter_detection, false);
            AdHelper.loadImage(filePath, (ImageView) helper.getView(R.id.gun_slide_use_hand_support));
        }

        // Until expanded, only the first 8 items are shown
        @Override
        public int getItemCount() {
            // E.g. 12 paths give 8 tiles until expanded and 12 after; 5 paths give 5 either way.
            if (!expanded && super.getItemCount() > 8) {
                return 8;
            }
            return super.getItemCount();
        }
    }

    /**
     * Starts false; only the expand button's click listener sets it, to true.
     */
    private boolean expanded = false;

    @Override
    public void onSelected(ArrayList<String> selectedItems) {
        // Sends the selected items tagged "TrashCleanResult", passing this activity as the
        // callback for the result hooks.
        NetDataUtilKt.submitFeedback(this, null, null, "TrashCleanResult", selectedItems, null, this);
    }

    @Override
    public void onFinish() {

    }
}
