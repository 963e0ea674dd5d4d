/*
 * RxJava error consumer that ignores every Throwable it receives. The private constructor makes
 * INSTANCE the only instance, which is shared.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

import io.reactivex.functions.Consumer;

public final class EmptyErrorConsumer implements Consumer<Throwable> {
    public static final EmptyErrorConsumer INSTANCE = new EmptyErrorConsumer();

    private EmptyErrorConsumer() {
    }

    @Override
    public final void accept(Throwable e) {}
}
