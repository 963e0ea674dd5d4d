/*
 * Shows a confirm/cancel dialog on top of BaseDialog. Callers chain the setters to choose the
 * message, button label resources and listeners before it is shown. bindContent applies them to
 * the views that ButterKnife bound from the layout, and bindListeners wires the clicks. Each
 * button runs its listener if one is set and then dismisses; repeated clicks that
 * AppActionUtils.isFastClick reports as fast are dropped.
 */
package com.pelrivik.android.base.common.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.pelrivik.android.base.BaseDialog;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.utils.AppActionUtils;

@Deprecated
@SuppressLint({})
public class CommonDialog extends BaseDialog {
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.btn_cancel)
    Button mBtnCancle;
    @BindView(R.id.dialog_content)
    TextView mTxtContent;
    OnCancelClickListener cancelListener;
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    public interface OnConfirmClickListener {
        void onClick(View view);
    }

    // Text set here takes precedence over contentResId in bindContent.
    private CharSequence content;
    OnConfirmClickListener confirmListener;
    // Read by the root view click handler; while false, taps on the root view leave the dialog
    // open.
    boolean dismissOnOutsideTouch = false;
    // 0 means no resource chosen, so the layout's own text is kept.
    private int contentResId = 0;
    private int confirmResId = 0;
    private int cancelResId = 0;

    public CommonDialog setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public CommonDialog setCancelResId(int cancelResId) {
        this.cancelResId = cancelResId;
        return this;
    }

    public CommonDialog setConfirmResId(int confirmResId) {
        this.confirmResId = confirmResId;
        return this;
    }

    public CommonDialog setContentResId(int contentResId) {
        this.contentResId = contentResId;
        return this;
    }

    @Override
    protected void bindContent() {
        // Message text wins; contentResId is used only when that text is empty by AdHelper.isEmpty
        // and the id is nonzero, otherwise the layout text stays.
        if (!com.jalvator.ads.optAdApi.AdHelper.isEmpty(this.content)) {
            this.mTxtContent.setText(this.content);
        } else if (this.contentResId != 0) {
            mTxtContent.setText(this.contentResId);
        }
        CharSequence btn_positive_text = null;
        if (!com.jalvator.ads.optAdApi.AdHelper.isEmpty(btn_positive_text)) {
            mBtnConfirm.setText(btn_positive_text);
        } else {
            // A confirmResId of 0 leaves the layout's confirm label unchanged.
            if (this.confirmResId != 0) {
                mBtnConfirm.setText(this.confirmResId);
            }
        }
        CharSequence btn_negative_text = null;
        if (!com.jalvator.ads.optAdApi.AdHelper.isEmpty(btn_negative_text)) {
            mBtnCancle.setText(btn_negative_text);
        } else {
            // A cancelResId of 0 leaves the layout's cancel label unchanged.
            if (this.cancelResId != 0) {
                mBtnCancle.setText(this.cancelResId);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        // The layout must contain btn_confirm, btn_cancel and dialog_content, the ids the binding
        // class looks up.
        return R.layout.dialog_common_layout;
    }


    // A null listener is allowed; confirm then only dismisses.
    public CommonDialog setConfirmListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }


    @Override
    protected void onViewCreated(View v) {
    }

    @Override
    protected void bindListeners() {
        mBtnConfirm.setOnClickListener(view -> {
            // A click judged too fast returns before the listener and before dismissing, so one
            // double tap cannot call the listener twice.
            if (AppActionUtils.isFastClick ()) {
                return;
            }
            // The listener runs before the dismiss, while the dialog is still showing.
            if (confirmListener != null) {
                confirmListener.onClick(view);
            }
            dismissAllowingStateLoss();
        });

        mBtnCancle.setOnClickListener(view -> {
            if (AppActionUtils.isFastClick ()) {
                return;
            }
            if (cancelListener != null) {
                cancelListener.onClick(view);
            }
            dismissAllowingStateLoss();
        });

        // Clicks on the root view close the dialog only when dismissOnOutsideTouch is true.
        getView().setOnClickListener(view -> {
            if (AppActionUtils.isFastClick ()) {
                return;
            }
            if (dismissOnOutsideTouch) {
                dismissAllowingStateLoss();
            }
        });
    }

    // A null listener is allowed; cancel then only dismisses.
    public CommonDialog setCancelListener(OnCancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public interface OnCancelClickListener {
        void onClick(View view);
    }

    public interface Callback {
        void call();
    }
}
