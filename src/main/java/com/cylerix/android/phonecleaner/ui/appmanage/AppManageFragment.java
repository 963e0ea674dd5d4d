/*
 * Lists installed apps with their sizes, lets the user tick apps one by one or all at once, and
 * uninstalls the ticked apps one after another through the system uninstall screen. The presenter
 * loads the list only once usage-access permission is granted and sends its results through
 * updateAppList and updateSingleAppSize. Missing icons are fetched on an IO thread before the
 * adapter receives the list. onUninstallClick queues the selected apps, each onActivityResult
 * unticks the app just handled and starts the next, and an empty queue leads to an interstitial
 * offer and a delayed clearing of the static package markers. Every tick change goes through
 * refreshSelectionState, which keeps the choose-all icon and the uninstall button in step.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.skyunion.ad.InnovaAdUtil;
import com.android.skyunion.ad.event.AdLoadEvent;
import com.android.skyunion.ad.event.AdShowEvent;
import com.android.pelrivik.baseui.BaseFragment;
import com.android.pelrivik.baseui.dialog.PermissionSingleDialog;
import com.android.pelrivik.baseui.widget.EmptyView;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.model.AppInfo;
import com.cylerix.android.phonecleaner.data.UseReportHelper2;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity;
import com.cylerix.android.phonecleaner.util.PermissionHelper2;
import com.cylerix.android.phonecleaner.util.ThrottleGuard;
import com.cylerix.android.phonecleaner.util.ToastUtils;
import com.cylerix.android.phonecleaner.widget.PermissionManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.FileSize;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/***************************
 * 软件管理—选择卸载软件页面
 ****************************/
public class AppManageFragment extends BaseFragment implements AppManageView {
    /**
     * Package name of the app whose uninstall screen is open. It is set in uninstallNext and
     * cleared in onActivityResult and 500 ms after the queue runs out. Because it is static, other
     * classes can read it without a reference to the fragment.
     */
    public static String uninstallingPackage;
    /**
     * This class never sets it; it only clears it in the same delayed reset at the end of
     * uninstalling.
     */
    public static String pendingPackageName;
    @BindView(R.id.rl_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_uninstall)
    Button mBtnUninstall;
    @BindView(R.id.tv_count)
    TextView mTvCount;
    @BindView(R.id.tv_size)
    TextView mTvSize;
    @BindView(R.id.iv_choose_all)
    ImageView mIvChooseAll;
    @BindView(R.id.group_content)
    Group mGroupContent;
    @BindView(R.id.layout_loading)
    View mLayoutLoading;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    private AppManagePresenter presenter;
    private AppAdapter appAdapter;
    private PermissionSingleDialog permissionDialog;
    /**
     * Queue of apps still to uninstall. onUninstallClick fills it and uninstallNext takes items
     * from its front.
     */
    private List<AppInfo> appsToUninstall = new ArrayList<>();
    /**
     * The app whose uninstall screen was opened last; onActivityResult unticks it whatever result
     * comes back.
     */
    private AppInfo currentApp;
    /**
     * List size when uninstall was pressed. updateAppList compares it with the new list size to
     * decide whether to flag the deletion toast, and a value of 0 turns that check off.
     */
    private int previousCount;
    // 标记是否已发起扫描
    private boolean scanStarted = false;
    // 标记是否需要显示卸载完成提示
    private boolean deletionToastPending = false;
    // 页面状态，列表显示后置为1，用于保存和恢复页面状态
    private int manageStatus = 0;

    @Override
    public int getContentLayoutId() {
        return 2131558729;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        hideStatusBar();
        hideTitleBar();

        // Only a recreated fragment has a bundle, so a new one starts at 0 and scans from
        // onResume.
        if (savedInstanceState != null) {
            manageStatus = savedInstanceState.getInt("app_manage_status", 0);
        }

        // The adapter is made once and starts with no data. refreshSelectionState at the end of
        // this method already reads that empty data, which leaves the uninstall button disabled.
        appAdapter = new AppAdapter();
        appAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap anywhere on the row toggles its selection, just as the check icon does. If
                // getItem fails, item stays null and the tap is ignored.
                AppInfo item = null;
                try {
                    item = appAdapter.getItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (item != null) {
                    item.setSelected(!item.isSelected());
                    try {
                        appAdapter.notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    refreshSelectionState();
                }
            }
        });
        appAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the check icon counts here; taps on the row's other child views do nothing.
                if (view.getId() == R.id.iv_check) {
                    AppInfo item = null;
                    try {
                        item = appAdapter.getItem(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (item != null) {
                        item.setSelected(!item.isSelected());
                        try {
                            appAdapter.notifyItemChanged(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        refreshSelectionState();
                    }
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        try {
            // If the divider cannot be built, only the divider is lost; the rest of the list setup
            // still runs.
            DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(ContextCompat.getDrawable(getContext(), 2131231637));
            mRecyclerView.addItemDecoration(divider);
        } catch (Throwable r) {
            r.printStackTrace();
        }
        // Item animations are turned off, so the notifyItemChanged calls made on each tick redraw
        // rows without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(appAdapter);
        refreshSelectionState();
    }

    @Override
    public Activity getActivity3() {
        return getActivity();
    }

    @Override
    public void bindEvents() {
        // 广告事件成功后显示卸载提示
        RxBus.getInstance().observeEvent(AdLoadEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(adLoadEvent -> {
                    // Any successful ad-load event shows the deletion toast, but only if one is
                    // flagged.
                    if (!adLoadEvent.isSuccess()) {
                        return;
                    }
                    showDeferredToast();
                }, throwable -> { });
        // 广告状态变化后刷新列表
        RxBus.getInstance().observeEvent(AdShowEvent.class)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Events are dropped while the activity is gone or finishing, when
                    // ThrottleGuard.fastClick returns true for this fragment, and for unsuccessful
                    // shows.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (ThrottleGuard.fastClick(this)) {
                        return;
                    }
                    if (!event.isSuccess()) {
                        return;
                    }
                    try {
                        appAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, throwable -> throwable.getMessage());
    }

    /**
     * Rebuilds the uninstall queue from the current ticks in list order, records the list size for
     * the later toast check, reports the total selected bytes, and opens the first uninstall
     * screen. For example, ticking apps of 10 MB and 5 MB queues both and reports 15 MB.
     */
    @OnClick
    void onUninstallClick() {
        StatisticsAgent.onEvent("SoftwareManagement_UninstallSoftware_Uninstall_Click");
        appsToUninstall.clear();
        List<AppInfo> data = appAdapter.getData();
        previousCount = data.size();
        long selectedSize = 0L;
        for (AppInfo appInfo : data) {
            if (appInfo.isSelected()) {
                appsToUninstall.add(appInfo);
                selectedSize += appInfo.getSize();
            }
        }

        UseReportHelper2.reportExtraSize(selectedSize);

        uninstallNext();
    }

    /**
     * This only restores saved state: with a nonzero saved status and a cached app list, the
     * presenter restores it. Scanning starts only in onResume, never here.
     */
    @Override
    public void lazyLoad() {
        if (manageStatus != 0 && AppManageCache.hasAppList()) {
            presenter.restoreState();
        }
    }

    /**
     * Runs when an uninstall screen returns, whether or not the app was removed and whatever the
     * request code. The app just handled is unticked and the counters are redrawn, the in-progress
     * package is cleared, and the next queued app is started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 取消之前应用的选中状态
        if (currentApp != null) {
            currentApp.setSelected(false);
            try {
                appAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshSelectionState();
        }
        uninstallingPackage = null;
        uninstallNext();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // manageStatus is 1 only after updateAppList ran with a live activity. Only then does
        // lazyLoad restore from the cache, and onResume skips a rescan while the cache still holds
        // the list.
        outState.putInt("app_manage_status", manageStatus);
        presenter.saveState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AppManagePresenter<>(getContext(), this);
    }

    /**
     * Stops the icon-loading task so its result is not delivered after destruction, then asks the
     * presenter to cancel its own loading.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        if (presenter != null) {
            presenter.cancelLoading();
        }
    }

    /**
     * On every resume the permission popups are dismissed and the page event is sent. Once a scan
     * has started, the permission check and the scan are skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatisticsAgent.onEvent("SoftwareManagement_UninstallSoftware_Show");
        AppContext.post(PermissionManager::dismissAllPermissions);
        PermissionManager.dismissBackPop(false);

        // 防止重复扫描
        if (scanStarted) {
            return;
        }
        // 检测未授权应用使用权限
        List<?> statInfoList = PermissionHelper2.getUsagePermissionList(getContext());
        // A non-empty list means a usage permission is still missing. The dialog then sends the
        // user to usage-access settings and, 88 ms later, opens the guide screen if the activity
        // is still alive.
        if (statInfoList.size() != 0) {
            //判断弹出窗口的状态
            if (permissionDialog == null || !permissionDialog.isVisible()) {
                // A new dialog is made only when there is none or the old one is not visible, so
                // repeated resumes do not stack dialogs.
                permissionDialog = new PermissionSingleDialog();
                permissionDialog.setPermission(PermissionHelper2.getAppUsePermissionText(getContext()));
                permissionDialog.setDescResId(2131756486);
                permissionDialog.setConfirmClick(() -> {
                    PermissionsHelper.openUsageAccessSettings(getActivity(), 0);
                    // 延迟打开引导页
                    AppContext.postDelayed(() -> {
                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            GuideUsageActivity.start(activity, 0);
                        }
                    }, 88L);
                    return null;
                });
                if (!getActivity().isFinishing()) {
                    permissionDialog.show(getActivity().getSupportFragmentManager(), "");
                }
            }
        } else {
            // With permission granted, any dialog left from an earlier resume is closed without a
            // state-loss check.
            if (permissionDialog != null) {
                permissionDialog.dismissAllowingStateLoss();
                permissionDialog = null;
            }
            // 一切都许可后才开始执行扫描
            if (manageStatus == 0 || (manageStatus != 0 && !AppManageCache.hasAppList())) {
                // A scan runs when no list has been shown yet, or when a restored status has no
                // cached list to restore from. In every other case the list comes from lazyLoad's
                // restore.
                scanStarted = true;
                presenter.loadAppList();
            }
        }
    }

    /**
     * The icon's selected state acts as the toggle: one tap ticks every app and the next unticks
     * them all. refreshSelectionState then picks the icon image again from the counts.
     */
    @OnClick
    void chooseAll() {
        boolean selected = !mIvChooseAll.isSelected();
        mIvChooseAll.setSelected(selected);
        mIvChooseAll.setImageResource(selected ? 2131231313 : 2131232557);
        for (AppInfo appInfo : appAdapter.getData()) {
            appInfo.setSelected(selected);
        }
        appAdapter.notifyDataSetChanged();
        refreshSelectionState();
    }

    /**
     * With a live activity, this hides the loading view, switches between the empty view and the
     * content, and starts loading icons off the main thread. The adapter receives the list only
     * after that task finishes, so refreshSelectionState here still sees the adapter's earlier
     * data, while the size and count come from the new list. manageStatus becomes 1 only in this
     * branch.
     */
    @Override
    public void updateAppList(@Nullable List<? extends AppInfo> appInfos, long totalSize, boolean showIcon, boolean isUsageStatOpNotProvide) {
        int status;
        if (getActivity() == null || getActivity().isFinishing()) {
            status = 1;
        } else {
            //保证分组显示后再显示内容布局
            mLayoutLoading.setVisibility(View.GONE);
            appAdapter.setShowLastUsed(isUsageStatOpNotProvide);
            status = 0;
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (appInfos == null || appInfos.isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mGroupContent.setVisibility(View.GONE);
                } else {
                    mGroupContent.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);

                    // 创建解析任务
                    loadDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) {
                            //缓存应用图标
                            for (AppInfo appInfo : appInfos) {
                                // Icons are held through WeakReference, so an entry whose icon was
                                // garbage-collected has a non-null reference with a null value and
                                // is loaded again.
                                if (appInfo.getIcon() == null || appInfo.getIcon().get() == null) {
                                    appInfo.setIcon(new WeakReference<>(AppInstallReceiver.getAppIcon(appInfo.getPackageName())));
                                }
                            }
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aBoolean -> {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                // For example, with 20 apps before uninstalling and 18 after the
                                // rescan, previousCount becomes 18 and the toast is flagged. It
                                // appears on the next showDeferredToast call, which comes from an
                                // ad-load event or from the uninstall flow.
                                appAdapter.setNewData((List<AppInfo>) appInfos);
                                // 卸载过后，如果应用数发生改变，标记需要显示提示
                                if (previousCount != 0 && previousCount != appInfos.size()) {
                                    previousCount = appInfos.size();
                                    deletionToastPending = true;
                                }
                            }, throwable -> throwable.getMessage());
                }

                updateTotalSize(totalSize);
                int count = 0;
                if (appInfos != null && appInfos.size() > 0) {
                    count = appInfos.size() - 1;
                }
                mTvCount.setText(getString(2131757125, String.valueOf(count)));
                refreshSelectionState();
            }
        }

        if (status != 0) {
            return;
        }
        manageStatus = 1;
    }

    /**
     * Updates the header total and redraws only the row holding this exact AppInfo object, matched
     * by reference and not by equals. An entry that is not in the adapter only changes the total.
     */
    @Override
    public void updateSingleAppSize(AppInfo appInfo, long totalSize) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        updateTotalSize(totalSize);
        // 刷新对应条目
        List<AppInfo> dataList = appAdapter.getData();
        for (int i = 0; i < dataList.size(); i++) {
            if (appInfo == dataList.get(i)) {
                try {
                    appAdapter.notifyItemChanged(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Handle on the icon-loading task, which onDestroy disposes.
     */
    private Disposable loadDisposable = null;

    /**
     * Shows the total as a compact number followed by its unit.
     */
    private void updateTotalSize(long bytes) {
        FileSize fileSize = FormatUtil.toFileSize(bytes);
        mTvSize.setText(NotificationUtils.formatSizeCompact(fileSize) + fileSize.unit);
    }

    /**
     * Everything is worked out from the adapter's data. The choose-all icon has three images, for
     * none, all and some ticked, and the button shows the selected byte total and is enabled only
     * above zero. With an empty list, selectedCount 0 also equals total 0, but the none case is
     * checked first.
     */
    private void refreshSelectionState() {
        // 更新全选按钮
        List<AppInfo> data = appAdapter.getData();
        int total = data.size();
        int selectedCount = 0;
        long selectedSize = 0;
        for (AppInfo appInfo : data) {
            if (appInfo.isSelected()) {
                selectedCount++;
                selectedSize += appInfo.getSize();
            }
        }
        if (selectedCount == 0) {
            mIvChooseAll.setImageResource(2131232557);
        } else if (selectedCount == total) {
            mIvChooseAll.setImageResource(2131231313);
        } else {
            mIvChooseAll.setImageResource(2131232816);
        }
        // 更新卸载按钮文字
        FileSize fileSize = FormatUtil.toFileSize(selectedSize);
        mBtnUninstall.setText(getString(2131757131, NotificationUtils.formatSizeCompact(fileSize) + fileSize.unit));
        if (selectedSize > 0) {
            mBtnUninstall.setEnabled(true);
        } else {
            mBtnUninstall.setEnabled(false);
        }
    }

    /**
     * Takes the app at the head of the queue, stores its package in uninstallingPackage, and opens
     * the system delete screen for its package: URI with request code 100. onActivityResult calls
     * back here for the next app. If no activity handles the intent, the exception is only
     * printed.
     */
    private void uninstallNext() {
        // 依次卸载选中的应用
        if (appsToUninstall.size() > 0) {
            // A toast flagged by an earlier rescan is shown before each uninstall screen opens.
            showDeferredToast();
            currentApp = appsToUninstall.remove(0);
            uninstallingPackage = currentApp.getPackageName();
            Uri packageURI = Uri.parse("package:" + currentApp.getPackageName());
            Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
            try {
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // 全部卸载完成后展示插屏广告
            runWhenResumed(() -> {
                // 插屏广告展示失败时再显示删除提示
                resultAdShown = InnovaAdUtil.INSTANCE.showInterstitial(getActivity(), "softmgr_result_Insert");
                // Once the queue is empty, the interstitial is handed to runWhenResumed, and the
                // deletion toast is shown only when showInterstitial returns false.
                if (!resultAdShown) {
                    showDeferredToast();
                }
                return null;
            });

            // The static markers are cleared 500 ms later on the main looper, not at once.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    uninstallingPackage = null;
                    pendingPackageName = null;
                }
            }, 500);
        }
    }

    /***************************
     * 插屏广告是否已展示
     ****************************/
    private boolean resultAdShown;

    /***************************
     * 显示卸载完成提示
     ****************************/
    private void showDeferredToast() {
        // The flag is reset before the toast is shown, so each flagged deletion gives one toast
        // however many callers reach this point.
        if (deletionToastPending) {
            deletionToastPending = false;
            ToastUtils.showToastResource(2131755111);
        }
    }
}
