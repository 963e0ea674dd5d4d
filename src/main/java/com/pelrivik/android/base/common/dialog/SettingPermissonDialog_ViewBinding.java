/*
 * Connects SettingPermissonDialog's confirm, cancel and content views to the views with matching
 * ids in its layout, and clears them on unbind. The activity's fields are package-private so that
 * this class can assign them directly.
 */
package com.pelrivik.android.base.common.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrivik.android.base.R;

public class SettingPermissonDialog_ViewBinding implements Unbinder {
  private SettingPermissonDialog target;

  @UiThread
  public SettingPermissonDialog_ViewBinding(SettingPermissonDialog target, View source) {
    this.target = target;

    // Each lookup fails if dialog_setting_permisson_layout lacks the id or the view has another
    // type.
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    target.mBtnCancle = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancle'", Button.class);
    target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'mTxtContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingPermissonDialog target = this.target;
    // target is nulled after the first unbind, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnConfirm = null;
    target.mBtnCancle = null;
    target.mTxtContent = null;
  }
}
