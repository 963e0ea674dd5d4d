/*
 * Runs a cleaning screen for chat apps: it scans either one app, whose package arrives in the
 * intent, or every supported installed app, and plays a scanning animation until results come
 * back. The scan runs in AppSpecialCleanPresenterImpl, created in setupWindow and cast at each
 * use. The presenter reports back through the view callbacks that fill the image, video, audio and
 * file groups, the per-app junk list and the selected-size header. Selection lives in the
 * AppSpecialTrash items, and hideLoading re-reads it to set the clear button and the three-state
 * select-all icon. onSaveInstanceState writes the lists to files named by a key stored in the
 * Bundle, and initParams reads them back to redraw the results without scanning again.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import core.base.data.json.utils.JsonUtils;
import common.ui.util.DpUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.android.skyunion.ad.AdReportUtil;
import com.android.skyunion.ad.InnovaAdUtil;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.event.SpecialistAppInstallEvent;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.android.skyunion.statistics.StatisticsFacade;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.command.UnusedCommandI;
import com.cylerix.android.phonecleaner.constants.AppSpecialClean;
import com.cylerix.android.phonecleaner.data.model.AppSpecialTrash;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog;
import com.cylerix.android.phonecleaner.util.AppUtils;
import com.cylerix.android.phonecleaner.util.SocialAppSortManager;
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils;
import com.cylerix.android.phonecleaner.util.ToastUtils;
import com.cylerix.android.phonecleaner.widget.CarouselView;
import com.jalvator.ads.optAdApi.AdHelper;
import com.jalvator.ads.optAdApi.f.Destroyable;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.BaseActivity2;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.FileUtils;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.RemoteConfigUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the AppSpecialCleanView for the presenter, and also hosts the ads shown on the scan and
 * result stages.
 */
public class AppSpecialCleanNewActivity extends BaseActivity implements AppSpecialCleanView {

   
    /**
     * Lottie scan animation: started in initParams, cancelled once results are shown, and
     * cancelled again in onStop when the activity is being destroyed.
     */
    @BindView(2131364539)
    LottieAnimationView lat_anim;
    @BindView(2131364752)
    ScrollView vgResult;
    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(2131364541)
    ViewGroup ly_new_ad;
    /**
     * Overlay that holds the scan animation; while it is visible, onBackPressed shows a toast
     * instead of leaving.
     */
    @BindView(2131364491)
    View cl_anim;
    /**
     * Its text and enabled state come only from hideLoading, based on the presenter's selected
     * size.
     */
    @BindView(2131364945)
    TextView tvBtnClear;
    

    
    /**
     * The four group containers are shown or hidden by setGroupVisible, depending on whether their
     * list has items, and each one is also a click target that opens its detail page.
     */
    @BindView(2131365029)
    ViewGroup lyImg;
    
    @BindView(2131365034)
    ViewGroup lyVideo;
    
    @BindView(2131365025)
    ViewGroup lyFile;
    
    @BindView(2131365038)
    ViewGroup lyAudio;
    /**
     * Package taken from the intent extra; when empty the screen works across all supported apps,
     * and when set the junk select-all row is disabled and the per-app junk list is not built.
     */
    private String pkgName;
    /**
     * Set up in initParams with its text resources and a CleanNewDialogListener that holds this
     * activity.
     */
    private CommonDialog dialog3;

    private AppSpecialCleanPresenter presenter;
    /**
     * These lists keep the last data delivered by the presenter callbacks so that
     * onSaveInstanceState can write it out; videoList comes from showDeletedItems, voiceList from
     * showCleaningItems and docList from showVideos.
     */
    ArrayList<AppSpecialTrash> trashList;
    ArrayList<Media> imageList;
    ArrayList<Media> videoList;
    ArrayList<Media> voiceList;
    ArrayList<Media> docList;

    @BindView(2131362884)
    LinearLayout mLayoutUselessAppList;
    @BindView(2131364749)
    TextView tvTrashSize;
    @BindView(2131363960)
    TextView tvTrash;
    @BindView(2131364750)
    TextView tvTrashType;
    @BindView(2131364389)
    TextView tvRamFreeSize;
    @BindView(2131365055)
    View uselessFileLayout;
    @BindView(2131363985)
    ImageView ivUselessFileSelect;
    @BindView(2131365003)
    TextView tvVideoFileType;
    @BindView(2131365014)
    TextView typeVideoDesc;
    @BindView(2131363925)
    RecyclerView recyclerViewTypeVideo;

    @BindView(2131365026)
    TextView tvOhterFileType;
    @BindView(R.id.tvAudioFileType)
    TextView tvAudioFileType;
    @BindView(R.id.typeVoiceDesc)
    TextView typeVoiceDesc;

    @BindView(R.id.tvImgFileType)
    TextView tvImgFileType;
    @BindView(R.id.typeImgDesc)
    TextView typeImgDesc;
    @BindView(2131363924)
    RecyclerView recyclerViewTypePic;
    @BindView(R.id.ad_divider)
    View ad_divider;
    @BindView(R.id.carouselView)
    CarouselView carouselView;

    @BindView(2131362208)
    TextView tv_clean_title;
    @BindView(2131365065)
    ViewGroup vgClean;
    @BindView(2131363920)
    TextView typeFileDesc;
    /**
     * Stays -1 until the first showLoading call and is then 1; it is saved in the Bundle, so a
     * restored instance neither repeats the interstitial nor skips the restore path.
     */
    int useStatus = -1;
    /**
     * Byte totals per group, each set by its show callback and saved in the Bundle under its own
     * key.
     */
    long imageSize = 0;
    long videoSize = 0;
    long voiceSize = 0;
    long docSize = 0;

    /**
     * Last value passed to showSelectedSize; kept so it can be saved and restored.
     */
    long trashSize = 0;
    long uselessFileSize = 0;

    /**
     * Handle returned by the native-ad helper; it is destroyed before a new ad replaces it and
     * again in onStop once the activity is being destroyed.
     */
    private Destroyable nativeAd = null;


    private void checkAllGroupsEmpty() {
        if (lyImg.getVisibility() == View.GONE && lyVideo.getVisibility() == View.GONE && lyFile.getVisibility() == View.GONE && lyAudio.getVisibility() == View.GONE) {

        }
    }

    /**
     * Brings back what initParams hid during the scan: the result scroll view, the subtitle and
     * the left title-bar button.
     */
    public void showResultView() {
        if (vgResult != null) {
            vgResult.setVisibility(View.VISIBLE);
        }
        titleBar.getSubTitle().setVisibility(View.VISIBLE);
        titleBar.setPageLeftVisible();
    }

    /**
     * Switches the screen from scanning to results: it logs the result event, stops both
     * animations, hides the scan overlay and then reveals the result view.
     */
    @Override
    public void showLoading() {
        StatisticsAgent.onEvent("WhatsAppCleaning_ScanResult_Show");


        if (carouselView != null) {
            carouselView.cancelAnimation();
        }

        lat_anim.cancelAnimation();
        cl_anim.setVisibility(View.GONE);

        // useStatus is -1 only before the first call, so the interstitial is queued at most once
        // per instance, and runOnResume delays it until the activity is resumed.
        if (useStatus == -1) {
            runOnResume(() -> {
                //插页广告
                InnovaAdUtil.INSTANCE.showInsertAd(
                        AppSpecialCleanNewActivity.this,
                        "WhatsClean_List_Insert",
                        false);
                return null;
            });
        }
        useStatus = 1;
        showResultView();
    }

    /**
     * Refreshes the clear button and the select-all icon from the presenter's state; it runs after
     * every junk-row toggle and on the restore path.
     */
    @Override
    public void hideLoading() {
        long selSize = ((AppSpecialCleanPresenterImpl) presenter).getSelectedSize();
        // With nothing selected the button is disabled and shows a fixed label, so a clean cannot
        // start on zero bytes.
        if (selSize <= 0) {
            tvBtnClear.setEnabled(false);
            tvBtnClear.setText(2131757509);
        } else {
            String selSizeFormat = FormatUtil.formatSize(selSize);
            tvBtnClear.setEnabled(true);
            // In all-apps mode the label is the text plus the formatted size, for example "<label>
            // 12.5 MB"; in single-app mode it is a fixed text.
            if (TextUtils.isEmpty(pkgName)) {
                tvBtnClear.setText(String.format(Locale.ENGLISH, "%s %s", getString(2131755886), selSizeFormat));
            } else {
                tvBtnClear.setText(2131757513);
            }
        }
        //判断选中状态
        List<AppSpecialTrash> appSpecialTrashes = ((AppSpecialCleanPresenterImpl) presenter).getTrashList();
        // With no junk items the icon keeps whatever state it already has.
        if (appSpecialTrashes == null || appSpecialTrashes.isEmpty()) {
            return;
        }
        int selCount = 0;
        for (AppSpecialTrash appSpecialTrash : appSpecialTrashes) {
            if (appSpecialTrash.isSelected()) {
                selCount++;
            }
        }

        // Three icon states: none selected, all selected, or partial. For example, 2 of 3 selected
        // gives the partial icon with isSelected false, so the next tap on the row selects
        // everything.
        if (selCount == 0) {
            ivUselessFileSelect.setSelected(false);
            ivUselessFileSelect.setImageResource(2131232557);
        } else if (selCount == appSpecialTrashes.size()) {
            ivUselessFileSelect.setSelected(true);
            ivUselessFileSelect.setImageResource(2131231313);

        } else {
            ivUselessFileSelect.setSelected(false);
            ivUselessFileSelect.setImageResource(2131232816);
        }
    }

    /**
     * Sets up the title bar and ads, logs which supported apps are installed, and then either
     * restores saved results or starts the scan animation and the presenter's scan.
     */
    @Override
    protected void initParams(Bundle savedInstanceState) {
        ToastUtils.cancelToast();
        TodayUseFunctionUtils.instance.recordUse(0L, TodayUseFunctionUtils.UseFunction.WhatsppCleaning, false);
        setStatusBarColor2(2131099939);
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, 2131099939));
        titleBar.setPageLeftGone();
        titleBar.setSubPageTitle("");
        Intent intent = getIntent();
        pkgName = intent.getStringExtra("intent_app_special_pkg_name");
        // Single-app mode: it resolves a readable name for the title, moves the app to the front
        // of the saved sort order and shows only that app in the carousel.
        if (!TextUtils.isEmpty(pkgName)) {
            StatisticsAgent.onEventWithValue("SUM_WhatsappCleaning_Use", pkgName);
            String appName = SocialAppSortManager.getInstance().translate(pkgName);
            // When the sort manager has no name for the package it returns "unknow", so the
            // installed app's label is used instead, if there is one.
            if ("unknow".equals(appName)) {
                String string = AppInstallReceiver.getAppName(pkgName);
                if (!TextUtils.isEmpty(string)) {
                    appName = string;
                }
            }
            titleBar.setSubPageTitle(getString(2131755042, appName));
            titleBar.getSubTitle().setVisibility(View.GONE);
            //把当前应用排到最前
            LinkedList<String> sortList = SocialAppSortManager.getInstance().getSocialAppSortList();
            sortList.remove(pkgName);
            sortList.addFirst(pkgName);
            KvStore.getInstance().putString("KEY_SOCIAL_APP_SORT", JsonUtils.getInstance().toJson(sortList));
            tv_clean_title.setText(getString(2131755056, appName));
            carouselView.setSingleImage(pkgName);
        } else {
            titleBar.setSubPageTitle(getString(2131755059));
            titleBar.getSubTitle().setVisibility(View.GONE);
            StatisticsAgent.onEventWithValue("SUM_WhatsappCleaning_Use", "all");
        }
        dialog3 = new CommonDialog();
        dialog3.setContentResId(2131755839);
        dialog3.setConfirmResId(2131755838);
        dialog3.setCancelResId(2131755344);
        dialog3.setClickListener(new CleanNewDialogListener(this));
        // In single-app mode the junk row cannot be tapped and its select icon is hidden, which
        // matches the early return in onClick.
        if (!TextUtils.isEmpty(pkgName)) {
            uselessFileLayout.setClickable(false);
            ivUselessFileSelect.setVisibility(View.GONE);
        }
        KvStore.getInstance().putLong("open_time_app_special_clean", System.currentTimeMillis());
        //上报来源
        ArrayList<String> installedPkgs = new ArrayList<>();
        // In all-apps mode this collects every supported package that is installed; in single-app
        // mode it collects at most the requested one, and only if it is installed and listed in
        // AppSpecialClean. The list also drives the title count and the carousel further down.
        for (AppSpecialClean clean : AppSpecialClean.values()) {
            if (TextUtils.isEmpty(pkgName)) {
                if (AppInstallReceiver.isPackageInstalled(clean.getPkgName())) {
                    installedPkgs.add(clean.getPkgName());
                }
            } else {
                if (AppInstallReceiver.isPackageInstalled(clean.getPkgName())
                        && clean.getPkgName().equals(pkgName)) {
                    installedPkgs.add(clean.getPkgName());
                }
            }
        }
        // The install event is sent only when at least one package was found.
        if (!installedPkgs.isEmpty()) {
            SpecialistAppInstallEvent event = new SpecialistAppInstallEvent(installedPkgs);
            StatisticsFacade.onEvent(event);
        }
//多媒体页面广告位
        runOnResume(() -> {
            try {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = InnovaAdUtil.INSTANCE.reportAndShowMixNative(
                        ly_new_ad,
                        null,
                        "WhatsClean_List_Native",
                        null,
                        ad_divider,
                        false,
                        () -> {
                            // Callback passed to the ad helper; it changes the ad container's
                            // background.
                            ly_new_ad.setBackgroundResource(2131100398);
                            return null;
                        });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        });
        // Restore runs only if a scan had already shown results (useStatus not -1), the file key
        // is non-empty and the presenter exists; otherwise a fresh scan starts below.
        if (savedInstanceState != null) {
            useStatus = savedInstanceState.getInt("USE_STATUS_ASASA");
            String imageKey = savedInstanceState.getString("USE_FILE_KEY", "");
            if (useStatus != -1
                    && AdHelper.hasText(imageKey)
                    && presenter != null) {
                cl_anim.setVisibility(View.GONE);
                String ImgName = "mAppSpecialTrashList.txt";
                String imageListName = "mImageList.txt";
                String videoListName = "mVideoList.txt";
                String voiceListName = "mVoiceList.txt";
                String docListName = "mDocList.txt";
                // The file names are built with the same key prefix that onSaveInstanceState used,
                // for example "<key>mImageList.txt".
                ImgName = imageKey + ImgName;
                imageListName = imageKey + imageListName;
                videoListName = imageKey + videoListName;
                voiceListName = imageKey + voiceListName;
                docListName = imageKey + docListName;
                //恢复保存的扫描结果
                try {
                    // Each saved media list is appended to the presenter's matching media list,
                    // and the saved junk list is sent through showTrashList with the saved junk
                    // size.
                    MediaList imageListSave = (MediaList) FileUtils.readObject(this, imageListName);
                    if (imageListSave != null && AdHelper.isNotEmpty(imageListSave.getList())) {

                        imageListSave.getList().size();
                        ((AppSpecialCleanPresenterImpl) presenter).getMediaData().getImageList().addAll(imageListSave.getList());
                    }
                    MediaList videoListSave = (MediaList) FileUtils.readObject(this, videoListName);
                    if (videoListSave != null && AdHelper.isNotEmpty(videoListSave.getList())) {

                        videoListSave.getList().size();
                        ((AppSpecialCleanPresenterImpl) presenter).getMediaData().getVideoList().addAll(videoListSave.getList());

                    }
                    MediaList voiceListSave = (MediaList) FileUtils.readObject(this, voiceListName);
                    if (voiceListSave != null && AdHelper.isNotEmpty(voiceListSave.getList())) {

                        voiceListSave.getList().size();
                        ((AppSpecialCleanPresenterImpl) presenter).getMediaData().getVoiceList().addAll(voiceListSave.getList());
                    }
                    MediaList docListSave = (MediaList) FileUtils.readObject(this, docListName);
                    if (docListSave != null && AdHelper.isNotEmpty(docListSave.getList())) {

                        docListSave.getList().size();
                        ((AppSpecialCleanPresenterImpl) presenter).getMediaData().getDocList().addAll(docListSave.getList());

                    }
                    AppSpecialTrashList appSpecialTrashListSave = (AppSpecialTrashList) FileUtils.readObject(this, ImgName);
                    if (appSpecialTrashListSave != null && AdHelper.isNotEmpty(appSpecialTrashListSave.getList())) {
                        appSpecialTrashListSave.getList().size();
                        showTrashList(savedInstanceState.getLong("mUselessFileSize"), appSpecialTrashListSave.getList());
                    }

                    // The files are deleted after reading so they do not build up; an exception
                    // earlier in the try skips the remaining reads and these deletes, but the
                    // sizes below are still restored.
                    FileUtils.deleteFile(this, ImgName);
                    FileUtils.deleteFile(this, imageListName);
                    FileUtils.deleteFile(this, videoListName);
                    FileUtils.deleteFile(this, voiceListName);
                    FileUtils.deleteFile(this, docListName);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                // Sizes come from the Bundle, not the files, and are copied into the presenter so
                // its totals match the restored lists.
                imageSize = savedInstanceState.getLong("mImageListSize");
                videoSize = savedInstanceState.getLong("mVideoListSize");
                voiceSize = savedInstanceState.getLong("mVoiceListSize");
                docSize = savedInstanceState.getLong("mDocListSize");
                trashSize = savedInstanceState.getLong("mTrashSize");

                ((AppSpecialCleanPresenterImpl) presenter).getMediaData().setImageSize(imageSize);
                ((AppSpecialCleanPresenterImpl) presenter).getMediaData().setVideoSize(videoSize);
                ((AppSpecialCleanPresenterImpl) presenter).getMediaData().setVoiceSize(voiceSize);
                ((AppSpecialCleanPresenterImpl) presenter).getMediaData().setDocSize(docSize);
                // Puts the saved selected size on screen, then lets the presenter recompute its
                // own selected size.
                showSelectedSize(trashSize);
                ((AppSpecialCleanPresenterImpl) presenter).updateSelectedSize();

                // These calls redraw the button, hide the scan overlay and show the results; the
                // return skips the animation and the scan. Because useStatus was restored,
                // showLoading does not queue the interstitial again.
                hideLoading();
                showLoading();
                showResultView();
                if (vgResult != null) {
                    vgResult.setVisibility(View.VISIBLE);
                }
                return;
            }

        }
        // Clears the first-visit flag; nothing else in this method depends on it.
        if (KvStore.getInstance().getBoolean("is_first_to_app_specialclear", true)) {
            KvStore.getInstance().putBoolean("is_first_to_app_specialclear", false);

        }
        lat_anim.setAnimation("universal_scan.json");
        lat_anim.playAnimation();
        // All-apps mode puts the installed count in the title and rotates those app icons in the
        // carousel; single-app mode shows that app's icon instead.
        if (TextUtils.isEmpty(pkgName)) {
            tv_clean_title.setText(getString(2131755056, getString(2131758299, String.valueOf(installedPkgs.size()))));
            carouselView.setImages(installedPkgs);
        } else {
            iv_icon.setVisibility(View.VISIBLE);
            Drawable drawable = AppInstallReceiver.getAppIcon(pkgName);
            iv_icon.setImageDrawable(drawable);
        }
        StatisticsAgent.onEvent("WhatsAppCleaning_Scanning_Show");
        // With no network, and when remote config enables the guide, the scan waits for the
        // dialog: the second callback starts it and the first does nothing.
        if (!AdReportUtil.isNetworkAvailable() && RemoteConfigUtils.INSTANCE.isNoNetworkGuide()) {
            showScanNetworkDialog("AppClean", getString(2131756332), () -> null, () -> {
                ((AppSpecialCleanPresenterImpl) presenter).scan(pkgName);
                return null;
            });
        } else {
            ((AppSpecialCleanPresenterImpl) presenter).scan(pkgName);
        }
    }

   

    /**
     * Ignores both arguments and runs the scan again for the same package.
     */
    public void onTrashSelectionChanged(int count, List<String> selectedPaths) {
        if (presenter != null) {
            ((AppSpecialCleanPresenterImpl) presenter).scan(pkgName);
        }
    }


    /**
     * Fills the "other files" group: it stores the list in docList and docSize and shows the size,
     * with no thumbnail grid.
     */
    @Override
    public void showVideos(long size, ArrayList<Media> videoList) {
        docList = videoList;
        docSize = size;
        tvOhterFileType.setText(NotificationUtils.formatByteSize(size));

        setGroupVisible(videoList, lyFile);
        checkAllGroupsEmpty();
    }



    @Override
    public void showCleanedSize(long total) {
        tvTrashSize.setText(FormatUtil.formatSize(total));
    }

    /**
     * Shows at most four thumbnails in a four-column grid; for example, 10 images show the first 4
     * with remainingNum 6 for the overflow badge. When the list is null, the count text falls back
     * to "0".
     */
    @Override
    public void showImages(long size, ArrayList<Media> imageList) {
        this.imageList = imageList;
        imageSize = size;
        tvImgFileType.setText(NotificationUtils.formatByteSize(size));
        Object count = imageList != null ? Integer.valueOf(imageList.size()) : "0";
        typeImgDesc.setText(getString(2131755054, count));
        recyclerViewTypePic.setLayoutManager(new GridLayoutManager(this, 4));

        if (imageList != null && imageList.size() > 4) {
            MediaGridAdapter adapter = new MediaGridAdapter(0, imageList.size() - 4);
            adapter.addAll(imageList.subList(0, 4));
            recyclerViewTypePic.setAdapter(adapter);
        } else {
            MediaGridAdapter adapter = new MediaGridAdapter(0, 0);
            adapter.addAll(imageList);
            recyclerViewTypePic.setAdapter(adapter);
        }
        setGroupVisible(imageList, lyImg);
        checkAllGroupsEmpty();
    }

    /**
     * A null or empty list hides the group entirely, so no empty card is left on screen.
     */
    private void setGroupVisible(ArrayList<Media> carrierList, ViewGroup layout) {
        if (carrierList == null || carrierList.size() == 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits the size into a number and a unit using 1024-based steps. For example, 1,572,864
     * bytes is 1.5 MB, formatted as "1.50" and then passed to formatNumber. It also shows the
     * device's free storage.
     */
    @Override
    public void showSelectedSize(long size) {
        trashSize = size;

        StringBuffer fileSize = new StringBuffer();
        String unit;
        DecimalFormat df = new DecimalFormat("###.00",new DecimalFormatSymbols(Locale.ENGLISH));
        if (size >= 1024 * 1024 * 1024) {
            fileSize.append(df.format((double) size / 1024 / 1024 / 1024));
            unit = "GB";
        } else if (size >= 1024 * 1024) {
            fileSize.append(df.format((double) size / 1024 / 1024));
            unit = "MB";
        } else if (size >= 1024) {
            fileSize.append(df.format((double) size / 1024));
            unit = "KB";
        } else {
            // Below 1 KB the value stays a whole number of bytes, and zero or negative sizes show
            // "0".
            if (size <= 0) {
                fileSize.append("0");
            } else {
                fileSize.append((int) size);
            }
            unit = "B";
        }

        // The English symbols give a '.' decimal point, which Float.valueOf needs in order to
        // parse the text back before formatNumber reformats it.
        double fSize = Float.valueOf(fileSize.toString());
        String formattedSize = NotificationUtils.formatNumber(fSize);
        tvTrash.setText(formattedSize);
        tvTrashType.setText(unit);
        tvRamFreeSize.setText(getString(2131757517, FormatUtil.formatSize(FormatUtil.getStorageInfo().availableSize)));
    }


    /**
     * Four-column preview grid shared by the image and video groups; remainingNum is the number of
     * items not shown, and it becomes the badge on the last cell.
     */
    public class MediaGridAdapter extends BaseRecyclerAdapter {
        final AppSpecialCleanNewActivity activity = AppSpecialCleanNewActivity.this;
        int mColumn;
        int remainingNum;
        /**
         * Each cell is a quarter of the screen width minus 76dp; for example, a 1080px screen at
         * density 3 gives (1080 - 228) / 4 = 213px.
         */
        int itemWidth = (DpUtils.getScreenWidth() - DpUtils.dp2px(76.0F)) / 4;

        public MediaGridAdapter(int type, int remainingNum) {
            mColumn = type;
            this.remainingNum = remainingNum;

        }


        @Override
        protected View onCreateItemView(ViewGroup parent, int viewType) {

            return new CleanNewMediaHolder(MediaGridAdapter.this, parent.getContext());
        }


        /**
         * Makes every thumbnail a square of itemWidth and decides, per position, whether the cell
         * shows the image or the overflow count.
         */
        @Override
        protected void onBindItemView(View convertView, Object item, int position) {
            BaseHolder holder = (BaseHolder) convertView;
            holder.bindData((Media) item);
            ImageView ivThumb = (ImageView) holder.getView(R.id.ivThumb);
            ViewGroup.LayoutParams layoutParams = ivThumb.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;

            ivThumb.requestLayout();
            RelativeLayout.LayoutParams paramsVideo = (RelativeLayout.LayoutParams) holder.getView(R.id.videoTime).getLayoutParams();

            paramsVideo.leftMargin = DpUtils.dp2px(2.0F);
            paramsVideo.leftMargin = DpUtils.dp2px(2.0F);
            // On a last-column cell with overflow the thumbnail is hidden and the count covers it:
            // remainingNum 6 shows "7+", because the integer sum happens before the "+" is
            // appended, so the covered item is counted too.
            if (position % 4 == 3) {
                if (remainingNum > 0) {
                    holder.setVisible(R.id.tvCount, true);
                    holder.setText(R.id.tvCount, remainingNum + 1 + "+");
                    ivThumb.setVisibility(View.INVISIBLE);
                } else {
                    ivThumb.setVisibility(View.VISIBLE);
                }
            } else {
                holder.setVisible(R.id.tvCount, false);
                ivThumb.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Layout resource used by the base activity for this screen.
     */
    @Override
    protected int getLayoutId2() {
        return 2131558436;
    }


    @Override
    protected void initView() {


    }


    /**
     * Closes the screen when an UnusedCommandI event arrives on the bus; the subscription ends
     * with the lifecycle, and errors are ignored.
     */
    @Override
    protected void initData() {
        RxBus.getInstance().observeEvent(UnusedCommandI.class)
                .compose(bindToLifecycle())
                .subscribe(o -> {
                    if (!isFinishing()) {
                        finish();
                    }
                }, e -> { });
    }

    /**
     * Builds the presenter with the application context and this view and initializes it; the
     * other methods reach it through this field.
     */
    @Override
    protected void setupWindow() {
        presenter = new AppSpecialCleanPresenterImpl(getApplicationContext(), this);
        ((AppSpecialCleanPresenterImpl) presenter).init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK makes the presenter reload, so the results are
        // refreshed after returning from that screen.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            if(presenter != null){
                ((AppSpecialCleanPresenterImpl) presenter).reload();
            }
        }
    }

    @Override
    public BaseActivity2 getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while the scan overlay is visible.
        if (cl_anim.getVisibility() == View.VISIBLE) {
            ToastUtils.showToastThrottled(2131755200);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({2131365025, 2131365029, 2131365034,
            2131363985, 2131362294, 2131365055,
            2131365038})
    void onClick(View v) {
        // Quick repeated taps are dropped so that a detail page or a clean does not start twice.
        if (AppActionUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.ly_audio:
                StatisticsAgent.onEvent("WhatsAppCleaning_ScanResult_Vioce_Click");
                ((AppSpecialCleanPresenterImpl) presenter).openDetail(4);
                break;

            case R.id.ly_file:
                StatisticsAgent.onEvent("WhatsAppCleaning_ScanResult_Files_Click");
                ((AppSpecialCleanPresenterImpl) presenter).openDetail(3);
                break;


            case R.id.ly_img:
                StatisticsAgent.onEvent("WhatsAppCleaning_ScanResult_Picture_Click");
                ((AppSpecialCleanPresenterImpl) presenter).openDetail(1);
                break;
            case R.id.ly_video:
                StatisticsAgent.onEvent("WhatsAppCleaning_ScanResult_Video_Click");
                ((AppSpecialCleanPresenterImpl) presenter).openDetail(2);
                break;

            case R.id.tv_btn_clear:
                StatisticsAgent.onEvent("WhatsAppCleaning_ScanResult_ButtonCleaning_Click");
                ((AppSpecialCleanPresenterImpl) presenter).clean();
                break;
            // Single-app mode ignores this row. Otherwise one tap flips every row's check icon and
            // asks the presenter to select or clear all items.
            case R.id.useless_file_layout:
                if (!TextUtils.isEmpty(pkgName)) {
                    return;
                }
                boolean selected = !ivUselessFileSelect.isSelected();
                ivUselessFileSelect.setSelected(selected);
                for (int i = 0; i < mLayoutUselessAppList.getChildCount(); i++) {
                    ImageView iv_item_select = mLayoutUselessAppList.getChildAt(i).findViewById(R.id.iv_item_select);
                    iv_item_select.setSelected(selected);
                }
                //用户主动点击
                ((AppSpecialCleanPresenterImpl) presenter).selectAll(0, selected);
                break;
        }
    }

    

    /**
     * Pauses and resumes the carousel with the activity's visibility so it does not animate in the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(carouselView!=null){
            carouselView.pauseAnimation();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        KvStore.getInstance().getBoolean("whatsapp_has_collected_from_clear", true);
        if(carouselView!=null){
            carouselView.resumeAnimation();
        }


    }

    /**
     * The lists go to private files rather than the Bundle, and only the file key is stored in the
     * Bundle. Each list is written only when it is non-empty, and an empty one simply has no file
     * at restore time.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("USE_STATUS_ASASA", useStatus);
        // The key includes a unique id, so the file names match only what this save wrote.
        String key = "use_file_clean_" + AppUtils.getUniqueId();
        String ImgName = "mAppSpecialTrashList.txt";
        String imageListName = "mImageList.txt";
        String videoListName = "mVideoList.txt";
        String voiceListName = "mVoiceList.txt";
        String docListName = "mDocList.txt";

        ImgName = key + ImgName;
        imageListName = key + imageListName;
        videoListName = key + videoListName;
        voiceListName = key + voiceListName;
        docListName = key + docListName;

        outState.putString("USE_FILE_KEY", key);

        try {
            if (AdHelper.isNotEmpty(trashList)) {

                AppSpecialTrashList appSpecialTrashListSave = new AppSpecialTrashList();

                appSpecialTrashListSave.setList(trashList);
                FileUtils.writeObject(this, ImgName, appSpecialTrashListSave);
            }
            if (AdHelper.isNotEmpty(imageList)) {

                MediaList imageListSave = new MediaList();
                imageListSave.setList(imageList);
                FileUtils.writeObject(this, imageListName, imageListSave);
            }
            if (AdHelper.isNotEmpty(videoList)) {
                MediaList videoListSave = new MediaList();
                videoListSave.setList(videoList);
                FileUtils.writeObject(this, videoListName, videoListSave);
            }
            if (AdHelper.isNotEmpty(voiceList)) {
                MediaList voiceListSave = new MediaList();
                voiceListSave.setList(voiceList);
                FileUtils.writeObject(this, voiceListName, voiceListSave);
            }
            if (AdHelper.isNotEmpty(docList)) {

                MediaList docListSave = new MediaList();
                docListSave.setList(docList);
                FileUtils.writeObject(this, docListName, docListSave);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Sizes and useStatus go in the Bundle so initParams can rebuild the header and totals
        // even if reading a file fails.
        outState.putLong("mTrashSize", trashSize);
        outState.putLong("mUselessFileSize", uselessFileSize);
        outState.putLong("mImageListSize", imageSize);
        outState.putLong("mVideoListSize", videoSize);
        outState.putLong("mVoiceListSize", voiceSize);
        outState.putLong("mDocListSize", docSize);
        super.onSaveInstanceState(outState);

    }


    /**
     * Animations and the native ad are released only when the activity is really being destroyed,
     * not on every stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isActivityDestroyed()) {
            if (lat_anim != null) {
                lat_anim.cancelAnimation();
            }
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            if (carouselView!=null){
                carouselView.releaseAnimation();

            }

        }
    }

    /**
     * Fills the video group from this callback's list, storing it in videoList and videoSize,
     * using the same four-thumbnail preview as the images.
     */
    @Override
    public void showDeletedItems(long size, ArrayList<Media> deleteFiles) {
        this.videoList = deleteFiles;
        videoSize = size;
        tvVideoFileType.setText(NotificationUtils.formatByteSize(size));

        Object count = deleteFiles != null ? Integer.valueOf(deleteFiles.size()) : "0";
        typeVideoDesc.setText(getString(2131755057, count));
        recyclerViewTypeVideo.setLayoutManager(new GridLayoutManager(this, 4));
        if (deleteFiles != null && deleteFiles.size() > 4) {
            MediaGridAdapter adapter = new MediaGridAdapter(1, deleteFiles.size() - 4);
            adapter.addAll(deleteFiles.subList(0, 4));
            recyclerViewTypeVideo.setAdapter(adapter);
        } else {
            MediaGridAdapter adapter = new MediaGridAdapter(1, 0);
            adapter.addAll(deleteFiles);
            recyclerViewTypeVideo.setAdapter(adapter);
        }
        setGroupVisible(videoList, lyVideo);
        checkAllGroupsEmpty();
    }

    /**
     * Fills the audio group: size and item count only, with no thumbnail grid.
     */
    @Override
    public void showCleaningItems(long size, ArrayList<Media> cleanableItems) {
        this.voiceList = cleanableItems;
        this.voiceSize = size;
        tvAudioFileType.setText(NotificationUtils.formatByteSize(size));
        Object count = cleanableItems != null ? Integer.valueOf(cleanableItems.size()) : "0";

        typeVoiceDesc.setText(getString(2131755058, count));

        setGroupVisible(cleanableItems, lyAudio);
        checkAllGroupsEmpty();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
    }

    /**
     * Stores the junk size and list for saving, then builds one selectable row per app. Single-app
     * mode returns before building, so only the section container becomes visible.
     */
    @Override
    public void showTrashList(long uselessFileSize, ArrayList<AppSpecialTrash> cleanItemList) {
        this.uselessFileSize = uselessFileSize;

        this.trashList = cleanItemList;
        vgClean.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(pkgName)) {
            return;
        }
        tvTrashSize.setText(FormatUtil.formatSize(uselessFileSize));

        // With no junk, the row is hidden and disabled so select-all cannot act on nothing.
        if (uselessFileSize <= 0) {
            //没有垃圾
            ivUselessFileSelect.setSelected(false);
            ivUselessFileSelect.setVisibility(View.INVISIBLE);
            uselessFileLayout.setClickable(false);
            mLayoutUselessAppList.setVisibility(View.GONE);
        } else {

            mLayoutUselessAppList.setVisibility(View.VISIBLE);
            // Rows are rebuilt from scratch on each call so repeated results do not add
            // duplicates; an empty list leaves the section visible with no rows.
            mLayoutUselessAppList.removeAllViews();
            if (cleanItemList == null || cleanItemList.isEmpty()) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            for (AppSpecialTrash appSpecialTrash : cleanItemList) {
                View view = inflater.inflate(2131558768, mLayoutUselessAppList, false);
                ((TextView) view.findViewById(R.id.tv_item_name)).setText(appSpecialTrash.getAppName());
                ((TextView) view.findViewById(R.id.tv_item_size)).setText(FormatUtil.formatSize(appSpecialTrash.getSize()));
                ImageView iv_item_icon = view.findViewById(R.id.iv_item_icon);
                // If the icon lookup fails or returns null, the row keeps its default icon.
                try {
                    Drawable drawable = AppUtils.getAppIcon(appSpecialTrash.getPkgName(), this);
                    if (drawable != null) {
                        iv_item_icon.setImageDrawable(drawable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImageView ivCheck = view.findViewById(R.id.iv_item_select);
                ivCheck.setSelected(appSpecialTrash.isSelected());
                // Tapping a row flips both the item's selected flag and its check icon, then
                // hideLoading recomputes the button text and the select-all state.
                view.setOnClickListener(
                        v -> {
                            if (ivCheck.isSelected()) {
                                appSpecialTrash.setSelected(false);
                                ivCheck.setSelected(false);
                            } else {
                                appSpecialTrash.setSelected(true);
                                ivCheck.setSelected(true);
                            }
                            hideLoading();
                        }
                );

                mLayoutUselessAppList.addView(view);

            }
        }
    }

   
}
