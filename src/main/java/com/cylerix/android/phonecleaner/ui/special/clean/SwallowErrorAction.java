package com.cylerix.android.phonecleaner.ui.special.clean;

import i.i.b_2;

public final class SwallowErrorAction implements b_2 {
  public static final SwallowErrorAction INSTANCE = new SwallowErrorAction();

  private SwallowErrorAction() {
  }

  @Override
  public final void a(Object p) {
    // The value is cast and dropped, so errors stop here.
    Throwable e = (Throwable) p;
  }
}
