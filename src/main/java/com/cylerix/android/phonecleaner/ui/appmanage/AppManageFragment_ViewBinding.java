/*
 * Binds the app management fragment's views and click handlers. The constructor looks up each
 * required view by id and stores it in the fragment's fields. It also routes taps on the uninstall
 * button and the choose-all icon to onUninstallClick and chooseAll through debouncing listeners.
 * unbind reverses this once, clearing the fields and the listeners, and throws if it is called a
 * second time.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.pelrivik.baseui.widget.EmptyView;
import com.cylerix.android.phonecleaner.R;

public class AppManageFragment_ViewBinding implements Unbinder {
  private AppManageFragment target;

  /**
   * Kept so unbind can detach the listener set on it.
   */
  private View uninstallView;

  private View chooseAllView;

  @UiThread
  public AppManageFragment_ViewBinding(final AppManageFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted description if the id is missing or the view has the
    // wrong type.
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mTvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'mTvSize'", TextView.class);
    target.mIvChooseAll = Utils.findRequiredViewAsType(source, R.id.iv_choose_all, "field 'mIvChooseAll'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mBtnUninstall = Utils.findRequiredViewAsType(source, R.id.btn_uninstall, "field 'mBtnUninstall'", Button.class);
    target.mGroupContent = Utils.findRequiredViewAsType(source, R.id.group_content, "field 'mGroupContent'", Group.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mLayoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'mLayoutLoading'");
    // btn_uninstall is looked up a second time, here to attach the click handler rather than to
    // fill the field.
    view = Utils.findRequiredView(source, R.id.btn_uninstall, "method 'onUninstallClick'");
    uninstallView = view;
    // DebouncingOnClickListener ignores repeated taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUninstallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_choose_all, "method 'chooseAll'");
    chooseAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseAll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppManageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second call to unbind hits the check above.
    this.target = null;

    target.mTvCount = null;
    target.mTvSize = null;
    target.mIvChooseAll = null;
    target.mRecyclerView = null;
    target.mBtnUninstall = null;
    target.mGroupContent = null;
    target.mEmptyView = null;
    target.mLayoutLoading = null;

    // Removing the listeners drops their references to the fragment captured through target.
    uninstallView.setOnClickListener(null);
    uninstallView = null;
    chooseAllView.setOnClickListener(null);
    chooseAllView = null;
  }
}
