/*
 * Shared RxJava Consumer that casts each received object to Throwable and then discards it, so an
 * error callback can be supplied without acting on the error.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import io.reactivex.functions.Consumer;

public final class ErrorIgnoringConsumer implements Consumer {

    public static final com.cylerix.android.phonecleaner.ui.clean.ErrorIgnoringConsumer INSTANCE = new com.cylerix.android.phonecleaner.ui.clean.ErrorIgnoringConsumer();

    private ErrorIgnoringConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
    }
}
