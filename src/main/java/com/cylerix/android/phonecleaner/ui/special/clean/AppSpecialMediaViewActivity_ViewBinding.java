/*
 * ButterKnife-style binder that looks up the media viewer's views in source and stores them in the
 * activity's fields. It routes clicks on save, send, video function, delete and back to the single
 * target.onClick. The views that carry listeners are kept here so that unbind can detach them.
 * Construction and unbind pair one to one, and a second unbind throws IllegalStateException.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appsflyer.R;

public class AppSpecialMediaViewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which is what marks the bindings as already cleared.
   */
  private AppSpecialMediaViewActivity target;

  /**
   * Clickable views are held only so that unbind can remove their listeners.
   */
  private View viewSave;

  private View viewDelete;

  private View viewBack;

  private View viewSend;

  private View viewVideoFunc;

  @UiThread
  public AppSpecialMediaViewActivity_ViewBinding(final AppSpecialMediaViewActivity target,
      View source) {
    this.target = target;

    View view;
    // The "required" lookups fail with an exception when the id is absent from source, so every id
    // here must exist in the layout.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.image, "field 'ivPhoto'", ImageView.class);
    // One lookup feeds both the field cast and the click listener, so the field and the clickable
    // view are the same object.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'tvBtnSave' and method 'onClick'");
    target.tvBtnSave = Utils.castView(view, R.id.btn_save, "field 'tvBtnSave'", TextView.class);
    viewSave = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself, so quick
    // double taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'tvBtnSend' and method 'onClick'");
    target.tvBtnSend = Utils.castView(view, R.id.btn_send, "field 'tvBtnSend'", TextView.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_func, "field 'ivVideoFunc' and method 'onClick'");
    target.ivVideoFunc = Utils.castView(view, R.id.iv_video_func, "field 'ivVideoFunc'", ImageView.class);
    viewVideoFunc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.video_time_played, "field 'videoTime'", TextView.class);
    target.videoTimeTotal = Utils.findRequiredViewAsType(source, R.id.video_time_total, "field 'videoTimeTotal'", TextView.class);
    target.lyBottom = Utils.findRequiredView(source, R.id.ly_bottom, "field 'lyBottom'");
    target.bottomDelBar = Utils.findRequiredView(source, R.id.bottom_del_bar, "field 'bottomDelBar'");
    target.tvDecs = Utils.findRequiredViewAsType(source, R.id.tv_decs, "field 'tvDecs'", TextView.class);
    // Back is bound only for its click and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewBack = view;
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
    AppSpecialMediaViewActivity target = this.target;
    // Guard that makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so even a partly failed unbind cannot run twice.
    this.target = null;

    target.ivPhoto = null;
    target.tvBtnSave = null;
    target.tvBtnSend = null;
    target.ivVideoFunc = null;
    target.mBtnDelete = null;
    target.videoTime = null;
    target.videoTimeTotal = null;
    target.lyBottom = null;
    target.bottomDelBar = null;
    target.tvDecs = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewVideoFunc.setOnClickListener(null);
    viewVideoFunc = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
