/*
 * Shows a permission prompt as a transparent activity instead of a dialog fragment. Window flags
 * added before creation let it appear over the lock screen, dismiss the keyguard and turn the
 * screen on. Confirm opens the permission settings through PermissionsHelper and closes the
 * activity; cancel only closes it.
 */
package com.pelrivik.android.base.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.pelrivik.android.base.BaseActivity2;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.AppActionUtils;

public class SettingPermissonDialog extends BaseActivity2 {
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.btn_cancel)
    Button mBtnCancle;
    @BindView(R.id.dialog_content)
    TextView mTxtContent;

    @Override
    protected void initBeforeCreate() {
        // The flags are added in initBeforeCreate so the window already has them when the activity
        // first shows.
        Window window = getWindow();

        window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.dialog_setting_permisson_layout;
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // Clears the base layout's background and hides its title bar so only the dialog layout is
        // visible.
        rootLayout.setBackgroundResource(R.color.transparent);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        if (!TextUtils.isEmpty(null)) {
            mTxtContent.setText(null);
        }
        if (!TextUtils.isEmpty(null)) {
            mBtnConfirm.setText(null);
        }
        if (!TextUtils.isEmpty(null)) {
            mBtnCancle.setText(null);
        }
    }

    @Override
    protected void initData() {
        mBtnConfirm.setOnClickListener(view -> {
            // A click judged too fast is ignored, so a double tap cannot open settings twice.
            if (AppActionUtils.isFastClick ()) {
                return;
            }
            // Reflection errors from openPermissionSettings are only printed; finish still runs,
            // so the activity closes whether settings opened or not.
            try {
                PermissionsHelper.openPermissionSettings(SettingPermissonDialog.this);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            finish();
        });

        mBtnCancle.setOnClickListener(view -> {
            if (AppActionUtils.isFastClick ()) {
                return;
            }
            finish();
        });
    }
}
