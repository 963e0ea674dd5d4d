/*
 * Binds NotificationListActivity's views by id: the constructor fills three view fields and routes
 * clean-button clicks to onCleanClick, and unbind clears all of them again.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotificationListActivity_ViewBinding implements Unbinder {
  private NotificationListActivity target;

  private View cleanView;

  @UiThread
  public NotificationListActivity_ViewBinding(NotificationListActivity target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from source, so the layout must hold all
    // four views.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131363801, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutEmpty = Utils.findRequiredView(source, 2131363185, "field 'mLayoutEmpty'");
    target.mLayoutContent = Utils.findRequiredView(source, 2131363180, "field 'mLayoutContent'");
    View view;
    view = Utils.findRequiredView(source, 2131362293, "method 'onCleanClick'");
    cleanView = view;
    // The debouncing listener drops a click that follows right after another, so one double tap
    // does not run onCleanClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCleanClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationListActivity target = this.target;
    // The target is nulled first, so a second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLayoutEmpty = null;
    target.mLayoutContent = null;

    cleanView.setOnClickListener(null);
    cleanView = null;
  }
}
