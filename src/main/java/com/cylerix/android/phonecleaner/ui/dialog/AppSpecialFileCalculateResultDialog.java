/*
 * Shows the result of a file scan in one of two forms chosen by the "type" argument. With type 0
 * it reports that nothing was found, and confirm only closes the dialog. With type 1 it shows how
 * many MediaSaveInfo entries arrived, and confirm opens AppSpecialFileCalculateProgressDialog with
 * that list. newInstance packs the type and list into the arguments bundle, onViewCreated reads
 * them back to fill the views and log a show event, and onClick reuses the same two values. The
 * media category for both analytics and the progress dialog comes only from the first list entry,
 * through getMediaType.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.bean.MediaSaveInfo;
import com.cylerix.android.phonecleaner.ui.CompleteCallback;
import com.cylerix.android.phonecleaner.util.FileTypeChecker;
import com.pelrivik.android.base.utils.AppActionUtils;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint({})
public class AppSpecialFileCalculateResultDialog extends BaseDialog {
    @BindView(R.id.icon)
    ImageView ivIcon;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.close_btn)
    ImageView mCloseBtn;

    // Read from the arguments in onViewCreated. A value other than 0 or 1 leaves the layout's
    // default texts, and confirm then only dismisses.
    private int  type = 0;   // 0 无文件  1有文件
    // For type 1 this must hold at least one entry, because both onViewCreated and onClick read
    // index 0.
    private ArrayList<MediaSaveInfo> mediaList;
    // Passed on to the progress dialog only if it is set before confirm is clicked.
    private CompleteCallback completeListener;

    public AppSpecialFileCalculateResultDialog() {
        super();
    }

    public void setCompleteListener(CompleteCallback completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_special_file_calculate_result_layout;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @OnClick({R.id.tv_confirm, R.id.close_btn})
    void onClick(View view) {
        // A fast repeated tap returns here, before any event is logged or the dialog is dismissed.
        if (AppActionUtils.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_confirm:
                // With type 0 this block is skipped and the dialog only dismisses.
                if (type == 1) {
                    switch (getMediaType(mediaList.get(0))) {
                        case 1:
                            StatisticsAgent.onEvent("WhatsAppArrangement_Picture_ExportToPhone_Click");
                            break;
                        case 2:
                            StatisticsAgent.onEvent("WhatsAppArrangement_Video_ExportToPhone_Click");
                            break;
                        case 3:
                            StatisticsAgent.onEvent("WhatsAppArrangement_Files_ExportToPhone_Click");
                            break;
                        case 4:
                            StatisticsAgent.onEvent("WhatsAppArrangement_Vioce_ExportToPhone_Click");
                            break;

                    }

                    AppSpecialFileCalculateProgressDialog dialog = new AppSpecialFileCalculateProgressDialog();
                    if (completeListener != null) {
                        // The lambda checks completeListener again when it runs, because the field
                        // may have been set to null after the progress dialog was created.
                        dialog.setListener(() -> {
                            if (completeListener != null) {
                                completeListener.onComplete();
                            }
                        });
                    }
                    // The whole list goes to the progress dialog with the first entry's category.
                    // A list whose first path is an image is sent as 1 even if later entries are
                    // videos.
                    dialog.setSaveInfos(mediaList, getMediaType(mediaList.get(0)));

                    // On a finishing activity the progress dialog is not shown, but this dialog is
                    // still dismissed below.
                    if (!getActivity().isFinishing())
                        dialog.show(getFragmentManager(), "");
                }
                // Runs for both types, after the progress dialog has been shown or skipped.
                dismiss();
                break;
            case R.id.close_btn:
                dismiss();
                break;
        }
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
        if (bundle != null) {
            // The key is the MediaSaveInfo class name, which matches what newInstance stores.
            mediaList = (ArrayList<MediaSaveInfo>) bundle.getSerializable(MediaSaveInfo.class.getName());
            type = bundle.getInt("type");
            if (type == 0) {
                ivIcon.setImageResource(R.drawable.icon_result_zero);
                tvTitle.setText(getString(R.string.file_qrbc_no));
                tvDesc.setText(getString(R.string.file_qrbc_no_desc));
                tvConfirm.setText(getString(R.string.file_qrbc_i_know));
            } else if (type == 1) {
                // The close button is made visible only for type 1. For other types it keeps the
                // visibility set in the layout.
                mCloseBtn.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.icon_successfully_hb);
                tvTitle.setText(getString(R.string.file_qrbc_succ));
                // The count is formatted with Locale.ENGLISH. For 12 entries, "12" is inserted
                // into file_qrbc_files.
                tvDesc.setText(String.format(Locale.ENGLISH, getString(R.string.file_qrbc_files), String.valueOf(mediaList.size())));
                tvConfirm.setText(getString(R.string.file_qrbc_export));

            }

            // Show events named ReductionFailure are logged only for type 1, chosen by the first
            // entry's category.
            if (type == 1) {
                switch (getMediaType(mediaList.get(0))) {
                    case 1:
                        StatisticsAgent.onEvent("WhatsAppArrangement_Picture_ReductionFailure_Show");
                        break;
                    case 2:
                        StatisticsAgent.onEvent("WhatsAppArrangement_Video_ReductionFailure_Show");
                        break;
                    case 3:
                        StatisticsAgent.onEvent("WhatsAppArrangement_Files_ReductionFailure_Show");
                        break;
                    case 4:
                        StatisticsAgent.onEvent("WhatsAppArrangement_Vioce_ReductionFailure_Show");
                        break;

                }
            }
        }

    }

    // Builds the only argument bundle that onViewCreated reads. Callers passing type 1 must supply
    // a non-empty list.
    public static AppSpecialFileCalculateResultDialog newInstance(int type, ArrayList<MediaSaveInfo> mediaSaveInfo) {
        AppSpecialFileCalculateResultDialog dialog = new AppSpecialFileCalculateResultDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable(MediaSaveInfo.class.getName(), mediaSaveInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    // 1 picture, 2 video, 3 other file, 4 voice
    private int getMediaType(MediaSaveInfo info) {

        // The tests run in the order image, video, audio, and any path matching none of them gives
        // 3. Because of this order, a path that matches both image and video reports 1.
        if (FileTypeChecker.isImage(info.currPath)) {
            return 1;
        } else if (FileTypeChecker.isVideo(info.currPath)) {
            return 2;
        } else if (FileTypeChecker.isAudio(info.currPath)) {
            return 4;
        } else {
            return 3;
        }
    }

}
