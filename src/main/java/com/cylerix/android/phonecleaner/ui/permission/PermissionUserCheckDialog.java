/*
 * A dialog that shows how to allow auto-start and picks its picture from two argument flags: a
 * static image for each flag, or a looping Lottie animation when neither is set. The owner passes
 * listeners through setCallbacks; each button, and the Back key for the close path, calls its
 * listener if one is set and then dismisses. For the animated variant, playback follows the
 * lifecycle: configured in onViewCreated, played in onResume, paused in onPause and cancelled in
 * onDestroy.
 */
package com.cylerix.android.phonecleaner.ui.permission;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.android.pelrivik.baseui.BaseDialog;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.widget.PermissionManager;
import com.pelrivik.android.base.common.dialog.CommonDialog;

//弹窗
public class PermissionUserCheckDialog extends BaseDialog {
    @BindView(2131363006)
    ImageView mIvGuide;
    @BindView(2131363349)
    LottieAnimationView mAniView; // 通用自启动引导

    private CommonDialog.OnConfirmClickListener confirmListener;
    private CommonDialog.OnCancelClickListener cancelListener;
    private CommonDialog.Callback closeListener;
    private boolean isHw = false;
    private boolean isOppo = false;
    /**
     * Set in onCreate when neither flag is set. The lifecycle methods use it to touch the
     * animation only when that variant is shown.
     */
    private boolean isGeneric = false;

    /**
     * Any listener may be null; the matching button then only dismisses.
     */
    public void setCallbacks(CommonDialog.OnConfirmClickListener confirmListener,
                             CommonDialog.OnCancelClickListener cancelListener,
                             CommonDialog.Callback closeListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.closeListener = closeListener;
    }

    @OnClick
    public void onConfirmClick() {
        if (confirmListener != null) {
            // The listener receives null instead of a view.
            confirmListener.onClick(null);
        }
        // dismissAllowingStateLoss avoids an exception if the click arrives after the host has
        // saved its state.
        dismissAllowingStateLoss();
    }

    @OnClick
    public void onCancelClick() {
        if (cancelListener != null) {
            cancelListener.onClick(null);
        }
        dismissAllowingStateLoss();
    }

    @OnClick
    public void onCloseClick() {
        if (closeListener != null) {
            closeListener.call();
        }
        dismissAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_user_guide_check;
    }

    @Override
    protected void bindContent() {
    }

    @Override
    protected void bindListeners() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave both flags false, which selects the animated variant.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isHw = arguments.getBoolean("extra_is_hw");
            isOppo = arguments.getBoolean("extra_is_oppo");
        }

        isGeneric = !isHw && !isOppo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isGeneric) {
            if (mAniView != null) {
                mAniView.cancelAnimation();
                mAniView.removeAllAnimatorListeners();
                mAniView = null;
            }
        }
    }

    @Override
    protected void onViewCreated(View view) {
        if (isHw) {
            mIvGuide.setImageResource(R.drawable.img_huawei_autoboot);
        } else if (isOppo) {
            mIvGuide.setImageResource(R.drawable.img_oppo_autoboot);
        } else {
            mIvGuide.setVisibility(View.GONE);
            mAniView.setVisibility(View.VISIBLE);
            mAniView.setImageAssetsFolder("auto_start_permission_images");
            mAniView.setAnimation("auto_start_permission.json");
            mAniView.loop(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isGeneric) {
            if (mAniView != null) {
                mAniView.playAnimation();
            }
        }
        // Called on every resume for all three variants, not only the animated one.
        PermissionManager.instance.dismissOtherAutoStart(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isGeneric) {
            if (mAniView != null) {
                mAniView.pauseAnimation();
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        // Only the first down event of a Back press is handled, so a held key or the key-up does
        // not call the close listener twice. Returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (closeListener != null) {
                closeListener.call();
            }
            dismissAllowingStateLoss();
            return true;
        }
        return false;
    }
}
