/*
 * Shared, stateless RxJava Consumer that accepts any value and does nothing with it, for
 * subscriptions whose items are not needed.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import io.reactivex.functions.Consumer;

public final class EmptyConsumer implements Consumer {

    public static final com.cylerix.android.phonecleaner.ui.clean.EmptyConsumer INSTANCE = new com.cylerix.android.phonecleaner.ui.clean.EmptyConsumer();

    private EmptyConsumer() {
    }

    @Override
    public final void accept(Object obj) {
    }
}
