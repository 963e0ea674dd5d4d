/*
 * Singleton RxJava 2 Consumer for error callbacks. It casts its argument to Throwable and drops
 * it, so a stream's failure goes unreported.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import io.reactivex.functions.Consumer;

public final class IgnoredErrorConsumer implements Consumer {
  public static final IgnoredErrorConsumer INSTANCE = new IgnoredErrorConsumer();

  private IgnoredErrorConsumer() {
  }

  @Override
  public final void accept(Object p) {
    // A non-Throwable argument fails here with ClassCastException.
    Throwable e = (Throwable) p;
  }
}
