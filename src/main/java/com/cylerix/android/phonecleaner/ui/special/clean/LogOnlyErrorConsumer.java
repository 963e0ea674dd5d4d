/*
 * Stateless singleton RxJava 2 Consumer for onError slots. accept only casts its argument to
 * Throwable, so nothing is logged or rethrown.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import io.reactivex.functions.Consumer;

/**
 * Consumer that ignores the error
 */
public final class LogOnlyErrorConsumer implements Consumer {
    public static final LogOnlyErrorConsumer INSTANCE = new LogOnlyErrorConsumer();

    private LogOnlyErrorConsumer() {
    }

    @Override
    public final void accept(Object o) {
        Throwable e = (Throwable) o;
    }
}
