/*
 * Shows an APK's version name, formatted size and path in a dialog, with a confirm button that is
 * hidden when the APK is already installed. The only click handled is on that confirm button,
 * which dismisses the dialog and then passes the click to the optional listener.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.widget.dialog.DialogBuilder;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.FileSize;

public class ApkInfoDialog implements View.OnClickListener {


    private Dialog dialog;
    private CommonDialog.OnConfirmClickListener callback;
    private TextView confirmView;
    private TextView versionText;
    private TextView sizeText;
    private TextView pathText;

    public ApkInfoDialog(Context context, ApkInfo apkInfo, CommonDialog.OnConfirmClickListener callback) {
        this.callback = callback;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_apk_info, null);
        confirmView = view.findViewById(R.id.btn_confirm);
        confirmView.setOnClickListener(this);

        // For installed packages no confirm action is offered, so the callback can never be
        // reached.
        if (apkInfo.isInstalled()) {
            confirmView.setVisibility(View.GONE);
        }

        versionText = view.findViewById(R.id.tv_version);
        versionText.setText(apkInfo.getAppVersionName());

        sizeText = view.findViewById(R.id.tv_size);
        // The size text is the compact number from NotificationUtils followed by the unit that
        // FormatUtil picked for the raw byte count.
        FileSize fileSize = FormatUtil.toFileSize(apkInfo.getSize());
        sizeText.setText(NotificationUtils.formatSizeCompact(fileSize) + fileSize.unit);

        pathText = view.findViewById(R.id.tv_path);
        pathText.setText(apkInfo.getPath());

        DialogBuilder.Builder builder = new DialogBuilder.Builder(context);
        builder.setView(view);
        dialog = builder.create();
    }

    @Override
    public void onClick(View v) {
        // Taps that AppActionUtils flags as too fast are ignored.
        if (AppActionUtils.isFastClick()) {
            return;
        }

        // Compared by reference, because confirmView is the only view this listener is attached
        // to.
        if (v == confirmView) {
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
