package com.cylerix.android.phonecleaner.ui.special.clean;

import io.reactivex.s.e_2;

/**
 * Consumer that ignores the error
 */
public final class SuppressedErrorConsumer implements e_2 {
    public static final SuppressedErrorConsumer INSTANCE = new SuppressedErrorConsumer();

    private SuppressedErrorConsumer() {
    }

    @Override
    public final void accept(Object o) {
        // The throwable is cast and discarded, so the stream gets no error handling beyond this.
        Throwable e = (Throwable) o;
    }
}
