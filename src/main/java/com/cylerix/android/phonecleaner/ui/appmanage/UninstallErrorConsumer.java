/*
 * Singleton RxJava error consumer, built in a static initializer, whose accept discards every
 * error instead of passing it to RxJava's global handler.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import io.reactivex.functions.Consumer;

public final class UninstallErrorConsumer implements Consumer {
  public static final UninstallErrorConsumer INSTANCE;

  static {
    UninstallErrorConsumer instance = new UninstallErrorConsumer();
    INSTANCE = instance;
  }

  private UninstallErrorConsumer() {
  }

  @Override
  public final void accept(Object error) {
    // 错误被忽略
  }
}
