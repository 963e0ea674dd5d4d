/*
 * Shows a guide dialog for notification access and starts a reveal animation toward a fixed point
 * near the top corner. initView logs a show event, then posts to the main looper so that the step
 * layout and reveal view are set up after the current main-thread work. The posted block makes the
 * step visible, computes a target in pixels from the layout direction and screen width, and hands
 * it to a pre-draw listener on the reveal view. The other lifecycle hooks are empty.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import common.ui.util.DpUtils;

import com.android.pelrivik.baseui.BaseDialog;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.special.view.GuideRevealView;

public class NotificationCleanGuideDialog extends BaseDialog {
    @BindView(R.id.layout_step_1)
    View mLayoutStep1;
    @BindView(R.id.step_1_ani_view)
    GuideRevealView mStep1AniView;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notification_clean_guide;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    protected void initView(View view) {
        StatisticsAgent.onEvent("Notificationbarcleanup_NotifyaccessGuide_Show");
        // Posting defers the work so it runs after initView returns rather than during it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The dialog may have been detached from its activity before the posted block
                // runs, and in that case nothing is shown.
                if (NotificationCleanGuideDialog.this.getActivity() == null) {
                    return;
                }
                NotificationCleanGuideDialog.this.mLayoutStep1.setVisibility(View.VISIBLE);
                // Target position of the reveal, mirrored for right-to-left layouts
                int[] iArr = new int[2];
                // If 100dp is 300px on a 1080px-wide screen, x is 300 here and 780 otherwise.
                if (NotificationCleanGuideDialog.this.mLayoutStep1.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    iArr[0] = DpUtils.dpToPx(100.0f);
                    iArr[1] = DpUtils.dpToPx(112.0f);
                } else {
                    iArr[0] = DpUtils.getScreenWidth() - DpUtils.dpToPx(100.0f);
                    iArr[1] = DpUtils.dpToPx(112.0f);
                }
                // The listener receives the dialog and the target point, and is called just before
                // the reveal view's next draw.
                NotificationCleanGuideDialog.this.mStep1AniView.getViewTreeObserver().addOnPreDrawListener(new Step1PreDrawListener(NotificationCleanGuideDialog.this, iArr));
            }
        });
    }
}
