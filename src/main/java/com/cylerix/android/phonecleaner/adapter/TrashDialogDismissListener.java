/*
 * Forwards a dialog's dismiss event to TrasjChildDetailsAdapter.handleWhiteListConfirm. It carries
 * the detail view, adapter, details, group, child and callback captured at construction, so the
 * handler sees the same objects the dialog was opened with.
 */
package com.cylerix.android.phonecleaner.adapter;

import android.content.DialogInterface;

import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.cylerix.android.phonecleaner.data.model.TrasjChildDetails;
import com.cylerix.android.phonecleaner.ui.dialog.TrashDetailView;

public final class TrashDialogDismissListener implements DialogInterface.OnDismissListener {
  private final TrashDetailView detailView;
  private final TrasjChildDetailsAdapter adapter;
  private final TrasjChildDetails details;
  private final TrashGroup group;
  private final TrashChild child;
  private final Runnable callback;

  public TrashDialogDismissListener(TrashDetailView detailView, TrasjChildDetailsAdapter adapter, TrasjChildDetails details, TrashGroup group, TrashChild child, Runnable callback) {
    this.detailView = detailView;
    this.adapter = adapter;
    this.details = details;
    this.group = group;
    this.child = child;
    this.callback = callback;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Passes the six stored values in constructor order, followed by the dismissed dialog.
    TrasjChildDetailsAdapter.handleWhiteListConfirm(this.detailView, this.adapter, this.details, this.group, this.child, this.callback, dialog);
  }
}
