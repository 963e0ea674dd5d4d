/*
 * Shows a confirmation dialog before APK files are deleted, with a "no longer remind" toggle. The
 * constructor inflates the layout, records in KvStore that the confirmation has been shown, and
 * sets the toggle from the stored preference; the dismiss listener writes the toggle back to that
 * preference. Taps on the toggle or its label flip it in place. Cancel and continue each log an
 * event and dismiss the dialog, and only continue passes the click on to the caller's listener.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.widget.dialog.DialogBuilder;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.KvStore;

public class ApkDeleteTipDialog implements View.OnClickListener {


    private Dialog dialog;
    private CommonDialog.OnConfirmClickListener callback;
    private ImageView checkBox;
    private TextView remindText;

    public ApkDeleteTipDialog(Context context, CommonDialog.OnConfirmClickListener callback) {
        this.callback = callback;


        View view = LayoutInflater.from(context).inflate(R.layout.dialog_apk_delete_tip, null);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(R.string.app_manager_delete_confirm);

        checkBox = view.findViewById(R.id.checkbox_no_warn);
        remindText = view.findViewById(R.id.tv_no_longer_remind);
        checkBox.setOnClickListener(this);
        remindText.setOnClickListener(this);

        // Recorded when the dialog is built, so the flag is set even if show() is never called.
        KvStore.getInstance().putBoolean("uninstall_apk_delete_has_show_confirm", true);
        // With no stored value the toggle starts selected.
        checkBox.setSelected(
                KvStore.getInstance().getBoolean("uninstall_apk_delete_no_longer_remind", true));


        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        DialogBuilder.Builder builder = new DialogBuilder.Builder(context);
        builder.setView(view);
        dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on any dismissal, whether from cancel, continue or the system, so the
                // toggle state at closing time is what gets stored.
                KvStore.getInstance().putBoolean("uninstall_apk_delete_no_longer_remind", checkBox.isSelected());
            }
        });

    }

    @Override
    public void onClick(View v) {
        // A tap that AppActionUtils reports as too soon after the previous one is dropped, and
        // this also applies to rapid toggling of the checkbox.
        if (AppActionUtils.isFastClick()) {
            return;
        }

        // The checkbox and its label act as one toggle, and the label's text color is switched to
        // match the new state.
        if (v.getId() == R.id.checkbox_no_warn || v.getId() == R.id.tv_no_longer_remind) {
            if (checkBox.isSelected()) {
                checkBox.setSelected(false);
                remindText.setTextColor(ContextCompat.getColor(dialog.getContext(), R.color.D));
            } else {
                checkBox.setSelected(true);
                remindText.setTextColor(ContextCompat.getColor(dialog.getContext(), R.color.D2));
            }
            return;
        }


        if (v.getId() == R.id.btn_cancel) {
            StatisticsAgent.logEvent("SoftwareManagement_ApkManagement_Delete_TipDialogeCancle_Click");
            dialog.dismiss();
        } else if (v.getId() == R.id.btn_continue) {
            StatisticsAgent.logEvent("SoftwareManagement_ApkManagement_Delete_TipDialogeConfirm_Click");
            // The continue button itself is passed to the callback as the clicked view; with a
            // null callback the tap only closes the dialog.
            dialog.dismiss();
            if (callback != null) {
                callback.onClick(v);
            }

        }
    }

    public void show() {
        dialog.show();
    }
}
