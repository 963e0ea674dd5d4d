/*
 * Shows a fixed layout with no data and no state. Every BaseDialog hook is empty, and its only
 * behaviour, closing on confirm, is set up by its binding class.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.android.pelrivik.baseui.BaseDialog;
import com.cylerix.android.phonecleaner.R;

public class AppSpecialNotInstallDialog extends BaseDialog {
    public AppSpecialNotInstallDialog() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_uninstall_layout;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key event, including back, to the default handling.
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
