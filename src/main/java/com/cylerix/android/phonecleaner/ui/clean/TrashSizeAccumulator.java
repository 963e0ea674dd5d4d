/*
 * RxJava BiFunction singleton for reducing Long sizes: it passes the running total and the next
 * value to TrashWhiteListDeleteDialog.accumulateSize, then returns the running total it received.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import io.reactivex.functions.BiFunction;

public final class TrashSizeAccumulator implements BiFunction {

    public static final com.cylerix.android.phonecleaner.ui.clean.TrashSizeAccumulator INSTANCE = new com.cylerix.android.phonecleaner.ui.clean.TrashSizeAccumulator();

    private TrashSizeAccumulator() {
    }

    @Override
    public final Object apply(Object accumulated, Object value) throws Exception {
        // Both arguments must be Long; any other type fails these casts with ClassCastException.
        Long total = (Long) accumulated;
        TrashWhiteListDeleteDialog.accumulateSize(total, (Long) value);
        return total;
    }
}
