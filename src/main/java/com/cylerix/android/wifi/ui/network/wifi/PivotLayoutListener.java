/*
 * After the first layout in which the pointer view exists, this puts its pivot at bottom-centre so
 * rotations swing around its base, then unregisters itself so the work runs once.
 */
package com.cylerix.android.wifi.ui.network.wifi;

import android.view.ViewTreeObserver;

class PivotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final WifiSpeedAniView owner;

  PivotLayoutListener(WifiSpeedAniView owner) {
    this.owner = owner;
  }

  @Override
  public void onGlobalLayout() {
    if (owner.pointerView != null) {
      owner.pointerView.setPivotX(owner.pointerView.getWidth() / 2);
      owner.pointerView.setPivotY(owner.pointerView.getHeight());
      owner.pointerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }
}
