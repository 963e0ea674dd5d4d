/*
 * Stateless singleton RxJava 1 Action1, used as an error handler, that drops whatever Throwable it
 * receives.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.trashclean;

import rx.functions.Action1;

public final class IgnoreErrorAction implements Action1 {
    public static final IgnoreErrorAction INSTANCE = new IgnoreErrorAction();

    private IgnoreErrorAction() {
    }

    // Errors are ignored.
    @Override
    public final void call(Object obj) {
        // An argument that is not a Throwable throws ClassCastException here.
        Throwable it = (Throwable) obj;
    }
}
