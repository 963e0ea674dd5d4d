/*
 * Singleton RxJava 1 Action1 that casts its argument to Throwable and discards it without
 * reporting.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import rx.functions.Action1;

public final class SwallowErrorAction implements Action1 {
  public static final SwallowErrorAction INSTANCE = new SwallowErrorAction();

  private SwallowErrorAction() {
  }

  @Override
  public final void call(Object p) {
    Throwable e = (Throwable) p;
  }
}
