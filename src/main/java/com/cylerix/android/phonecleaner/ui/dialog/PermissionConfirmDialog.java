/*
 * Two-button prompt. Confirm passes the clicked view to ClickCallback.onClick2, the secondary
 * button adds nothing, and both buttons close the dialog. setListener returns this so it can be
 * chained after construction, and onDestroy clears the listener so the dialog stops holding it.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.cylerix.android.phonecleaner.R;
import com.pelrivik.android.base.utils.AppActionUtils;

@SuppressLint({})
public class PermissionConfirmDialog extends BaseDialog {
    ClickCallback listener;

    public PermissionConfirmDialog() {
        super();
    }

    public PermissionConfirmDialog setListener(ClickCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_confirm_layout;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @OnClick
    public void onClick(View view) {
        // A fast repeated click is ignored entirely, without a callback or dismiss.
        if (AppActionUtils.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onClick2(view);
                }
                break;

            // The secondary button skips the callback and reaches dismiss below.
            case R.id.tv_secondary:
                break;

        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so the destroyed dialog no longer references the
        // caller's callback.
        listener = null;
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    public interface ClickCallback {
        void onClick2(View view);
    }
}
