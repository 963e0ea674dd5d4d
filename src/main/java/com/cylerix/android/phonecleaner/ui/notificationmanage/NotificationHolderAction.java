package com.cylerix.android.phonecleaner.ui.notificationmanage;

import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.functions.Function0;

/**
 * Frees the holder's resources through NotificationInfoAdapter and always returns null.
 */
public final class NotificationHolderAction implements Function0 {

  private final BaseViewHolder holder;

  public NotificationHolderAction(BaseViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public final Object invoke() {
    NotificationInfoAdapter.releaseResources(holder);
    return null;
  }
}
