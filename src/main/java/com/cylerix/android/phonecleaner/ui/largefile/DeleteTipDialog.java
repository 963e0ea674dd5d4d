/*
 * Builds a tip dialog from an inflated layout whose message is two strings joined, with the second
 * part shown in its own colour. A "no remind" icon and its label both toggle one selected state
 * and recolour the label. Whatever that state is when the dialog is dismissed, by any path, is
 * written to KvStore under "large_file_delete_no_longer_remind". The close button only dismisses;
 * the cancel button dismisses and then forwards the click to the callback. Construct it, then call
 * show().
 */
package com.cylerix.android.phonecleaner.ui.largefile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.KvStore;
import androidx.appcompat.app.AlertDialog;

public class DeleteTipDialog implements View.OnClickListener {
    private TextView tvNoRemind;
    private TextView btnClose;
    private Dialog dialog;
    private ImageView noRemindCheck;
    /**
     * May be null; it is only invoked from the cancel button.
     */
    private CommonDialog.OnConfirmClickListener callback;
    private TextView btnCancel;

    public DeleteTipDialog(Context context, CommonDialog.OnConfirmClickListener callback) {

        this.callback = callback;

        View view = LayoutInflater.from(context).inflate(2131558676, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_message);

        String tip = context.getString(2131755916);
        String link = context.getString(2131755917);
        String message = tip + link;
        SpannableString spannable = new SpannableString(message);
        // The span starts where the second string is first found. For a 10-character tip and a
        // 5-character link, characters 10 to 15 get the colour.
        int userAgreementPosition = message.indexOf(link);
        if (userAgreementPosition != -1) {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, 2131100370)), userAgreementPosition,
                    userAgreementPosition + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        textView.setText(spannable);

        noRemindCheck = (ImageView) view.findViewById(R.id.iv_no_remind_check);
        tvNoRemind = (TextView) view.findViewById(R.id.tv_no_remind_desc);
        noRemindCheck.setOnClickListener(this);
        tvNoRemind.setOnClickListener(this);


        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnClose = (TextView) view.findViewById(R.id.iv_close);
        btnClose.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        dialog = builder.create();
        // Runs on every dismissal, including the close and cancel buttons and any other way the
        // dialog goes away, so the checkbox state is always persisted.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KvStore.getInstance().putBoolean("large_file_delete_no_longer_remind", noRemindCheck.isSelected());
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Drops taps that come too soon after the previous one, so a double tap can't toggle the
        // checkbox twice or fire the callback twice.
        if (AppActionUtils.isFastClick()) {
            return;
        }
        // The icon's selected flag is the single source of the "no remind" state; the label's
        // colour only mirrors it.
        if (v == noRemindCheck || v == tvNoRemind) {
            if (noRemindCheck.isSelected()) {
                noRemindCheck.setSelected(false);
                tvNoRemind.setTextColor(ContextCompat.getColor(dialog.getContext(), 2131100103));
            } else {
                noRemindCheck.setSelected(true);
                tvNoRemind.setTextColor(ContextCompat.getColor(dialog.getContext(), 2131099961));
            }
        } else if (v == btnClose) {
            StatisticsAgent.onEvent("Largefile_ScanningResult_Clean_TipDialogeClose_Click");
            dialog.dismiss();
        } else if (v == btnCancel) {
            StatisticsAgent.onEvent("Largefile_ScanningResult_Clean_TipDialogeCancle_Click");
            // A failing dismiss is only printed, so the callback below still runs.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The callback receives the cancel button view.
            if (callback != null)
                callback.onClick(v);
        }
    }

    public void show() {
        dialog.show();
    }
}
