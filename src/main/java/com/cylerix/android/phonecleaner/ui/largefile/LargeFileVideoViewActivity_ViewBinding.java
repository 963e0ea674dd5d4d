/*
 * Binds the video page's views. The constructor looks up each required view by id in source and
 * assigns it to the activity field. The four clickable views also get a DebouncingOnClickListener
 * that calls the activity's onClick, and they are kept so unbind can detach those listeners.
 * unbind can run once: it clears the target and throws IllegalStateException if called again.
 */
package com.cylerix.android.phonecleaner.ui.largefile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class LargeFileVideoViewActivity_ViewBinding implements Unbinder {
  private LargeFileVideoViewActivity target;

  private View tvLeftCalculateClick;
  private View ivVideoFuncClick;
  private View mBtnDeleteClick;
  private View btnRecoverClick;

  @UiThread
  public LargeFileVideoViewActivity_ViewBinding(LargeFileVideoViewActivity target,
      View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws if the view is missing or of the wrong type, so the
    // layout must contain every id used here.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.image, "field 'ivPhoto'", ImageView.class);
    // One view serves as both the field and the click target; the description names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_ignore, "field 'tvLeftCalculate' and method 'onClick'");
    target.tvLeftCalculate = Utils.castView(view, R.id.btn_ignore, "field 'tvLeftCalculate'", TextView.class);
    tvLeftCalculateClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_func, "field 'ivVideoFunc' and method 'onClick'");
    target.ivVideoFunc = Utils.castView(view, R.id.iv_video_func, "field 'ivVideoFunc'", ImageView.class);
    ivVideoFuncClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", TextView.class);
    mBtnDeleteClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'videoTime'", TextView.class);
    target.videoTimeTotal = Utils.findRequiredViewAsType(source, R.id.video_time_total, "field 'videoTimeTotal'", TextView.class);
    // bottom_bar is taken as a plain View with no cast.
    target.bottom_bar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'bottom_bar'");
    view = Utils.findRequiredView(source, R.id.btn_recover, "field 'btn_recover' and method 'onClick'");
    target.btn_recover = view;
    btnRecoverClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeFileVideoViewActivity target = this.target;
    // A second unbind fails here instead of touching already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the four clickable fields are cleared; ivPhoto, videoTime, videoTimeTotal and
    // bottom_bar keep their views.
    target.tvLeftCalculate = null;
    target.ivVideoFunc = null;
    target.mBtnDelete = null;
    target.btn_recover = null;

    // Detaches each listener so the views can no longer call into the activity after unbind.
    tvLeftCalculateClick.setOnClickListener(null);
    tvLeftCalculateClick = null;
    ivVideoFuncClick.setOnClickListener(null);
    ivVideoFuncClick = null;
    mBtnDeleteClick.setOnClickListener(null);
    mBtnDeleteClick = null;
    btnRecoverClick.setOnClickListener(null);
    btnRecoverClick = null;
  }
}
