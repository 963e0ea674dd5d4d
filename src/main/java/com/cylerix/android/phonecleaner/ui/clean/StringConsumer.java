/*
 * Shared RxJava 1 Action1 that casts each received object to String and discards it, giving a
 * subscriber that ignores its items.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import rx.functions.Action1;

public final class StringConsumer implements Action1 {

    public static final com.cylerix.android.phonecleaner.ui.clean.StringConsumer INSTANCE = new com.cylerix.android.phonecleaner.ui.clean.StringConsumer();

    private StringConsumer() {
    }

    @Override
    public final void call(Object obj) {
        String str = (String) obj;
    }
}
