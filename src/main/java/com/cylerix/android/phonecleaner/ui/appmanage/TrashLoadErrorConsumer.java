/*
 * Singleton RxJava error consumer that does nothing, so load errors are dropped instead of
 * reaching RxJava's global handler.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import io.reactivex.functions.Consumer;

/**
 * 加载数据错误处理回调
 */
public final class TrashLoadErrorConsumer implements Consumer {
  public static final TrashLoadErrorConsumer INSTANCE = new TrashLoadErrorConsumer();

  private TrashLoadErrorConsumer() {
  }

  @Override
  public final void accept(Object error) {
    // 错误被忽略
  }
}
