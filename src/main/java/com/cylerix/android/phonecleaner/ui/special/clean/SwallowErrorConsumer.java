/*
 * Singleton RxJava 2 Consumer that casts each received error to Throwable and drops it without
 * reporting.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import io.reactivex.functions.Consumer;

public final class SwallowErrorConsumer implements Consumer {
  public static final SwallowErrorConsumer INSTANCE = new SwallowErrorConsumer();

  private SwallowErrorConsumer() {
  }

  @Override
  public final void accept(Object p) {
    Throwable e = (Throwable) p;
  }
}
