/*
 * A BaseDialog built from the dialog_scan_network layout. initView finds the two buttons, the
 * description, the button row and a location text, and writes the stored message into that text.
 * initListener then attaches whatever click listeners the chainable setters stored.
 * setButtonsVisible switches the description and the button row together, and onKey swallows the
 * back key.
 */
package com.android.pelrivik.baseui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.pelrivik.baseui.R;
import com.pelrivik.android.base.BaseDialog;

public class ScanNetworkDialog extends BaseDialog {
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    private TextView confirmButton;
    private TextView cancelButton;
    private TextView descView;
    private View buttonLayout;
    private String message;
    private TextView locationView;

    public ScanNetworkDialog setCancelListener(
            View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public ScanNetworkDialog setConfirmListener(
            View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Reads the listener fields at this moment and relies on initView having already filled
        // the button fields. A setter called afterwards changes only the field, not the attached
        // listener, and a null field leaves the button with no listener.
        this.confirmButton.setOnClickListener(this.confirmListener);
        this.cancelButton.setOnClickListener(this.cancelListener);
    }

    // Passing true hides the description and the button row.
    public void setButtonsVisible(boolean show) {
        if (show) {
            this.descView.setVisibility(View.GONE);
            this.buttonLayout.setVisibility(View.GONE);
        } else {
            this.descView.setVisibility(View.VISIBLE);
            this.buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_scan_network;
    }

    @Override
    protected void initView(View textView) {
        this.confirmButton = textView.findViewById(R.id.btn_to);
        this.cancelButton = textView.findViewById(R.id.btn_cancel);
        this.descView = textView.findViewById(R.id.tv_desc);
        this.buttonLayout = textView.findViewById(R.id.ll_button);
        this.locationView = textView.findViewById(R.id.tv_location);
        // The message is copied into the view only here, so setMessage must come before the view
        // is built for its text to show; a later call updates just the field.
        locationView.setText(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean onKey(DialogInterface dialog,
                         int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled on both press and release, since the key
        // action is not checked; every other key returns false and is left to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
