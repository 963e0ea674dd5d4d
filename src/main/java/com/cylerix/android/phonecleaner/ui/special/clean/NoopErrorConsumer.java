package com.cylerix.android.phonecleaner.ui.special.clean;

import io.reactivex.s.e_2;

/**
 * Consumer swallows error
 */
public final class NoopErrorConsumer implements e_2 {
    public static final NoopErrorConsumer INSTANCE = new NoopErrorConsumer();

    private NoopErrorConsumer() {
    }

    @Override
    public final void accept(Object o) {
        // The value is cast and discarded, so no error is reported.
        Throwable e = (Throwable) o;
    }
}
