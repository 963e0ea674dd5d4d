/*
 * Single shared RxJava Consumer, reachable only through INSTANCE; accept casts its argument to
 * Throwable, so any other argument throws ClassCastException.
 */
package com.cylerix.android.phonecleaner.adapter.item;

import io.reactivex.functions.Consumer;

/* Ignores the received error. */
public final class ThrowableConsumer implements Consumer {
    public static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    private ThrowableConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
    }
}
