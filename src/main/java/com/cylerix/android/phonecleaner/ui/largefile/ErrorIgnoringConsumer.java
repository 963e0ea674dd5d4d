/*
 * Shared RxJava consumer that casts each received object to Throwable and does nothing else, so
 * errors passed to it are dropped.
 */
package com.cylerix.android.phonecleaner.ui.largefile;

import io.reactivex.functions.Consumer;

public final class ErrorIgnoringConsumer implements Consumer {
  public static final ErrorIgnoringConsumer instance = new ErrorIgnoringConsumer();

  private ErrorIgnoringConsumer() {
  }

  @Override
  public final void accept(Object errorDel) {
    Throwable throwable = (Throwable) errorDel;
  }
}
