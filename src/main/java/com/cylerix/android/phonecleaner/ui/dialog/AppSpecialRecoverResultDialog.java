/*
 * Shows a success message containing a path. onViewCreated reads "path" and "type" from the
 * arguments, formats the path into file_qrbc_succ_gotodir, and logs an ExportSuccess_Show event
 * chosen by the type. Closing the dialog and posting bus events are handled by its binding class.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.android.pelrivik.baseui.BaseDialog;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;

import java.util.Locale;

public class AppSpecialRecoverResultDialog extends BaseDialog {
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    /**
     * Uses the same numbering as getMediaType in the result dialog: 1 picture, 2 video, 3 other
     * file, 4 voice.
     */
    private int type;

    public AppSpecialRecoverResultDialog() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_special_recover_result_layout;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the text keeps the layout default and no event is logged.
        if (bundle != null) {
            String path = bundle.getString("path");
            type = bundle.getInt("type");
            // Locale.ENGLISH keeps the formatting independent of the device locale.
            tvDesc.setText(String.format(Locale.ENGLISH, getString(com.cylerix.android.phonecleaner.R.string.file_qrbc_succ_gotodir), path));
            // A type outside 1 to 4 logs no event but still shows the text.
            switch (type) {
                case 1:
                    StatisticsAgent.onEvent("WhatsAppArrangement_Picture_ExportSuccess_Show");
                    break;
                case 2:
                    StatisticsAgent.onEvent("WhatsAppArrangement_Video_ExportSuccess_Show");
                    break;
                case 3:
                    StatisticsAgent.onEvent("WhatsAppArrangement_Files_ExportSuccess_Show");
                    break;
                case 4:
                    StatisticsAgent.onEvent("WhatsAppArrangement_Vioce_ExportSuccess_Show");
                    break;
            }
        }

    }
}
