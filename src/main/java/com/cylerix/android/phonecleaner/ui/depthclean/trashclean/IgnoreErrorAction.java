package com.cylerix.android.phonecleaner.ui.depthclean.trashclean;

import i.i.b_2;

public final class IgnoreErrorAction implements b_2 {
    public static final IgnoreErrorAction INSTANCE = new IgnoreErrorAction();

    private IgnoreErrorAction() {
    }

    // Errors are ignored.
    @Override
    public final void a(Object obj) {
        Throwable it = (Throwable) obj;
    }
}
