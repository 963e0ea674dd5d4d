/*
 * Singleton RxJava 2 Consumer whose accept casts its argument to Throwable and then returns,
 * discarding the error.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import io.reactivex.functions.Consumer;

public final class QuietErrorConsumer implements Consumer {
  public static final QuietErrorConsumer INSTANCE = new QuietErrorConsumer();

  private QuietErrorConsumer() {
  }

  @Override
  public final void accept(Object p) {
    Throwable e = (Throwable) p;
  }
}
