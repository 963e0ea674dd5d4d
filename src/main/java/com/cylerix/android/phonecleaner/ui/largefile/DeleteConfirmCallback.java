/*
 * Callback for the video page's delete-confirm dialog. Confirming logs a statistics event and then
 * runs deleteVideo on the held activity. Cancelling only logs an event, so the file stays
 * untouched.
 */
package com.cylerix.android.phonecleaner.ui.largefile;

import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.ui.dialog.DeleteFileConfirmDialog;

class DeleteConfirmCallback implements DeleteFileConfirmDialog.ConfirmCallback {
  final LargeFileVideoViewActivity activity;

  DeleteConfirmCallback(LargeFileVideoViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm() {
    StatisticsAgent.onEvent("BigFile_Video_Clean_CheckDialoge_Delete_Click");
    // Starts the background delete; this page then closes itself once the file is gone.
    LargeFileVideoViewActivity.deleteVideo(activity);
  }

  @Override
  public void onCancel() {
    StatisticsAgent.onEvent("BigFile_Video_Clean_CheckDialoge_Cancel_Click");
  }
}
