/*
 * Lists stored protected notifications, lets the user open or swipe away single entries, and runs
 * a timed clean animation that deletes them all before moving to a result screen. Entries are read
 * through daoHelper on an IO thread, wrapped as sections and applied by showNotificationList.
 * Single deletes reload the whole list when no entries of that package with the same old flag
 * remain. RxBus supplies pending intents for opening entries, refresh requests and a show-result
 * request. A non-null rotateAnimation marks a running clean and blocks list updates until
 * navigateToResult clears it.
 */
package com.cylerix.android.phonecleaner.ui.informationprotection;

import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Intent;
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

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import common.ui.util.DpUtils;

import com.android.skyunion.ad.InnovaAdUtil;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.command.IndexCommand;
import com.cylerix.android.phonecleaner.command.SizeCommand;
import com.cylerix.android.phonecleaner.command.PendingIntentMapCommand;
import com.cylerix.android.phonecleaner.command.ShowCleanResultCommand;
import com.cylerix.android.phonecleaner.command.InformationProtectionCleanedCommand;
import com.cylerix.android.phonecleaner.command.RefreshNotificationListCommand;
import com.cylerix.android.phonecleaner.data.local.helper.InformationProtectionNotificationDaoHelper;
import com.cylerix.android.phonecleaner.data.model.InformationProtectionNotification;
import com.cylerix.android.phonecleaner.data.model.NotificationInfo;
import com.cylerix.android.phonecleaner.data.model.NotificationSection;
import com.cylerix.android.phonecleaner.ui.notificationmanage.NotificationCleanGuideDialog;
import com.cylerix.android.phonecleaner.ui.notificationmanage.NotificationInfoAdapter;
import com.cylerix.android.phonecleaner.ui.notificationmanage.NotificationSwipeCallback;
import com.cylerix.android.phonecleaner.ui.view.recylerview.CommonLinearManager;
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils;
import com.cylerix.android.phonecleaner.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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

// 信息保护通知条目列表

public class InformationProtectionNotificationListActivity extends BaseActivity {

    /**
     * initParams reads the same key as a literal string, so the two must stay equal.
     */
    public static String extraFromNotification = "extra_from_notification";
    /**
     * Assigned by InformationProtectionNotificationListActivity_ViewBinding and set back to null
     * by its unbind, together with the two layout fields below.
     */
    @BindView(2131363801)
    RecyclerView mRecyclerView;
    @BindView(2131363185)
    View mLayoutEmpty;
    @BindView(2131363180)
    View mLayoutContent;
    /**
     * A full-screen overlay inflated into the content frame by initParams. It stays hidden until
     * onCleanClick makes it visible.
     */
    private View cleanOverlayView;
    /**
     * This container inside the overlay receives one inflated icon view per step of
     * playIconAnimation.
     */
    private RelativeLayout animContainer;
    private Animation alphaAnimation;
    /**
     * Non-null only while a clean animation runs. onCleanClick sets it and navigateToResult clears
     * it. showNotificationList and playIconAnimation check it before acting.
     */
    private RotateAnimation rotateAnimation;
    private ValueAnimator progressAnimator;
    /**
     * Duration in ms shared by the rotation, the percent counter and each icon fade. At 3000 the
     * rotation turns 360 * 3 = 1080 degrees.
     */
    private int animDuration = 3000;
    /**
     * Icons are shown in order, one every 450 ms. With six entries the last one starts at 5 * 450
     * = 2250 ms, before the 3000 ms clean ends.
     */
    private int[] iconResIds = {
            R.drawable.icon_ran_1,
            R.drawable.icon_ran_3,
            R.drawable.icon_ran_4,
            R.drawable.icon_ran_5,
            R.drawable.icon_ran_6,
            R.drawable.icon_ran_1
    };

    private NotificationInfoAdapter adapter;
    /**
     * Maps a notification id to the PendingIntent that opens it. initData replaces it from a
     * sticky PendingIntentMapCommand. Rows without an entry fall back to launching the app by
     * package.
     */
    private ArrayMap<Long, PendingIntent> pendingIntents = new ArrayMap<>();

    private InformationProtectionNotificationDaoHelper daoHelper;
    /**
     * The list handed to the adapter by showNotificationList. onCleanClick walks it to build the
     * bulk delete.
     */
    private List<NotificationSection> sections = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The drag distance at which a row becomes fully transparent, in pixels. A row dragged half
     * the screen width is drawn at alpha 0.5.
     */
    private int maxSwipeDistance = DpUtils.getScreenWidth();
    private PendingIntent pendingIntent;

    /**
     * Set when initView finds no stored messages or when the user presses clean.
     */
    private boolean hasCleaned;

    // 清理动画结束后跳转结果页并展示插屏广告
    static void finishCleanAndShowAd(InformationProtectionNotificationListActivity activity) {
        // navigateToResult starts the result screen and calls finish() before the insert ad for
        // the result placement is requested with this activity as host.
        activity.navigateToResult();
        InnovaAdUtil.Companion.showInsertAd(activity, "snspriv_Result_Insert", false);
    }

    /**
     * Each call inflates one 200 dp icon, centres it in animContainer, fades it out over
     * animDuration, then posts the next index 450 ms later. The chain stops when rotateAnimation
     * is null, when the activity is finishing, or when the index passes the last icon.
     */
    private void playIconAnimation(int index) {
        if (rotateAnimation == null || isFinishing() || index >= iconResIds.length) {
            return;
        }
        try {
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_ran_anim, null);
            int size = DeviceUtils.dpToPx(200.0F);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(layoutParams);

            ImageView iv = view.findViewById(R.id.iv_ran);
            iv.setImageResource(iconResIds[index]);

            // Each icon gets a fresh Animation, so earlier icons keep fading while the next one
            // starts; this field ends up holding only the latest fade.
            alphaAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out);
            alphaAnimation.setDuration(animDuration);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            if (animContainer != null) {
                animContainer.addView(view);
            }
            // setFillAfter keeps each icon at its faded end state instead of snapping back to full
            // opacity when the animation ends.
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
            final int nextIndex = index + 1;
            handler.postDelayed(() -> playIconAnimation(nextIndex), 450);

        } catch (Throwable e) {
            // The next step is posted only at the end of the try body, so any failure here, such
            // as an inflation error, is printed and ends the icon sequence.
            e.printStackTrace();
        }
    }

    /**
     * Removing the listeners before cancel keeps the progress listener from receiving the cancel
     * and end callbacks that ValueAnimator.cancel delivers.
     */
    private void cancelAnimations() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (progressAnimator != null) {
            try {
                progressAnimator.removeAllListeners();
                progressAnimator.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Completes a clean by logging it and recording the use. The animation fields must be nulled
     * first, because showNotificationList refuses to act while rotateAnimation is set; only then
     * can the call with null switch to the empty layout. The method then opens the result screen,
     * finishes, and posts the cleaned, index 1 and refresh events.
     */
    final void navigateToResult() {
        StatisticsAgent.logEvent("InformationProtection_MessageList_Cleaned_Show");
        TodayUseFunctionUtils.INSTANCE.recordUse(0L, TodayUseFunctionUtils.UseFunction.InformationProtection, false);
        rotateAnimation = null;
        progressAnimator = null;
        showNotificationList(null);
        startActivityByClass(InformationProtectionResultActivity.class);
        finish();
        RxBus.getInstance().post(new InformationProtectionCleanedCommand());
        RxBus.getInstance().post(new IndexCommand(1));
        RxBus.getInstance().post(new RefreshNotificationListCommand());
    }

    /**
     * Queries every stored note on an IO thread and wraps each one in a NotificationSection,
     * passing 0 as the last NotificationInfo argument. The list is delivered on the main thread. A
     * null or empty query still emits an empty list, which shows the empty layout.
     */
    private void loadNotifications() {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            List<NotificationSection> list = new ArrayList<>();
            List<InformationProtectionNotification> notifications = daoHelper.queryAllNote();
            if (notifications != null && !notifications.isEmpty()) {
                for (InformationProtectionNotification noti : notifications) {
                    NotificationInfo info = new NotificationInfo(noti.getId(), noti.getPackageName(), noti.getAppName(),
                            noti.getTitle(), noti.getText(), noti.getTime(), noti.getIcon(), noti.getIsOld(), 0);
                    list.add(new NotificationSection(info));
                }
            }
            emitter.onNext(list);
            emitter.onComplete();
        })
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object o) -> {
                            final List<NotificationSection> list = (List<NotificationSection>) o;
                            // The update is handed to runOnResume instead of being applied
                            // directly. The lambda returns null because the callback type expects
                            // a return value.
                            runOnResume(() -> {
                                showNotificationList(list);
                                return null;
                            });
                        },
                        throwable -> {
                        });
    }

    /**
     * Marks the screen as already cleaned when the DAO has no messages, then wires swipe-to-delete
     * and tap-to-open and attaches the adapter. It uses adapter and daoHelper, which initParams
     * and setupWindow create, so both must exist before this runs.
     */
    @Override
    protected void initView() {
        if (!daoHelper.hasMsg()) {
            hasCleaned = true;
        }
        OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {

                // The cast assumes the swiped item is a NotificationSection. A row without info
                // deletes nothing.
                final NotificationInfo info = ((NotificationSection) adapter.getItem(pos)).t;
                if (null == info) {
                    return;
                }
                // Deletes the record on an IO thread. When the delete reports true, it posts
                // SizeCommand(1) and reloads the whole list from the database if no entries of
                // that package with the same old flag remain.
                Observable.create(
                        (ObservableOnSubscribe<Object>) emitter -> {
                            emitter.onNext(daoHelper.deleteOneById(info.getId()));
                            emitter.onComplete();
                        })
                        .compose(bindToLifecycle())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> {
                                    if ((boolean) b) {
                                        RxBus.getInstance().post(new SizeCommand(1));
                                        if (info.getIsOld()) {
                                            if (0 == daoHelper.queryNoteCountByPkg(info.getPackageName(), true)) {
                                                loadNotifications();
                                            }
                                        } else {
                                            if (0 == daoHelper.queryNoteCountByPkg(info.getPackageName(), false)) {
                                                loadNotifications();
                                            }
                                        }
                                    }
                                },
                                throwable -> throwable.toString());
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float v, float v1, boolean b) {
                // Alpha is 1 - |dx| / screen width, so dragging 270 px on a 1080 px wide screen
                // draws the row at 0.75. The canvas behind the row is filled with a translucent
                // colour.
                viewHolder.itemView.setAlpha(1 - Math.abs(v) / maxSwipeDistance);
                canvas.drawColor(ContextCompat.getColor(InformationProtectionNotificationListActivity.this, R.color.color_of_1affffff));
            }
        };

        // ItemTouchHelper routes swipes through NotificationSwipeCallback. Using START | END lets
        // a row be swiped in either direction.
        final NotificationSwipeCallback touchCallback = new NotificationSwipeCallback(adapter);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);
        touchCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(onItemSwipeListener);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int pos) {
                // isFastClick drops rapid repeat taps.
                if (AppActionUtils.isFastClick()) return;
                try {
                    NotificationSection section = (NotificationSection) baseQuickAdapter.getItem(pos);
                    NotificationInfo info = null;
                    // Header sections carry no info to open, so they are ignored below.
                    if (section != null && !section.isHeader) {
                        info = section.t;
                    }
                    if (section == null || info == null) {
                        return;
                    }

                    // The entry's own PendingIntent is tried first. If it is missing or already
                    // cancelled, the app is launched by package name instead.
                    if (pendingIntents != null) {
                        pendingIntent = pendingIntents.get(info.getId());
                        if (pendingIntent != null) {
                            try {
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                String errMsg = e.getMessage();
                                AppUtils.launchApp(InformationProtectionNotificationListActivity.this, info.getPackageName(), 1);
                            }
                        } else {
                            AppUtils.launchApp(InformationProtectionNotificationListActivity.this, info.getPackageName(), 1);
                        }
                    } else {
                        AppUtils.launchApp(InformationProtectionNotificationListActivity.this, info.getPackageName(), 1);
                    }
                    // After opening, the tapped entry is deleted the same way as a swiped one. The
                    // id, old flag and package are captured first because the lambdas run later.
                    final Long id = info.getId();
                    final boolean isOld = info.getIsOld();
                    final String pkgName = info.getPackageName();
                    Observable.create(
                            (ObservableOnSubscribe<Object>) emitter -> {
                                emitter.onNext(daoHelper.deleteOneById(id));
                                emitter.onComplete();
                            })
                            .compose(bindToLifecycle())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((o) -> {
                                        // The row is removed locally only after the database
                                        // delete reports true. Its current position is looked
                                        // up again, since the list may have changed meanwhile.
                                        if ((boolean) o) {
                                            int index = baseQuickAdapter.getData().indexOf(section);
                                            if (index >= 0) {
                                                baseQuickAdapter.getData().remove(index);
                                                baseQuickAdapter.notifyItemRemoved(index);
                                            }
                                            if (isOld) {
                                                if (0 == daoHelper.queryNoteCountByPkg(pkgName, true)) {
                                                    loadNotifications();
                                                }
                                            } else {
                                                if (0 == daoHelper.queryNoteCountByPkg(pkgName, false)) {
                                                    loadNotifications();
                                                }
                                            }
                                            RxBus.getInstance().post(new SizeCommand(1));
                                        }
                                    },
                                    throwable -> throwable.toString());
                } catch (Exception e) {
                    // Any failure during the tap, such as a failed cast, is printed and the tap is
                    // ignored.
                    e.printStackTrace();
                    e.toString();
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Sets up three bus subscriptions, each bound to the lifecycle. The sticky
     * PendingIntentMapCommand replaces pendingIntents when it carries a map.
     * RefreshNotificationListCommand reloads the list on the main thread. ShowCleanResultCommand
     * runs navigateToResult.
     */
    @Override
    protected void initData() {
        RxBus.getInstance().observeSticky(PendingIntentMapCommand.class)
                .compose(bindToLifecycle())
                .subscribe(sizeCommand -> {
                            if (sizeCommand.alarmIntents != null) {
                                pendingIntents = sizeCommand.alarmIntents;
                            }
                            // A non-empty map only replaces the intents. An empty map also
                            // consumes the sticky event and triggers a reload.
                            if (pendingIntents.size() == 0) {
                                RxBus.getInstance().removeStickyEvent(PendingIntentMapCommand.class);
                                loadNotifications();
                            }
                        },
                        throwable -> {
                        });
        RxBus.getInstance().observeEvent(RefreshNotificationListCommand.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> loadNotifications(),
                        throwable -> {
                        });
        RxBus.getInstance().observeEvent(ShowCleanResultCommand.class)
                .compose(bindToLifecycle())
                .subscribe(command -> navigateToResult(),
                        throwable -> {
                        });
    }

    @Override
    protected void setupWindow() {
        // daoHelper is needed by initView, by every load and by every delete, so it must be
        // created before any of them run.
        daoHelper = new InformationProtectionNotificationDaoHelper();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_notification_list;
    }

    /**
     * The normal back action runs first. During a clean, the rotation and the progress animator
     * are also cancelled and finish is called.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (rotateAnimation != null) {
            cancelAnimations();
            finish();
        }
    }

    /**
     * Starts the bulk clean. It rebuilds a stored-notification object from every section that has
     * info and deletes them on a computation thread. The deletion is not awaited: the overlay, the
     * 1080 degree rotation, the 0 to 100 percent counter and the icon sequence all start at once.
     * The end of the progress animator is delivered to CleanProgressAnimatorListener.
     */
    @OnClick(2131362293)
    public void onCleanClick(View view) {
        if (AppActionUtils.isFastClick()) return;
        StatisticsAgent.logEvent("InformationProtection_MessageList_Clean_Click");
        hasCleaned = true;
        if (sections != null) {
            final List<InformationProtectionNotification> list = new ArrayList<>();
            for (NotificationSection section : sections) {
                NotificationInfo info = section.t;
                if (info != null) {
                    list.add(new InformationProtectionNotification(info.getId(), info.getPackageName(),
                            info.getAppName(), info.getTitle(), info.getText(), info.getTime(),
                            info.getIcon(), info.getIsOld()));
                }
            }
            // The delete result is discarded, so the animation neither waits for the delete nor
            // reflects its outcome.
            Observable.just(1)
                    .map(integer -> daoHelper.delete(list))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(integer -> {
                            },
                            throwable -> {
                            });
        }

        cleanOverlayView.setVisibility(View.VISIBLE);
        final View rotateView = cleanOverlayView.findViewById(R.id.rotate);
        final TextView percentTextView = cleanOverlayView.findViewById(R.id.percent);

        // The angle is 360 * (3000 / 1000f) = 1080 degrees, three turns around the view's centre.
        // The float division keeps any fractional seconds.
        rotateAnimation = new RotateAnimation(0, 360 * (animDuration / (float) 1000), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(animDuration);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        rotateView.startAnimation(rotateAnimation);

        // 初始化百分比动画
        progressAnimator = new ValueAnimator();
        progressAnimator.setFloatValues(0.0f, 1.0f);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.setDuration(animDuration);
        // The percent is the animated fraction times 100, truncated, so 0.456 shows as 45%.
        // Locale.ENGLISH keeps the digits ASCII.
        progressAnimator.addUpdateListener(valueAnimator -> percentTextView.setText(String.format(Locale.ENGLISH, "%d%%", (int) (valueAnimator.getAnimatedFraction() * 100))));
        progressAnimator.addListener(new CleanProgressAnimatorListener(this));
        progressAnimator.start();

        // This must come after rotateAnimation is set, because playIconAnimation returns at once
        // while that field is null.
        playIconAnimation(0);
    }


    /**
     * Marks every stored message as old in the database, mirrors the flag on the in-memory rows
     * and redraws. Later per-package counts in the delete handlers then look under the old flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        daoHelper.setUpMsgIsOld();
        // The adapter data is raw-cast to sections, and rows without info are skipped.
        for (NotificationSection section : (List<NotificationSection>) (List) adapter.getData()) {
            NotificationInfo info = section.t;
            if (info != null) {
                info.setIsOld(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Cleanup runs only when isActivityDestroyed reports true. Otherwise a stop leaves the adapter
     * and the animations as they are.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isActivityDestroyed()) {
            if (adapter != null) {
                adapter.releaseResources();
            }
            if (alphaAnimation != null) alphaAnimation.cancel();
            cancelAnimations();
        }
    }

    /**
     * Logs the event and opens InformationProtectionActivity, with repeat taps dropped.
     */
    @Override
    public void onFinish() {
        if (AppActionUtils.isFastClick()) return;
        StatisticsAgent.logEvent("InformationProtection_MessageList_Setting_Click");
        startActivity(new Intent(this, InformationProtectionActivity.class));
    }

    /**
     * Applies a loaded list only when the adapter and both layouts exist and no clean animation is
     * running. A null or empty list shows the empty layout and leaves sections unchanged.
     */
    private void showNotificationList(List<NotificationSection> list) {
        if (adapter != null) {
            if (rotateAnimation == null && mLayoutContent != null && mLayoutEmpty != null) {
                if (list == null || list.isEmpty()) {
                    mLayoutContent.setVisibility(View.GONE);
                    mLayoutEmpty.setVisibility(View.VISIBLE);
                } else {
                    sections.clear();
                    sections.addAll(list);
                    // An extra section built with (true, true) is inserted at index 1, after the
                    // first entry. A one-item list [a] becomes [a, extra]; a three-item list [a,
                    // b, c] becomes [a, extra, b, c].
                    sections.add(1, new NotificationSection(true, true));
                    adapter.setNewData(sections);
                    mLayoutContent.setVisibility(View.VISIBLE);
                    mLayoutEmpty.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Logs statistics, styles the title bar, creates the adapter and layout manager, shows a
     * one-time guide, adds the hidden clean overlay, then starts the first load.
     */
    @Override
    protected void initParams(Bundle bundle) {
        UserModel user = UserCache.getUser();
        if (user != null && !TextUtils.isEmpty(user.snid)) {
            StatisticsAgent.trackLoggedInUser();
        }
        // This literal must equal extraFromNotification.
        if (getIntent().getBooleanExtra("extra_from_notification", false)) {
            StatisticsAgent.logEvent("Sum_InformationProtection_Use");
            StatisticsAgent.logEvent("InformationProtection_Spamnotification_Clean_Show");
            StatisticsAgent.logEvent("SNS_Protected_Resident_Click");
        }
        StatisticsAgent.logEvent("InformationProtection_MessageList_Show");
        setStatusBarColor2(R.color.color_FED93E);
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.color_FED93E));
        titleBar.setSubPageTitle(R.string.app_name);
        titleBar.setPageRightBtn(this, R.drawable.btn_setting_black, -1);

        TextView textNote = (TextView) mLayoutEmpty.findViewById(R.id.text_note);
        textNote.setText(R.string.informatio_protection_note);

        adapter = new NotificationInfoAdapter(null, false);
        mRecyclerView.setLayoutManager(new CommonLinearManager(this));

        // 首次进入,显示清理通知指导弹框
        if (!KvStore.getInstance().getBoolean("information_protection_list_has_show_guide", false)) {
            // The flag is stored before the dialog is shown, so the guide is offered at most once,
            // even when the activity is finishing and the dialog is skipped.
            KvStore.getInstance().putBoolean("information_protection_list_has_show_guide", true);
            if (!isFinishing()) {
                StatisticsAgent.logEvent("InformationProtection_Guide_Show");
                new NotificationCleanGuideDialog().show(getSupportFragmentManager(), "");
            }
        }

        // The overlay is inflated with the content frame as parent so it gets that frame's layout
        // params, then added explicitly. Being added last, it sits above the activity layout.
        FrameLayout decorView = (FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content));
        if (decorView != null) {
            cleanOverlayView = LayoutInflater.from(this).inflate(R.layout.layout_cleanup_progress, decorView, false);
            animContainer = (RelativeLayout) cleanOverlayView.findViewById(R.id.anim_container);
            decorView.addView(cleanOverlayView); // 将布局添加到当前界面
            cleanOverlayView.setVisibility(View.GONE);
        }
        loadNotifications();
    }
}
