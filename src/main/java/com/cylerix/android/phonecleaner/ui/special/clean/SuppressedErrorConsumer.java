/*
 * Stateless singleton RxJava 2 Consumer for onError slots. A non-Throwable argument throws
 * ClassCastException at the cast; otherwise nothing happens.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import io.reactivex.functions.Consumer;

/**
 * Consumer that ignores the error
 */
public final class SuppressedErrorConsumer implements Consumer {
    public static final SuppressedErrorConsumer INSTANCE = new SuppressedErrorConsumer();

    private SuppressedErrorConsumer() {
    }

    @Override
    public final void accept(Object o) {
        Throwable e = (Throwable) o;
    }
}
