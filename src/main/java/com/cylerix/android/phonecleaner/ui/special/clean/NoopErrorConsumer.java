/*
 * Singleton RxJava 2 Consumer used as an error handler. It casts the argument to Throwable and
 * does nothing further, so it keeps no state and reports nothing.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import io.reactivex.functions.Consumer;

/**
 * Consumer swallows error
 */
public final class NoopErrorConsumer implements Consumer {
    public static final NoopErrorConsumer INSTANCE = new NoopErrorConsumer();

    private NoopErrorConsumer() {
    }

    @Override
    public final void accept(Object o) {
        Throwable e = (Throwable) o;
    }
}
