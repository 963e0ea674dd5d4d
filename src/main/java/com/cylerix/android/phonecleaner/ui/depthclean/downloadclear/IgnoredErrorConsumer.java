/*
 * RxJava error consumer whose accept ignores any Throwable. It has no state, so callers share the
 * single INSTANCE.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

import io.reactivex.functions.Consumer;

public final class IgnoredErrorConsumer implements Consumer<Throwable> {
    public static final IgnoredErrorConsumer INSTANCE = new IgnoredErrorConsumer();

    private IgnoredErrorConsumer() {
    }

    public final void accept(Throwable it) {
    }
}
