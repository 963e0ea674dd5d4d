/*
 * Lets the user pick one of two charge styles, saved as the KvStore flag "choose_style1" (true
 * means the first). A pick is applied immediately only when background-pop permission is held;
 * otherwise it is remembered in selectedStyle and a permission dialog is shown. The dialog sends
 * the user to settings and then either shows a confirmation dialog or polls every second until
 * permission appears. onResume applies a remembered pick once permission exists, and onDestroy
 * disposes the poll.
 */
package com.cylerix.android.phonecleaner.ui.charge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.dialog.PermissionSingleDialog;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.dialog.PermissionUserConfirmDialog;
import com.cylerix.android.phonecleaner.util.PermissionHelper2;
import com.cylerix.android.phonecleaner.widget.PermissionManager;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.AppActionUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class ChargeStyleActivity extends BaseActivity {


    PermissionSingleDialog permissionDialog;
    /**
     * Pending pick: 0 none, 1 first style, 2 second; set only when permission was missing at click
     * time.
     */
    private int selectedStyle = 0;
    @BindView(R.id.style1)
    ImageView style1;
    @BindView(R.id.style2)
    ImageView style2;

    @Override
    protected int getLayoutId() {
        return 2131558458;
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        initTitleBar();
        titleBar.setSubPageTitle(2131755318);
        // Without permission both images keep their layout defaults; with it they are swapped to
        // match the stored flag.
        if (PermissionHelper2.INSTANCE.checkBackgroundPopPermission(this)) {
            if (KvStore.getInstance().getBoolean("choose_style1", true)) {
                style1.setImageResource(2131231313);
                style2.setImageResource(2131232557);
            } else {
                style2.setImageResource(2131231313);
                style1.setImageResource(2131232557);
            }
            KvStore.getInstance().getBoolean("choose_style1", true);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Stores the pending pick and resets it to 0 so a later resume does not apply it again; 0 does
     * nothing.
     */
    final void applyChosenStyle() {
        switch (selectedStyle) {
            case 1:
                style1.setImageResource(2131231313);
                style2.setImageResource(2131232557);
                KvStore.getInstance().putBoolean("choose_style1", true);
                selectedStyle = 0;
                break;
            case 2:
                style2.setImageResource(2131231313);
                style1.setImageResource(2131232557);
                KvStore.getInstance().putBoolean("choose_style1", false);
                selectedStyle = 0;
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
    }

    /**
     * Each branch swaps the two image resources and writes the flag, or defers the pick until
     * permission is granted.
     */
    @OnClick({R.id.style1, R.id.style2})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.style1:
                if (PermissionHelper2.INSTANCE.checkBackgroundPopPermission(this)) {
                    style1.setImageResource(2131231313);
                    style2.setImageResource(2131232557);
                    KvStore.getInstance().putBoolean("choose_style1", true);
                } else {
                    selectedStyle = 1;
                    showPermissionDialog();
                }
                break;
            case R.id.style2:
                if (PermissionHelper2.INSTANCE.checkBackgroundPopPermission(this)) {
                    style2.setImageResource(2131231313);
                    style1.setImageResource(2131232557);
                    KvStore.getInstance().putBoolean("choose_style1", false);
                } else {
                    selectedStyle = 2;
                    showPermissionDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the permission poll so it cannot relaunch this screen after it is gone.
        if (permissionPollDisposable != null) permissionPollDisposable.dispose();
        permissionPollDisposable = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from settings with permission granted applies the pick the user made before
        // leaving.
        if (PermissionHelper2.INSTANCE.checkBackgroundPopPermission(this)) {
            applyChosenStyle();
        }

        PermissionManager.INSTANCE.dismissBackPop(false);
    }


    private PermissionUserConfirmDialog userConfirmDialog;

    private void showPermissionDialog() {
        // The dialog and its confirm handler are built once and reused on later clicks.
        if (permissionDialog == null) {
            permissionDialog = new PermissionSingleDialog();
            permissionDialog.setPermission(PermissionHelper2.INSTANCE.getHouTaiPermissionText(this));
            permissionDialog.setDescResId(2131755368);
            permissionDialog.setConfirmClick(() -> {
                // A fast repeat click is ignored without dismissing the dialog.
                if (AppActionUtils.isFastClick()) {
                    return null;
                }
                StatisticsAgent.onEvent("BatteryProtection_HoutaiPermission_Click");
                if (permissionDialog.isVisible()) {
                    permissionDialog.dismissAllowingStateLoss();
                }
                PermissionHelper2.INSTANCE.openAppPermissionSettings(this);
                // Runs ChargeGuideRunnable 88 ms after the settings screen is opened.
                AppContext.postDelayed(new ChargeGuideRunnable(this), 88);
                DeviceUtils.isXiaomiDevice();
                // On devices where this check passes, a second dialog with "not sure" and confirm
                // callbacks is shown instead of polling.
                if (DeviceUtils.isVivoDevice() && PermissionHelper2.INSTANCE.isVivoBgControlAvailable(this)) {
                    if (userConfirmDialog == null) {
                        userConfirmDialog = new PermissionUserConfirmDialog();
                        userConfirmDialog.highlightConfirmDesc();
                        userConfirmDialog.setNotSureClick(new CleanCacheCallback(this));
                        userConfirmDialog.setConfirmClick(new BackgroundPopPermissionCallback(this));
                    }
                    if (!isFinishing()) {
                        userConfirmDialog.show(getSupportFragmentManager(), "");
                    }
                } else {
                    // Any earlier poll is disposed so only one runs at a time.
                    if (permissionPollDisposable != null) permissionPollDisposable.dispose();
                    permissionPollDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                            .subscribe(aLong -> {
                                // Once permission appears, this screen is started again and the
                                // poll ends itself.
                                if (PermissionsHelper.hasBackgroundPopPermission(AppContext.getInstance().getContext())) {
                                    StatisticsAgent.onEvent("BatteryProtection_HoutaiPermission_Opened");
                                    startActivityByClass(ChargeStyleActivity.class);
                                    if (permissionPollDisposable != null) {
                                        permissionPollDisposable.dispose();
                                    }
                                    permissionPollDisposable = null;
                                }
                            }, e -> {
                            });
                }
                return null;
            });
        }

        // Showing a dialog on a finishing activity is skipped, and the show event is counted only
        // when it is shown.
        if (!isFinishing()) {
            permissionDialog.show(getSupportFragmentManager(), "");
            StatisticsAgent.onEvent("BatteryProtection_HoutaiPermission_Show");
        }
    }

    private Disposable permissionPollDisposable;
}
