/*
 * Shows stored notifications in a sectioned, swipeable list and lets the user open one, swipe one
 * away, or clean them all with an animation that ends on a result screen. reloadNotifications
 * queries NotificationDaoHelper on an io thread and hands the sections to showSections, which
 * inserts an ad section and fills the adapter. Single deletes run through deleteNotification or
 * the click handler and reload the list when a package has no rows left, and pending intents
 * arrive through a sticky RxBus event keyed by notification id. daoHelper is created in
 * setupWindow and is used by initView, initParams and every delete path, so setupWindow has to run
 * first.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import common.ui.util.DpUtils;

import com.android.skyunion.ad.InnovaAdUtil;
import com.android.skyunion.ad.event.AdShowEvent;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.command.IndexCommand;
import com.cylerix.android.phonecleaner.command.CleanCompleteCommand;
import com.cylerix.android.phonecleaner.command.SizeCommand;
import com.cylerix.android.phonecleaner.command.PendingIntentMapHolderCommand;
import com.cylerix.android.phonecleaner.command.CleanFinishCommand;
import com.cylerix.android.phonecleaner.command.NotificationRefreshCommand;
import com.cylerix.android.phonecleaner.data.local.helper.NotificationDaoHelper;
import com.cylerix.android.phonecleaner.data.model.NotificationInfo;
import com.cylerix.android.phonecleaner.data.model.NotificationSection;
import com.cylerix.android.phonecleaner.ui.clean.ChangeItemAnimator;
import com.cylerix.android.phonecleaner.ui.view.recylerview.CommonLinearManager;
import com.cylerix.android.phonecleaner.util.ActivityNavigator;
import com.cylerix.android.phonecleaner.util.AppUtils;
import com.cylerix.android.phonecleaner.util.PermissionHelper;
import com.cylerix.android.phonecleaner.util.ThrottleGuard;
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.KvStore;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotificationListActivity extends BaseActivity {
    /**
     * Same key as the literal read in initParams.
     */
    public static String fromNotificationExtra = "extra_from_notification";

    @BindView(R.id.rv_notification)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_content)
    View mLayoutContent;

    @BindView(R.id.layout_empty)
    View mLayoutEmpty;

    private ValueAnimator percentAnimator;
    private RotateAnimation rotateAnimation;
    private Animation pulseAnimation;
    private NotificationInfoAdapter adapter;
    private NotificationDaoHelper daoHelper;
    /**
     * Static, so it outlives a single activity instance; keyed by notification id and replaced by
     * each non-null map from PendingIntentMapHolderCommand.
     */
    private static ArrayMap<Long, PendingIntent> pendingIntents = new ArrayMap<>();
    private PendingIntent currentIntent;
    private ChangeItemAnimator itemAnimator;
    /**
     * The rotation, the percent counter and each icon pulse all run for 3000 ms, and the rotation
     * angle scales with this value.
     */
    private int animDuration = 3000;
    private View cleanOverlay;
    private RelativeLayout animContainer;

    /**
     * Six entries, shown one after another during cleaning; the first drawable appears again as
     * the last.
     */
    private int[] animIcons = new int[]{
            R.drawable.icon_notify_wa,
            R.drawable.icon_notify_insta,
            R.drawable.icon_notify_fb,
            R.drawable.icon_notify_live,
            R.drawable.icon_notify_snap,
            R.drawable.icon_notify_wa
    };

    /**
     * Backing list handed to the adapter; showSections rebuilds it and onCleanClick reads it to
     * decide what to delete.
     */
    private List<NotificationSection> sections = new ArrayList<>();
    /**
     * Runs on the main looper and schedules the successive icon pulses.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Ends the screen with the result step, then asks for an interstitial using this activity as
     * host.
     */
    static void onCleanAnimationEnd(NotificationListActivity activity) {
        activity.onCleanFinished();
        InnovaAdUtil.INSTANCE.showInterstitial(activity, "NotifyBlock_Result_Insert", false);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_notification_list;
    }

    private void showSections(List<NotificationSection> data) {
        // A non-null rotateAnimation means cleaning is in progress, so reloads cannot refill the
        // list mid-animation; onCleanFinished nulls it first so its own showSections(null) can
        // switch to the empty view.
        if (adapter == null || rotateAnimation != null || mLayoutContent == null || mLayoutEmpty == null) {
            return;
        }
        if (data != null && !data.isEmpty()) {
            sections.clear();
            sections.addAll(data);
            NotificationSection section = new NotificationSection(true, true);
            // The list is non-empty here, so index 1 is always valid. For example, [A, B, C]
            // becomes [A, ad, B, C], and a single item [A] becomes [A, ad].
            sections.add(1, section);
            adapter.setNewData(sections);
            mLayoutContent.setVisibility(View.VISIBLE);
            mLayoutEmpty.setVisibility(View.GONE);
            for (NotificationSection item : data) {
                // firstAutoStart makes the autostart show event fire at most once per activity
                // instance.
                if (firstAutoStart && item.t != null && getString(R.string.TurboClean_Apps_AutoStart).equals(item.t.getTitle())) {
                    firstAutoStart = false;
                    StatisticsAgent.onEvent("Notificationbarcleanup_Autostart_Show");
                }
            }
        } else {
            mLayoutContent.setVisibility(View.GONE);
            mLayoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void animateIcons(int pos) {
        // Self-scheduling chain: each call adds one icon and posts the next call 450 ms later, so
        // positions 0 to 5 start at 0, 450 … 2250 ms. The chain stops when cleaning ends, the
        // activity finishes, or the array is exhausted.
        if (rotateAnimation == null || isFinishing() || pos >= animIcons.length) {
            return;
        }
        try {
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            View view = inflater.inflate(R.layout.item_anim_icon, null);
            // Each icon is a 200 dp square centred in the container.
            int iconSize = DeviceUtils.dpToPx(200.0F);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(lp);
            ImageView iv = view.findViewById(R.id.iv_anim_icon);
            iv.setImageResource(animIcons[pos]);
            try {
                // Loaded on every call so each icon view gets its own animation; the field keeps
                // the latest one, which onStop cancels.
                pulseAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pulseAnimation != null) {
                pulseAnimation.setDuration(animDuration);
                pulseAnimation.setInterpolator(new AccelerateInterpolator());
            }
            if (animContainer != null) {
                animContainer.addView(view);
            }
            if (pulseAnimation != null) {
                pulseAnimation.setFillAfter(true);
                view.startAnimation(pulseAnimation);
            }
            // The post sits inside the try, so an exception in this call also stops the chain.
            handler.postDelayed(() -> animateIcons(pos + 1), 450);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the animation fields first so showSections is not blocked, shows the empty state,
     * opens the result screen and finishes, then posts the completion and refresh commands.
     */
    final void onCleanFinished() {
        StatisticsAgent.onEvent("Notificationbarcleanup_MessageList_Cleaned_Show");
        TodayUseFunctionUtils.INSTANCE.recordUse(0L, TodayUseFunctionUtils.UseFunction.Notificationbarcleanup, false);
        rotateAnimation = null;
        percentAnimator = null;
        showSections(null);
        startActivityByClass(NotificationCleanResultActivity.class);
        finish();
        RxBus.getInstance().post(new CleanCompleteCommand());
        RxBus.getInstance().post(new IndexCommand());
        RxBus.getInstance().post(new NotificationRefreshCommand());
    }

    private void resetDialogShown() {
        // Clearing this flag lets that dialog show again after a delete.
        KvStore.getInstance().putBoolean("have_been_show_noticleanmsg_dialog", false);
    }

    private void reloadNotifications() {
        // The query runs on io and the result is delivered on the main thread. Display waits for
        // runOnResume, and errors are swallowed. bindToLifecycle stops delivery once the activity
        // is torn down.
        Observable.create((ObservableOnSubscribe<List<NotificationSection>>) emitter -> {
            List<NotificationSection> sections = new ArrayList<>();
            List<NotificationInfo> notifications = daoHelper.queryAllNote();
            for (NotificationInfo item : notifications) {
                sections.add(new NotificationSection(item));
            }
            emitter.onNext(sections);
            emitter.onComplete();
        }).compose(bindToLifecycle()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(sections -> runOnResume(()-> {showSections(sections);return null;}), e -> {
                });
    }

    /**
     * In the code shown, it only becomes non-zero when restored from saved state, which marks a
     * recreation after cleaning.
     */
    int listStatus = 0;
    boolean firstAutoStart = true;

    @Override
    protected void initView() {
        // A restored, already-cleaned screen skips wiring the list because initParams sends it
        // straight to onCleanFinished.
        if (listStatus != 0) {
            return;
        }
        daoHelper.hasMsg();
        OnItemSwipeListener listener = new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                // Assumes the swiped position holds a section; a section with no NotificationInfo
                // makes deleteNotification return immediately.
                final NotificationSection section = (NotificationSection) adapter.getItem(pos);
                final NotificationInfo item = section.t;
                deleteNotification(item);
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                // Each finished swipe gesture triggers a full reload through the
                // NotificationRefreshCommand subscription in initData.
                RxBus.getInstance().post(new NotificationRefreshCommand());
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
                // Alpha falls linearly across the full screen width: a swipe of half the screen
                // gives 0.5.
                viewHolder.itemView.setAlpha(1 - Math.abs(dX) / swipeThreshold);
                canvas.drawColor(ContextCompat.getColor(NotificationListActivity.this, R.color.c_swipe_bg));
            }
        };
        NotificationSwipeCallback swipeCallback = new NotificationSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Rows can be swiped away in either direction.
        swipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(listener);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (AppActionUtils.isFastClick()) {
                return;
            }
            StatisticsAgent.onEvent("NotificationProtectNewNotificationClick");
            try {
                NotificationSection section = (NotificationSection) adapter.getItem(position);
                NotificationInfo info = null;
                if (section != null && !section.isHeader) {
                    info = section.t;
                }
                if (section == null || info == null) {
                    return;
                }
                // Handling message from self or auto start spam message
                if ((getPackageName().equals(info.getPackageName()) && getString(R.string.Notify_spam_prevented_long).equals(info.getTitle())) ||
                        getString(R.string.TurboClean_Apps_AutoStart).equals(info.getTitle())) {
                    // The self spam row and the autostart row are removed from the list at once;
                    // the database delete waits for the change animation so the removal is shown
                    // before any reload.
                    if (getString(R.string.TurboClean_Apps_AutoStart).equals(info.getTitle())) {
                        StatisticsAgent.onEvent("Notificationbarcleanup_Autostart_Click");
                        PermissionHelper.showAutoStartCheckDialog(this, new NotificationPermissionListener(this));
                    }
                    itemAnimator.setSupportsChangeAnimations(true);
                    this.adapter.getData().remove(position);
                    this.adapter.notifyItemRemoved(position);
                    NotificationInfo finalInfo = info;
                    mRecyclerView.postDelayed(() -> {
                        // The delay can outlive the activity, so nothing runs once it is
                        // destroyed.
                        if(isActivityDestroyed()){
                            return;
                        }
                        if (this.adapter != null && listener != null) {
                            deleteNotification(finalInfo);
                        }
                    }, itemAnimator.getChangeDuration());
                    return;
                }

                if (pendingIntents != null) {
                    currentIntent = pendingIntents.get(info.getId());
                    if (currentIntent != null) {
                        // Cleared before sending; onStop sets it when the activity is destroyed,
                        // which cancels the delayed fallback launch below.
                        waitingForIntent = false;
                        try {
                            // Sends the intent with the row position as its result code.
                            currentIntent.send(position);
                            String packageName = info.getPackageName();

                            // One second after the intent is sent, the app is also launched by
                            // package name unless the activity is finishing or waitingForIntent
                            // has been set.
                            mRecyclerView.postDelayed(() -> {
                                if (isFinishing()) {
                                    return;
                                }

                                if (waitingForIntent) {
                                    return;
                                }

                                if (isFinishing()) {
                                    return;
                                }

                                waitingForIntent = false;
                                AppUtils.launchApp(this, packageName, 1);
                            }, 1000);
                        } catch (PendingIntent.CanceledException e) {
                            e.getMessage();
                            e.printStackTrace();
                            AppUtils.launchApp(this, info.getPackageName(), 1);
                        }
                    } else {
                        AppUtils.launchApp(this, info.getPackageName(), 1);
                    }
                } else {
                    AppUtils.launchApp(this, info.getPackageName(), 1);
                }
                // After click on item delete it
                Long id = info.getId();
                boolean isOld = info.getIsOld();
                String pkg = info.getPackageName();
                // id, isOld and pkg are captured before the asynchronous delete; the delete runs
                // on io and the result is handled on the main thread.
                Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    boolean result = daoHelper.deleteOneById(id);
                    emitter.onNext(result);
                    emitter.onComplete();
                }).compose(bindToLifecycle()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                    if (aBoolean) {
                        resetDialogShown();
                        // Looks the section up by identity instead of using position, because the
                        // list may have changed while the delete ran.
                        int index = adapter.getData().indexOf(section);
                        if (index >= 0) {
                            adapter.getData().remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                        // Reloads only when the package has no rows left in the same old or new
                        // group; otherwise the local removal stands.
                        if (isOld) {
                            // This count query runs on the main thread.
                            long count = daoHelper.queryNoteCountByPkg(pkg, true);
                            if (count == 0) {
                                reloadNotifications();
                            }
                        } else {
                            long count = daoHelper.queryNoteCountByPkg(pkg, false);
                            if (count == 0) {
                                reloadNotifications();
                            }
                        }
                        RxBus.getInstance().post(new SizeCommand());
                    }
                }, Throwable::toString);
            } catch (Exception e) {
                e.printStackTrace();
                e.toString();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Sticky delivery hands over a map even if it was posted before this subscription. A
        // non-null map replaces the static one, and an empty map also removes the sticky event and
        // reloads the list.
        RxBus.getInstance().observeSticky(PendingIntentMapHolderCommand.class).compose(bindToLifecycle()).subscribe(pendingIntentMapHolderCommand -> {
            if (pendingIntentMapHolderCommand.alarmIntents != null) {
                pendingIntents = pendingIntentMapHolderCommand.alarmIntents;
            }
            if (pendingIntents.size() == 0) {
                RxBus.getInstance().removeStickyEvent(PendingIntentMapHolderCommand.class);
                reloadNotifications();
            }
        }, throwable -> {
        });

        RxBus.getInstance().observeEvent(NotificationRefreshCommand.class).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(refreshCommand -> {
                    reloadNotifications();
                }, throwable -> {
                });
        RxBus.getInstance().observeEvent(CleanFinishCommand.class).compose(bindToLifecycle())
                .subscribe(finishCommand -> {
                    // A clean finish signalled from elsewhere ends this screen the same way the
                    // animation does.
                    onCleanFinished();
                }, throwable -> {
                });
        //接收到广告事件
        RxBus.getInstance().observeEvent(AdShowEvent.class).compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adShowEvent -> {
                    if (isFinishing()) {
                        return;
                    }
                    if (ThrottleGuard.isRecentObject(this)) {
                        return;
                    }
                    if (!adShowEvent.isSuccess()) {
                        return;
                    }
                    try {
                        if (adapter != null) {
                            // A full rebind lets ad headers run convertHead again after an ad
                            // shows successfully.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, Throwable::getMessage);
    }

    @Override
    protected void setupWindow() {
        // Must exist before initView and initParams run, since both use daoHelper.
        daoHelper = new NotificationDaoHelper();
    }

    @OnClick(R.id.tv_clean_all)
    public void onCleanClick(View view) {
        if (AppActionUtils.isFastClick()) {
            return;
        }
        StatisticsAgent.onEvent("Notificationbarcleanup_MessageList_Clean_Click");
        // Delete from db
        if (sections != null) {
            List<NotificationInfo> infoList = new ArrayList<>();
            // Only sections that carry a NotificationInfo are deleted.
            for (NotificationSection item : sections) {
                if (item.t != null) {
                    infoList.add(item.t);
                }
            }
            // The bulk delete runs on a computation thread and is not bound to the lifecycle;
            // success only resets the dialog flag.
            Observable.just(1).map(o -> daoHelper.delete(infoList)).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(success -> {
                resetDialogShown();
            }, throwable -> {
            });
        }

        // Show animation
        if (this.cleanOverlay != null) {
            this.cleanOverlay.setVisibility(View.VISIBLE);
            View iconView = this.cleanOverlay.findViewById(R.id.iv_clean_setting);
            TextView percentTv = this.cleanOverlay.findViewById(R.id.anim_tv2);

            // 360 × 3000 / 1000 gives 1080 degrees, three full turns around the view's centre over
            // 3 seconds.
            rotateAnimation = new RotateAnimation(0f, 360f * animDuration / 1000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(animDuration);
            AccelerateInterpolator animInterpolator = new AccelerateInterpolator();
            rotateAnimation.setInterpolator(animInterpolator);
            iconView.startAnimation(rotateAnimation);

            percentAnimator = new ValueAnimator();
            percentAnimator.setFloatValues(0.0f, 1.0f);
            percentAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            percentAnimator.setDuration(animDuration);
            percentAnimator.addUpdateListener(
                animation -> {
                    // Maps the fraction to a truncated percentage: 0.456 shows "45%" and 1.0 shows
                    // "100%".
                    percentTv.setText(String.format(Locale.ENGLISH, "%d%%", (int) (animation.getAnimatedFraction() * 100.0f)));
                });
            percentAnimator.addListener(new NotificationListAnimListener(this));
            percentAnimator.start();
            // Must start after rotateAnimation is set, because animateIcons returns immediately
            // while it is null.
            animateIcons(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks every stored notification as old, and also marks the in-memory items so rebinds
        // match the database without a reload.
        daoHelper.setUpMsgIsOld();
        for (NotificationSection item : (List<NotificationSection>) (List) adapter.getData()) {
            if (item.t != null) {
                item.t.setIsOld(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds visible rows, for example to pick up the old flag set in onPause.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Restored in initParams, where a non-zero value skips straight to the result step.
        outState.putInt("notification_list_status", listStatus);
        super.onSaveInstanceState(outState);
    }

    /**
     * Computed once when the field is initialised; it is the swipe distance at which a row becomes
     * fully transparent.
     */
    private int swipeThreshold = DpUtils.getScreenWidth();
    private boolean waitingForIntent = false;

    @Override
    protected void onStop() {
        super.onStop();
        // Cleanup only happens when the activity is really destroyed; an ordinary stop keeps the
        // cache, the ad and the animations.
        if (!isActivityDestroyed()) {
            return;
        }
        try {
            if (adapter != null) {
                adapter.releaseResources();
            }
            if (pulseAnimation != null) {
                pulseAnimation.cancel();
            }
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
            if (percentAnimator != null) {
                percentAnimator.removeAllListeners();
                percentAnimator.cancel();
            }
            // Cancels the delayed fallback launch scheduled after a pending intent was sent.
            waitingForIntent = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        // Repeated fast clicks are ignored; otherwise this opens the notification clean screen.
        if (AppActionUtils.isFastClick()) {
            return;
        }
        StatisticsAgent.onEvent("Notificationbarcleanup_MessageList_Setting_Click");
        ActivityNavigator.startNotificationClean(this);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        setStatusBarColor2(R.color.ce6e6e6);
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.ce6e6e6));
        titleBar.setSubPageTitle(R.string.sidebar_tab_notificannager);
        titleBar.setPageRightBtn(this, R.drawable.lock_screen_home, -1);
        TextView tv = mLayoutEmpty.findViewById(R.id.tv_empty);
        tv.setText(R.string.network_no_data_des);
        // Starts empty with ads enabled; showSections supplies the data later.
        adapter = new NotificationInfoAdapter(null, true);
        mRecyclerView.setLayoutManager(new CommonLinearManager(this));
        itemAnimator = new ChangeItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);
        // The cleaning overlay is added over the content frame and stays hidden until a clean
        // starts. If inflation runs out of memory, cleanOverlay stays null and onCleanClick
        // deletes without the animation.
        FrameLayout fl = getWindow().getDecorView().findViewById(android.R.id.content);
        if (fl != null) {
            try {
                cleanOverlay = LayoutInflater.from(this).inflate(
                        R.layout.activity_cleanup_anim, fl, false);
                try {
                    animContainer = cleanOverlay.findViewById(R.id.anim_containers);
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                }
                fl.addView(cleanOverlay);
                cleanOverlay.setVisibility(View.GONE);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }
        if (savedInstanceState != null) {
            listStatus = savedInstanceState.getInt("notification_list_status", 0);
            // A recreated, already-cleaned screen defers onCleanFinished until resume and skips
            // stats, the guide dialog and loading.
            if (listStatus != 0) {
                // this activity has been recreated by system, so we should show result activity
                runOnResume(()-> {onCleanFinished();return null;});
                return;
            }
        }

        StatisticsAgent.reportActive();
        UserModel userModel = UserCache.getUser();
        if (userModel != null && !TextUtils.isEmpty(userModel.snid)) {
            StatisticsAgent.reportUserActive();
        }

        if (getIntent().getBooleanExtra("extra_from_notification", false)) {
            StatisticsAgent.onEvent("Notificationbar_Spamnotification_Clean_Show");
            StatisticsAgent.onEvent("MsgBlk_Blocked_Resident_Click");
        }
        StatisticsAgent.onEvent("Sum_Notificationbarcleanup_Use");
        StatisticsAgent.onEvent("Notificationbarcleanup_MessageList_Show");
        // The flag is written before the dialog is shown, so the guide appears once per stored
        // preference, even if showing it fails.
        if (!KvStore.getInstance().getBoolean("notification_clean_list_has_show_guide", false)) {
            KvStore.getInstance().putBoolean("notification_clean_list_has_show_guide", true);
            if (!isFinishing()) {
                StatisticsAgent.onEvent("Notificationbarcleanup_Guide_Show");
                NotificationCleanGuideDialog dialog = new NotificationCleanGuideDialog();
                dialog.show(getSupportFragmentManager(), "");
            }
        }

        // First load of the list.
        reloadNotifications();
    }

    private void deleteNotification(NotificationInfo info) {
        // A null item is ignored.
        if (info == null) {
            return;
        }
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            boolean result = daoHelper.deleteOneById(info.getId());
            emitter.onNext(result);
            emitter.onComplete();
        }).compose(bindToLifecycle()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (aBoolean) {
                resetDialogShown();
                RxBus.getInstance().post(new SizeCommand());
                if (info.getIsOld()) {
                    long count = daoHelper.queryNoteCountByPkg(info.getPackageName(), true);
                    if (count == 0) {
                        reloadNotifications();
                    }
                } else {
                    long count = daoHelper.queryNoteCountByPkg(info.getPackageName(), false);
                    if (count == 0) {
                        reloadNotifications();
                    }
                }
            }
        }, Throwable::toString);
    }
}
