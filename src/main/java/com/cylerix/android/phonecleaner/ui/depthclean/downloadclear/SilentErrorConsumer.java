/*
 * RxJava error consumer that drops each Throwable unseen. It is reached only through INSTANCE
 * because the constructor is private.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

import io.reactivex.functions.Consumer;

public final class SilentErrorConsumer implements Consumer<Throwable> {
    public static final SilentErrorConsumer INSTANCE = new SilentErrorConsumer();

    private SilentErrorConsumer() {
    }

    public final void accept(Throwable e) {
        // no-op
    }
}
