package com.cylerix.android.phonecleaner.ui.notificationmanage;

import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.functions.Function0;

/**
 * Shows the holder's item view again once its native ad is up, and always returns null.
 */
public final class NotificationHolderAction implements Function0 {

  private final BaseViewHolder holder;

  public NotificationHolderAction(BaseViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public final Object invoke() {
    NotificationInfoAdapter.showItemView(holder);
    return null;
  }
}
