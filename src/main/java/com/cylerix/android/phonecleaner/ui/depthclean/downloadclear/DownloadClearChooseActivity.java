/*
 * Shows five tabs of download-cleanup media, each a DownloadClearChooseFragment over its own
 * copied list, with bottom buttons for collect, delete and select-all that act on the selected
 * tab. initParams builds the fragments and tabs; populateTabs fills them, either from initView
 * when storage access is already granted or from onResume once access is granted after the
 * confirmation dialog. The lists come from the pending and current DownloadScanner objects kept in
 * ScanCache, and dataLoaded keeps them from being filled twice. Page changes and button presses
 * are reported as statistics events chosen by tab position.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.command.CleanResultEvent;
import com.cylerix.android.phonecleaner.data.v.ScanCache;
import com.cylerix.android.phonecleaner.ui.dialog.PermissionConfirmDialog;
import com.cylerix.android.phonecleaner.util.PermissionHelper;
import com.google.android.material.tabs.TabLayout;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.AppActionUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadClearChooseActivity extends BaseActivity {
    @BindView(R.id.ly_bottom)
    ViewGroup lyBottom;
    @BindView(R.id.layout_content)
    View mLayoutContent;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.btn_select_all)
    TextView tvBtnSelectAll;
    @BindView(R.id.btn_collect)
    TextView tvBtnCollect;
    @BindView(R.id.btn_del)
    TextView tvBtnDel;

    /**
     * One fragment per entry of tabTitleResIds, in the same order, so one index serves as pager
     * page, tab position and list position.
     */
    private List<DownloadClearChooseFragment> fragments;
    private TabPagerAdapter pagerAdapter;

    /** 是否已填充过数据 */
    private boolean dataLoaded;

    /**
     * Its length sets the number of tabs and fragments; populateTabs and the event switches
     * address positions 0 to 4, so they rely on exactly five entries.
     */
    private final int[] tabTitleResIds = {
            R.string.cleaner_tab_all_6_junk_Allfiles,
            R.string.cleaner_tab_all_6_junk_photos,
            R.string.cleaner_tab_all_6_junk_videos,
            R.string.cleaner_tab_all_6_junk_audio,
            R.string.cleaner_wifi_transfer_file,
    };

    @Override
    protected void initParams(Bundle savedInstanceState) {
        applyDefaultBackground();
        titleBar.setPageTitle("");
        tvBtnCollect.setEnabled(false);
        tvBtnDel.setEnabled(false);

        fragments = new ArrayList<>();
        for(int i = 0; i< tabTitleResIds.length; i++) {
            DownloadClearChooseFragment fragment = new DownloadClearChooseFragment();
            Bundle bundle = new Bundle();
            // Every fragment gets type 0; only its index differs, matching its tab position.
            bundle.putInt("extra_by_type", 0);
            bundle.putInt("extra_by_index", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        ArrayList<String> titleList = new ArrayList<>();
        for (int resId : tabTitleResIds) {
            titleList.add(getString(resId));
        }
        // If the copy throws, the empty array leaves the tab loop below with nothing to add.
        String[] tabTitles = new String[0];
        try {
            tabTitles = new String[titleList.size()];
            titleList.toArray(tabTitles);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setupWithViewPager builds tabs from the adapter, which supplies no page titles, so they
        // are removed and rebuilt from the string resources in the same order, keeping tab i on
        // page i.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.removeAllTabs();
        for (String tabTitle : tabTitles) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(tabTitle);
            mTabLayout.addTab(tab);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Refreshes the newly shown fragment and logs a show event for pages 1 to 4; page 0
            // logs nothing here.
            @Override
            public void onPageSelected(int position) {
                DownloadClearChooseFragment fragment = fragments.get(position);
                fragment.refreshAfterChange();
                switch (position) {
                    case 1:
                        StatisticsAgent.onEvent("DeepScan_MoreRecommendation_DownClean_Media_Show");
                        break;
                    case 2:
                        StatisticsAgent.onEvent("DeepScan_MoreRecommendation_DownClean_Files_Show");
                        break;
                    case 3:
                        StatisticsAgent.onEvent("DeepScan_MoreRecommendation_DownClean_BlueTeeth_Show");
                        break;
                    case 4:
                        StatisticsAgent.onEvent("DeepScan_MoreRecommendation_DownClean_Others_Show");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state
     * while neighbouring pages stay started.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the instance created in initParams, so data set on it by populateTabs is the
            // data the page shows.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_download_clean_detail;
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // With storage access the tabs are filled now; without it a confirmation dialog requests
        // access, and onResume fills them once access is present.
        if (PermissionHelper.hasStoragePermission()) {
            populateTabs();
        } else {
            // The dialog is not shown on an activity that is already finishing.
            if (!isFinishing()) {
                PermissionConfirmDialog permissionConfirmDialog = new PermissionConfirmDialog();
                permissionConfirmDialog.setListener(v -> PermissionHelper.requestStoragePermission(this, this, this));
                permissionConfirmDialog.show(getSupportFragmentManager(), "");

            }
        }
    }

    /**
     * Sets dataLoaded first so onResume does not fill the tabs again, then hands each tab its
     * list: tab 0 all pending media, tab 1 the pending cleanable media, tab 2 pending type 5, tab
     * 3 all current media and tab 4 pending type 3.
     */
    private void populateTabs() {
        dataLoaded = true;

        Intent intent = getIntent();
        boolean isFromMod = intent.getBooleanExtra("is_zq", false);
        int specialFileType = intent.getIntExtra("intent_app_special_file_type", 0);
        intent.getBooleanExtra("intent_app_special_to_arrange_child_for_no_arrange", false);
        titleBar.setSubPageTitle(R.string.downloadcleaner_myfiles);

        DownloadScanner pendingScanner = ScanCache.getDownloadClearPending();
        DownloadScanner currentScanner = ScanCache.getDownloadClearCurrent();
        // A missing scanner is replaced by a new one so the getters below are always called on a
        // non-null object.
        if (pendingScanner == null) pendingScanner = new DownloadScanner();
        if (currentScanner == null) currentScanner = new DownloadScanner();

        List<Media> beforeAllList = pendingScanner.getAllMedia();
        List<Media> beforeTrashList = pendingScanner.getCleanableMedia();
        List<Media> bluetoothList = pendingScanner.getMediaByType(5);
        List<Media> afterAllList = currentScanner.getAllMedia();
        List<Media> missingFileList = pendingScanner.getMediaByType(3);

        TextView textView = emptyView.findViewById(R.id.tv_empty_content);
        ImageView imageView = emptyView.findViewById(com.appsflyer.R.id.image);
        imageView.setImageResource(R.drawable.kongzhuangtai_pic_wenjian_2_2);
        textView.setText(R.string.nofiles_tip);
        // The empty view replaces the content only when both pending lists, all and cleanable, are
        // empty; the other three lists are not checked.
        if (beforeAllList.isEmpty() && beforeTrashList.isEmpty()) {
            mLayoutContent.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Each fragment gets cloned items, or null for an empty list, so changes made in one tab
        // do not touch the scanner's own Media objects or another tab's list.
        fragments.get(0).setMediaData(copyMediaList(beforeAllList), isFromMod, specialFileType, 1);
        fragments.get(1).setMediaData(copyMediaList(beforeTrashList), isFromMod, specialFileType, 1);
        fragments.get(2).setMediaData(copyMediaList(bluetoothList), isFromMod, specialFileType, 1);
        fragments.get(3).setMediaData(copyMediaList(afterAllList), isFromMod, specialFileType, 1);
        fragments.get(4).setMediaData(copyMediaList(missingFileList), isFromMod, specialFileType, 1);
        // Tabs the pager built while access was missing were set up with no list: build them again.
        for (DownloadClearChooseFragment fragment : fragments) {
            // Only fragments already added are detached and re-attached, and commitNow rebuilds
            // their views before this method returns; pages not yet added are created later by the
            // pager.
            if (fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().detach(fragment).commitNowAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().attach(fragment).commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * 返回列表中各Media的副本，空列表返回null
     */
    private List<Media> copyMediaList(List<Media> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            return null;
        }
        List<Media> result = new ArrayList<>();
        // If a clone throws, the loop stops and the items copied so far are returned, so the
        // result can be shorter than the input.
        try {
            for (Media m : mediaList) {
                result.add((Media) m.clone());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @OnClick
    void onClick(View view) {
        // Rapid repeat presses are dropped before any fragment is touched.
        if (AppActionUtils.isFastClick()) {
            return;
        }

        // The selected tab position equals the fragment index because tabs were added in fragments
        // order.
        DownloadClearChooseFragment fragment = fragments.get(mTabLayout.getSelectedTabPosition());
        switch (view.getId()) {
            case R.id.btn_collect:
                fragment.onCollect();
                logTabEvent("DeepScan_MoreRecommendation_DownClean_All_Share_Click",
                        "DeepScan_MoreRecommendation_DownClean_Media_Share_Click",
                        "DeepScan_MoreRecommendation_DownClean_Files_Share_Click",
                        "DeepScan_MoreRecommendation_DownClean_BlueTeeth_Share_Click",
                        "DeepScan_MoreRecommendation_DownClean_Others_Share_Click");
                break;
            case R.id.btn_del:
                fragment.onDelete();
                logTabEvent("DeepScan_MoreRecommendation_DownClean_All_Delete_Click",
                        "DeepScan_MoreRecommendation_DownClean_Media_Delete_Click",
                        "DeepScan_MoreRecommendation_DownClean_Files_Delete_Click",
                        "DeepScan_MoreRecommendation_DownClean_BlueTeeth_Delete_Click",
                        "DeepScan_MoreRecommendation_DownClean_Others_Delete_Click");
                break;
            case R.id.btn_select_all:
                fragment.onSelectAll();
                // The select-all button flips its own selected state on each press, independently
                // of the fragment.
                tvBtnSelectAll.setSelected(!tvBtnSelectAll.isSelected());
                logTabEvent("DeepScan_MoreRecommendation_DownClean_All_SelectAll_Click",
                        "DeepScan_MoreRecommendation_DownClean_Media_SelectAll_Click",
                        "DeepScan_MoreRecommendation_DownClean_Files_SelectAll_Click",
                        "DeepScan_MoreRecommendation_DownClean_BlueTeeth_SelectAll_Click",
                        "DeepScan_MoreRecommendation_DownClean_Others_SelectAll_Click");
                break;
            default:
                break;
        }
    }

    /**
     * Picks the event by selected tab position, 0 to 4 in argument order, and logs nothing for any
     * other position. For example, pressing delete on tab 2 sends the Files delete event.
     */
    private void logTabEvent(String allEvent,
                             String mediaEvent,
                             String filesEvent,
                             String bluetoothEvent,
                             String othersEvent) {
        int position = mTabLayout.getSelectedTabPosition();
        switch (position) {
            case (0):
                StatisticsAgent.onEvent(allEvent);
                break;
            case (1):
                StatisticsAgent.onEvent(mediaEvent);
                break;
            case (2):
                StatisticsAgent.onEvent(filesEvent);
                break;
            case (3):
                StatisticsAgent.onEvent(bluetoothEvent);
                break;
            case (4):
                StatisticsAgent.onEvent(othersEvent);
                break;
            default:
                break;
        }
    }

    /**
     * Covers the return from the permission request: only when access is now granted and the tabs
     * are still unfilled does it fill them. In that case it also posts a CleanResultEvent with 4,
     * the pending scanner's total size, 0 and true on RxBus. When initView already filled the
     * tabs, dataLoaded makes this method return early, so the event is posted only on this late
     * path and only when a pending scanner exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!PermissionHelper.hasStoragePermission() || dataLoaded) {
            return;
        }
        populateTabs();
        if (ScanCache.getDownloadClearPending() != null) {
            RxBus.getInstance().post(new CleanResultEvent(4, ScanCache.getDownloadClearPending().getTotalSize(), 0, true));
        }
    }
}
