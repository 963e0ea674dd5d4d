/*
 * Singleton RxJava 1 Action1 for error callbacks, used by CleanResultPresenter's delete
 * subscription; failures there leave its completion flags unchanged.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import rx.functions.Action1;

/**
 * Error action that ignores the error
 */
public final class QuietErrorAction implements Action1 {
  public static final QuietErrorAction INSTANCE = new QuietErrorAction();

  private QuietErrorAction() {
  }

  @Override
  public final void call(Object p) {
    Throwable e = (Throwable) p;
  }
}
