/*
 * Asks for a yes-or-no answer and reports it through ConfirmCallback. Confirm calls onConfirm,
 * cancel calls onCancel, and either way the dialog then dismisses. If no callback is set, either
 * button just closes it. tvTitle and tvSubTitle are bound but not written in this class.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.cylerix.android.phonecleaner.R;
import com.pelrivik.android.base.utils.AppActionUtils;

public class DeleteFileConfirmDialog extends BaseDialog {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    private ConfirmCallback callback;
    public DeleteFileConfirmDialog() {
        super();
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_file_confirm_layout;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @OnClick
    void onClick(View view) {
        // A fast repeated click returns before the callback and before dismiss.
        if (AppActionUtils.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_confirm:
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
            case R.id.tv_cancel:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
        }
        // Runs after the callback for either button, so the callback runs while the dialog is
        // still attached.
        dismiss();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * One of these methods is called per accepted click, depending on which button was pressed.
     */
    public interface ConfirmCallback {
        void onConfirm();
        void onCancel();
    }
}
