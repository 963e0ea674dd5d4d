/*
 * Stateless singleton RxJava 2 Consumer that takes a Throwable and does nothing, filling an error
 * callback without handling it.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.trashclean;

public final class IgnoreErrorConsumer implements io.reactivex.functions.Consumer {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();
    private IgnoreErrorConsumer() {
    }

    // Errors are ignored.
    @Override
    public final void accept(Object o) {
        // A non-null argument that is not a Throwable throws ClassCastException.
        Throwable it = (Throwable) o;
    }
}
