/*
 * Binds the choose activity's views by id into its fields and sends clicks on the collect, delete
 * and select-all buttons to the activity's single onClick through debouncing listeners. The
 * constructor needs a source view that already holds every bound id, because ButterKnife's
 * findRequiredView throws when an id is missing. unbind reverses the work by clearing each field
 * and each listener. A second unbind throws instead of running again.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;
import com.google.android.material.tabs.TabLayout;

public class DownloadClearChooseActivity_ViewBinding implements Unbinder {
  private DownloadClearChooseActivity target;

  /**
   * The three clickable views are kept here only so that unbind can detach their listeners.
   */
  private View viewBtnCollect;

  private View viewBtnDel;

  private View viewBtnSelectAll;

  @UiThread
  public DownloadClearChooseActivity_ViewBinding(final DownloadClearChooseActivity target,
      View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field \'mViewPager\'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field \'mTabLayout\'", TabLayout.class);
    // One lookup serves both the typed field and the listener, so the field and the clicked view
    // are the same object.
    view = Utils.findRequiredView(source, R.id.btn_collect, "field \'tvBtnCollect\' and method \'onClick\'");
    target.tvBtnCollect = Utils.castView(view, R.id.btn_collect, "field \'tvBtnCollect\'", TextView.class);
    viewBtnCollect = view;
    // All three buttons call the same target.onClick, so the activity must tell them apart by the
    // view it receives. The debouncing base class drops a click that comes too soon after the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_del, "field \'tvBtnDel\' and method \'onClick\'");
    target.tvBtnDel = Utils.castView(view, R.id.btn_del, "field \'tvBtnDel\'", TextView.class);
    viewBtnDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lyBottom = Utils.findRequiredViewAsType(source, R.id.ly_bottom, "field \'lyBottom\'", ViewGroup.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field \'emptyView\'");
    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field \'mLayoutContent\'");
    view = Utils.findRequiredView(source, R.id.btn_select_all, "field \'tvBtnSelectAll\' and method \'onClick\'");
    target.tvBtnSelectAll = Utils.castView(view, R.id.btn_select_all, "field \'tvBtnSelectAll\'", TextView.class);
    viewBtnSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadClearChooseActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails here before it touches any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.tvBtnCollect = null;
    target.tvBtnDel = null;
    target.lyBottom = null;
    target.emptyView = null;
    target.mLayoutContent = null;
    target.tvBtnSelectAll = null;

    // Removing the listeners stops each view from holding the anonymous listener, which in turn
    // holds the activity.
    viewBtnCollect.setOnClickListener(null);
    viewBtnCollect = null;
    viewBtnDel.setOnClickListener(null);
    viewBtnDel = null;
    viewBtnSelectAll.setOnClickListener(null);
    viewBtnSelectAll = null;
  }
}
