/*
 * Lets the user browse and act on media of one file type. A pager holds an "all" tab and, only
 * when no package name is given, a second "other paths" tab. Data comes from ScanCache, which is
 * read once and cleared, or from a fresh directory scan when the cache is empty and the intent
 * asks for it. Setup happens in initData2, and only once storage permission is granted, either
 * from initView or from a later onResume. Clicks go to the fragment of the selected tab.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.cylerix.android.phonecleaner.R;
import com.jalvator.ads.optAdApi.AdHelper;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.constants.StorageConstants;
import com.cylerix.android.phonecleaner.data.v.ScanCache;
import com.cylerix.android.phonecleaner.ui.dialog.PermissionConfirmDialog;
import com.cylerix.android.phonecleaner.ui.media.scan.DirectoryMediaScanner;
import com.cylerix.android.phonecleaner.util.PermissionHelper;
import com.google.android.material.tabs.TabLayout;
import com.pelrivik.android.base.utils.AppActionUtils;

import java.util.ArrayList;
import java.util.List;

public class AppSpecialMediaChooseActivity extends BaseActivity {
    @BindView(R.id.ly_bottom)
    ViewGroup lyBottom;
    @BindView(R.id.tv_btn_send)
    TextView tvBtnSend;
    @BindView(R.id.tv_btn_save)
    TextView tvBtnSave;
    @BindView(R.id.tv_btn_del)
    TextView tvBtnDel;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.main_layout_content)
    View mLayoutContent;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.bottom_del_bar)
    View bottomDelBar;
    @BindView(R.id.btn_bottom_del)
    View btnBottomDel;
    private MediaPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    int fileType;
    AppSpecialMediaChooseFragment allMediaFragment;
    AppSpecialMediaChooseFragment otherMediaFragment;
    private String pkgName;

    private int showType = 0;
    private boolean initialized;
    /**
     * Returns null for null or empty input. Otherwise it clones each item, so the two fragments
     * never share Media objects. If a clone throws, the loop stops and only the copies made so far
     * are returned; with three items and a failure on the second, the list holds one item.
     */
    private List<Media> copyMediaList(List<Media> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        List<Media> result = new ArrayList<>();
        try {
            for (Media media : data) {
                result.add((Media) media.clone());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void initData2() {
        // Set first so onResume never runs this setup a second time.
        initialized = true;
        Intent intent = getIntent();
        boolean isZq = intent.getBooleanExtra("is_zq", false);
        fileType = intent.getIntExtra("intent_app_special_file_type", 0);
        int type = intent.getIntExtra("intent_app_special_image_calculate_type", 0);
        showType = intent.getIntExtra("intent_app_special_show_type", 0);
        pkgName = intent.getStringExtra("intent_app_special_pkg_name");

        // The fragment list feeds the pager adapter, so its size is the page count: 1 with a
        // package name, 2 without.
        fragments = new ArrayList<>();
        //全部文件
        allMediaFragment = new AppSpecialMediaChooseFragment();
        Bundle allArgs = new Bundle();
        allArgs.putInt("extra_by_type", 0);
        allMediaFragment.setArguments(allArgs);
        fragments.add(allMediaFragment);

        String[] arrayTabTitles = {
                getString(R.string.SpecialClean_Image_AllTab),
                getString(R.string.SpecialClean_Image_OtherPaths)
        };
        //其他
        if (TextUtils.isEmpty(pkgName)) {
            otherMediaFragment = new AppSpecialMediaChooseFragment();
            Bundle otherArgs = new Bundle();
            otherArgs.putInt("extra_by_type", 1);
            otherMediaFragment.setArguments(otherArgs);
            fragments.add(otherMediaFragment);
        }

        pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds tabs from the adapter, which supplies no titles, so the tabs
        // are rebuilt right after with text.
        mTabLayout.setupWithViewPager(mViewPager);
        // With a package name there is only one page, so its single tab is hidden.
        if (!TextUtils.isEmpty(pkgName)) {
            arrayTabTitles = new String[]{
                    getString(R.string.SpecialClean_Image_AllTab)
            };
            mTabLayout.removeAllTabs();
            mTabLayout.addTab(mTabLayout.newTab().setText(arrayTabTitles[0]));
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.removeAllTabs();
            mTabLayout.addTab(mTabLayout.newTab().setText(arrayTabTitles[0]));
            mTabLayout.addTab(mTabLayout.newTab().setText(arrayTabTitles[1]));
        }
        mViewPager.addOnPageChangeListener(new MediaPageChangeListener(this));

        boolean toArrangeChild = intent.getBooleanExtra("intent_app_special_to_arrange_child_for_no_arrange", false);
        // Picks the title by file type: 1 image, 2 video, 3 another string resource, 4 APK, and
        // resource id 0 for any other value.
        titleBar.setSubPageTitle(fileType == 1 ? R.string.Adjustments_Trash_Image
                : fileType == 2 ? R.string.Adjustments_Trash_Video
                : fileType == 3 ? 2131755751
                : fileType == 4 ? R.string.Adjustments_Trash_APK
                : 0);
        List<Media> media = ScanCache.getMediaResults();
        // Clearing the cache means the same results are handed out only once.
        ScanCache.setMediaResults(null);
        // 没有缓存数据时重新扫描整理
        if (AdHelper.isEmpty(media) && toArrangeChild) {
            DirectoryMediaScanner scanner = new DirectoryMediaScanner(StorageConstants.rootDirs, fileType);
            scanner.scan();
            media = scanner.getMediaList();
        }
        TextView tvEmpty = emptyView.findViewById(R.id.label);
        ImageView ivEmpty = emptyView.findViewById(R.id.image);
        ivEmpty.setImageResource(R.drawable.l_image_empty);
        // Type 0 gets the general no-media text; any other type gets the similar-shots text.
        if (type == 0) {
            tvEmpty.setText(R.string.Scanning_NoMediaGeneral);
        } else {
            tvEmpty.setText(R.string.SpecialClean_SimilarShots_NoguideTV);
        }

        if (null == media || media.isEmpty()) {
            // 没有数据，显示空页面
            mLayoutContent.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Each fragment receives its own copy, which is null when there is no media.
        allMediaFragment.setMediaData(copyMediaList(media), isZq, fileType, type, showType);
        if (otherMediaFragment != null) {
            otherMediaFragment.setMediaData(copyMediaList(media), isZq, fileType, type, showType);
        }

        // Show type 1 swaps the normal bottom bar for the delete bar.
        if (showType == 1) {
            bottomDelBar.setVisibility(View.VISIBLE);
            lyBottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        // After a click has set status, initView does nothing more.
        if (status != 0) {
            return;
        }
        // Without permission, a dialog asks the user; its listener requests storage permission,
        // and onResume finishes setup once permission has been granted.
        if (PermissionHelper.hasStoragePermission()) {
            initData2();
        } else {
            if (!isFinishing()) {
                PermissionConfirmDialog confirmDialog = new PermissionConfirmDialog();
                confirmDialog.setListener(
                        view -> PermissionHelper.requestStoragePermission(this, AppSpecialMediaChooseActivity.this, AppSpecialMediaChooseActivity.this));
                confirmDialog.show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * 0 until the first click that gets past the fast-click check, then 1. It is saved with the
     * instance state, and initParams finishes a recreated activity whose saved status is non-zero.
     */
    private int status = 0;

    @OnClick
    void onClick(View view) {
        if (AppActionUtils.isFastClick())
            return;

        status = 1;
        AppSpecialMediaChooseFragment fragment;
        // Tab 0 maps to the all-media fragment, and any other tab to the other-paths fragment.
        // That fragment is null when a package name was given, so the click is dropped.
        if (mTabLayout.getSelectedTabPosition() == 0) {
            fragment = allMediaFragment;
        } else {
            fragment = otherMediaFragment;
        }
        if (fragment == null)
            return;
        switch (view.getId()) {
            case R.id.tvBtnAll:
            case R.id.tvBtnOk:
                fragment.onSelectAll();
                break;
            case R.id.tv_btn_del:
                fragment.onDeleteSelected();
                break;
            case R.id.tv_btn_send:
                fragment.onSendSelected();
                break;
            case R.id.tv_btn_save:
                fragment.onDeselectAll();
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where permission was granted after initView already ran.
        if (PermissionHelper.hasStoragePermission() && !initialized) {
            initData2();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {

        // Saved so a recreated activity can tell that the user had already acted.
        outState.putInt("appspecialmediachoose_status", status);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_special_media_choose;
    }

    @Override
    protected void initParams(Bundle bundle) {
        applyDefaultBackground();
        titleBar.setPageTitle("");

        if (bundle != null) {
            // A non-zero saved status closes the recreated screen before any setup.
            status = bundle.getInt("appspecialmediachoose_status", 0);
            if (status != 0) {
                finish();
                return;
            }
        }
        // All three action buttons start unselected.
        tvBtnSave.setSelected(false);
        tvBtnSend.setSelected(false);
        tvBtnDel.setSelected(false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setupWindow() {
    }


    @SuppressLint("ValidFragment")
    private class MediaPagerAdapter extends FragmentPagerAdapter {

        MediaPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible fragment reaches RESUMED; off-screen pages stay
            // at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // Reads the fragments list, so the adapter must not be queried before initData2 fills
            // it.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }
}
