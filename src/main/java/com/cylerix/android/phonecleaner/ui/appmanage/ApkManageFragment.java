/*
 * Shows the APK-file trash found by a scan as expandable groups, lets the user tick whole groups
 * or single files, and deletes the ticked ones after an optional tip dialog. A presenter created
 * in onCreate does the scanning, selection and deletion, and this fragment draws its results
 * through showGroups, updateGroups and updateSelectedSize. A scan starts from onResume once
 * storage permission is held, or from lazyLoad, and the dataRequested flag lets only the first of
 * these calls start it. After a list is shown, manageStatus becomes 1 and is saved with the
 * instance state, so a recreated fragment reloads the presenter's cached groups instead of
 * scanning again.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.skyunion.ad.InnovaAdUtil;
import com.android.skyunion.ad.event.AdShowEvent;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.BaseFragment;
import com.android.pelrivik.baseui.widget.EmptyView;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.util.PermissionHelper;
import com.cylerix.android.phonecleaner.util.ThrottleGuard;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.FileSize;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/***************************
 * 软件管理—APK垃圾页面
 ****************************/
public class ApkManageFragment extends BaseFragment implements ApkManageView {
    /**
     * These view fields are assigned by ApkManageFragment_ViewBinding when the layout is bound and
     * set back to null by its unbind, so they can only be used between those two points.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;
    @BindView(R.id.group_main)
    Group mGroupContent;
    @BindView(R.id.layout_loading)
    View mLayoutLoading;
    @BindView(R.id.emptyView)
    EmptyView mEmptyView;

    /**
     * Created in onCreate, which runs before initView, onResume and lazyLoad.
     */
    private ApkManagePresenter presenter;
    /**
     * Built on the first non-empty updateGroups call and reused after that. The ad-event handler
     * in bindEvents redraws it, and an event that arrives before it exists throws inside that
     * handler's try block and is only printed.
     */
    private ApkTrashAdapter apkAdapter;
    // 标记是否已经发起过扫描请求，防止重复请求
    private boolean dataRequested = false;
    // 标记正在请求存储权限，防止onResume重复请求
    private boolean resumeBlocked = false;
    /**
     * A main-looper handler, so the delayed resumeBlocked resets and the posted group refreshes
     * after click callbacks always run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Saved under "apk_manage_status" in onSaveInstanceState and read back in initView. A
     * nonzero value makes lazyLoad restore the cached list instead of scanning again.
     */
    private int manageStatus = 0; // 页面状态，分组显示后置为1

    @Override
    public int getContentLayoutId() {
        return 2131558728;
    }

    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        hideStatusBar();
        hideTitleBar();

        // Only a recreated fragment has a bundle; a new one keeps manageStatus at 0 and takes the
        // scan path.
        if (savedInstanceState != null) {
            manageStatus = savedInstanceState.getInt("apk_manage_status", 0);
        }
        //初始化recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), 2131231815));
        mRecyclerView.addItemDecoration(divider);
        // Starts the delete button disabled with a zero size label, because 0 fails the size > 0
        // check in updateSelectedSize.
        updateSelectedSize(0);
    }

    @Override
    public void bindEvents() {
        // 广告状态变化后刷新列表
        RxBus.getInstance().observeEvent(AdShowEvent.class)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Events are dropped while the activity is gone or finishing, when
                    // ThrottleGuard.fastClick returns true for this fragment, and for unsuccessful
                    // ad shows; only a successful show redraws the list.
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
                        apkAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, throwable -> throwable.getMessage());
    }

    /**
     * With a saved nonzero status and cached groups in AppManageCache, the presenter reloads them.
     * Otherwise a scan starts only if storage permission is already held, and it goes through
     * loadApksOnce so it cannot run a second time alongside onResume.
     */
    @Override
    public void lazyLoad() {
        if (manageStatus != 0 && AppManageCache.hasTrashGroups()) {
            presenter.loadData();
        } else if (presenter != null && PermissionHelper.hasStoragePermission()) {
            loadApksOnce();
        }
    }

    /**
     * Hands the interstitial ad for this placement to runWhenResumed instead of showing it at
     * once; the lambda returns null only to satisfy its result type.
     */
    @Override
    public void onDataChanged() {
        runWhenResumed(() -> {
            InnovaAdUtil.INSTANCE.showInterstitial(getActivity(), "softmgr_result2_Insert");
            return null;
        });
    }

    /**
     * The presenter's delete dialog opens directly only when both stored flags read true: the tip
     * was shown before and the user chose not to be reminded. Otherwise a statistics event is sent
     * and the tip dialog is shown first, and its button leads to the same presenter dialog.
     */
    @OnClick(R.id.btn_delete)
    void onDeleteClick() {
        // 已经勾选不再提醒，则不再显示弹框
        if (KvStore.getInstance().getBoolean("uninstall_apk_delete_has_show_confirm", false)
                && KvStore.getInstance().getBoolean("uninstall_apk_delete_no_longer_remind", true)) {
            presenter.showDeleteDialog();
        } else {
            StatisticsAgent.onEvent("SoftwareManagement_ApkManagement_Delete_TipDialoge_Show");
            if (getActivity() != null && !getActivity().isFinishing()) {
                new ApkDeleteTipDialog(getContext(), view -> presenter.showDeleteDialog()).show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // manageStatus is 1 only after showGroups drew a list with a live activity, so only then
        // does the recreated fragment take the cache path in lazyLoad.
        outState.putInt("apk_manage_status", manageStatus);
        // Paired with presenter.loadData(), which lazyLoad uses when the saved status is
        // nonzero.
        presenter.saveCache();
    }

    /**
     * The presenter's loading is cancelled only when the activity is gone or finishing; an
     * ordinary stop, such as moving to the background, leaves the scan running so its result can
     * still be shown.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (getActivity() == null || getActivity().isFinishing()) {
            if (presenter != null) {
                presenter.cancelLoad();
            }
        }
    }

    /**
     * The page-view event is sent on every resume. After that, the fragment either asks the
     * presenter for storage permission or runs the one-time scan, which also runs when the
     * presenter is null.
     */
    @Override
    public void onResume() {
        super.onResume();

        StatisticsAgent.onEvent("SoftwareManagement_ApkManagement_Show");

        // 正在请求权限时不重复处理
        if (resumeBlocked) {
            return;
        }

        // 检测是否赋予手机存储权限
        if (presenter != null && !PermissionHelper.hasStoragePermission()) {
            // Set before the request so that resumes coming back from the permission screen return
            // early. It is cleared only by the delayed runnables posted from loadApksOnce and
            // releaseResumeLock.
            resumeBlocked = true;
            presenter.requestPermission(getActivity2());
        } else {
            // 数据只加载1次
            loadApksOnce();
        }
    }

    /***************************
     * 加载apk数据，只加载一次
     ****************************/
    void loadApksOnce() {
        // 延迟解除onResume的权限请求屏蔽
        if (mainHandler != null) {
            // The reset runs 300 ms later on the main thread and is posted on every call,
            // including when the scan was already requested, so each call reopens onResume's
            // permission check.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resumeBlocked = false;
                }
            }, 300);
        }
        // 保证数据只加载1次
        if (dataRequested) {
            // Returning here skips only the scan; the resumeBlocked reset above has already been
            // posted.
            return;
        }
        // Set before scanning, so calls from both onResume and lazyLoad start at most one scan.
        // Nothing in this class resets it.
        dataRequested = true;
        // 扫描apk
        if (presenter != null) {
            presenter.scanApkTrash();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this fragment as its ApkManageView.
        presenter = new ApkManagePresenter(getContext(), this);
    }

    // 显示分组列表
    @Override
    public void showGroups(final List<TrashGroup> groups, int status, final int initLengthOfFile) {
        // When the fragment has no context or its activity is gone or finishing, nothing is drawn
        // and manageStatus keeps its value. Otherwise the loading view is hidden, the groups are
        // drawn through updateGroups, and manageStatus becomes 1. The local status decides which
        // of these two cases applies.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            status = 1;
        } else {
            //保证分组显示后再显示内容布局
            mLayoutLoading.setVisibility(View.GONE);
            updateGroups(groups);
            status = 0;
        }

        if (status != 0) {
            return;
        }
        // From now on, lazyLoad and a recreated fragment restore from the cache instead of
        // scanning.
        manageStatus = 1;
    }

    /**
     * Posts the same 300 ms delayed reset of resumeBlocked as loadApksOnce, but does not touch
     * dataRequested and does not start a scan.
     */
    void releaseResumeLock() {
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resumeBlocked = false;
                }
            }, 300);
        }
    }

    // 显示分组列表
    @Override
    public void updateGroups(List<TrashGroup> groups) {
        // A null or empty list shows the empty view and hides the content group, and leaves any
        // existing adapter unchanged.
        if (groups == null || groups.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mGroupContent.setVisibility(View.GONE);
            return;
        }
        mGroupContent.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        // The adapter and its listeners are built only once, from the first non-empty list. Later
        // calls only call notifyDataSetChanged, which redraws whatever list the adapter already
        // holds.
        if (apkAdapter == null) {
            // 填充数据，展开分组
            apkAdapter = new ApkTrashAdapter();
            // The presenter applies the new tick state first. The group row is then redrawn in a
            // posted runnable, so the notify happens after the current click has been handled, and
            // it is skipped if the activity has gone by then.
            apkAdapter.groupClickListener = (groupPosition, groupSelected, clickedTrashGroup) -> {
                // 1.更新勾选情况
                presenter.selectGroup(groupSelected, clickedTrashGroup);
                // 2.异步更新父布局数据
                if (mainHandler != null) {
                    mainHandler.post(() -> {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        try {
                            apkAdapter.notifyGroupChanged(groupPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            };
            // Follows the same order for a single file: the presenter updates the selection, then
            // the posted refresh redraws the whole group at groupPosition, not only the child row.
            apkAdapter.childClickListener = (groupPosition, childPosition, childSelected, trashGroup, trashChild) -> {
                // 子有没有被勾选发生变化
                presenter.selectChild(childSelected, trashGroup, trashChild);
                // 异步更新父布局数据
                if (mainHandler != null) {
                    mainHandler.post(() -> {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        try {
                            apkAdapter.notifyGroupChanged(groupPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            };
            // Tapping a file's info area only records a statistics event.
            apkAdapter.childInfoListener = new ApkChildItemViewHolder.ApkManageListener() {
                @Override
                public void onChildInfoClick(final ApkInfo apkInfo, View v) {
                    StatisticsAgent.onEvent("SoftwareManagement_ApkManagement_ApkDetails_Install_Click");
                    apkInfo.getPath();
                }
            };
            apkAdapter.setItems(groups);
            mRecyclerView.setAdapter(apkAdapter);
            // Expansion state is cleared and only group 0 is then opened, so the first list shows
            // the first group open and the rest closed.
            apkAdapter.clearExpandState();
            if (groups.size() > 0) {
                apkAdapter.expandGroup(0);
            }
        } else {
            try {
                apkAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the byte count into a compact number plus its unit for the button label, and enables
     * the button only for a positive size, so 0 disables deletion.
     */
    @Override
    public void updateSelectedSize(long size) {
        FileSize value = FormatUtil.toFileSize(size);
        mBtnDelete.setText(getString(2131757120, NotificationUtils.formatSizeCompact(value) + value.unit));
        // 有选中内容时才可删除
        if (size > 0) {
            mBtnDelete.setEnabled(true);
        } else {
            mBtnDelete.setEnabled(false);
        }
    }
}
