/*
 * Runnable that, when run, tells the dialog's listener, if one is set, that deletion finished,
 * passing false and the dialog's deletedPaths.
 */
package com.cylerix.android.phonecleaner.ui.largefile;

class DeleteCallbackRunnable implements java.lang.Runnable {
  final com.cylerix.android.phonecleaner.ui.largefile.LargeFileDeleteDialog dialog;

  DeleteCallbackRunnable(com.cylerix.android.phonecleaner.ui.largefile.LargeFileDeleteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    if (dialog.listener != null) {
      dialog.listener.onDeleteFinished(false,
              dialog.deletedPaths);
    }
  }
}
