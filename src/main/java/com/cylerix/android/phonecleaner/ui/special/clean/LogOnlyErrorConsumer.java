package com.cylerix.android.phonecleaner.ui.special.clean;

import io.reactivex.s.e_2;

/**
 * Consumer that ignores the error
 */
public final class LogOnlyErrorConsumer implements e_2 {
    /**
     * The value is cast and discarded, so the error goes no further.
     */
    public static final LogOnlyErrorConsumer INSTANCE = new LogOnlyErrorConsumer();

    private LogOnlyErrorConsumer() {
    }

    @Override
    public final void accept(Object o) {
        Throwable e = (Throwable) o;
    }
}
