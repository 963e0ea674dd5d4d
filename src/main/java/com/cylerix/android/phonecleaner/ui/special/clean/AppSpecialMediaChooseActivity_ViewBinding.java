/*
 * Binds the views of the media choose screen's layout onto fields of its activity. It routes
 * clicks on the save, send, delete and bottom delete views to the activity's single onClick
 * method. The constructor must run once the layout exists, because every lookup is required and
 * fails when its id is absent. unbind reverses the work by clearing the activity's fields and the
 * four click listeners. The four private view fields are kept only so unbind can detach those
 * listeners.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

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

public class AppSpecialMediaChooseActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as gone, so a second unbind throws.
   */
  private AppSpecialMediaChooseActivity target;

  /**
   * Held apart from the activity's fields so unbind can still reach the view after the activity's
   * references are nulled.
   */
  private View saveView;

  private View sendView;

  private View delView;

  private View bottomDelView;

  @UiThread
  public AppSpecialMediaChooseActivity_ViewBinding(final AppSpecialMediaChooseActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description if the id is missing or the view has
    // another type, so a mismatched layout fails at bind time.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_save, "field 'tvBtnSave' and method 'onClick'");
    target.tvBtnSave = Utils.castView(view, R.id.tv_btn_save, "field 'tvBtnSave'", TextView.class);
    saveView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
    // rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_send, "field 'tvBtnSend' and method 'onClick'");
    target.tvBtnSend = Utils.castView(view, R.id.tv_btn_send, "field 'tvBtnSend'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_del, "field 'tvBtnDel' and method 'onClick'");
    target.tvBtnDel = Utils.castView(view, R.id.tv_btn_del, "field 'tvBtnDel'", TextView.class);
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lyBottom = Utils.findRequiredViewAsType(source, R.id.ly_bottom, "field 'lyBottom'", ViewGroup.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.mLayoutContent = Utils.findRequiredView(source, R.id.main_layout_content, "field 'mLayoutContent'");
    target.bottomDelBar = Utils.findRequiredView(source, R.id.bottom_del_bar, "field 'bottomDelBar'");
    // btnBottomDel is stored as a plain View, so no type cast is checked for it.
    view = Utils.findRequiredView(source, R.id.btn_bottom_del, "field 'btnBottomDel' and method 'onClick'");
    target.btnBottomDel = view;
    bottomDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialMediaChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing fields is what makes a repeated unbind fail at the check
    // above.
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.tvBtnSave = null;
    target.tvBtnSend = null;
    target.tvBtnDel = null;
    target.lyBottom = null;
    target.emptyView = null;
    target.mLayoutContent = null;
    target.bottomDelBar = null;
    target.btnBottomDel = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the activity.
    saveView.setOnClickListener(null);
    saveView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    delView.setOnClickListener(null);
    delView = null;
    bottomDelView.setOnClickListener(null);
    bottomDelView = null;
  }
}
