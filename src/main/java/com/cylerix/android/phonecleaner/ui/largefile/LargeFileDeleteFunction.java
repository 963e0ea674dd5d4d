package com.cylerix.android.phonecleaner.ui.largefile;

import io.reactivex.functions.BiFunction;

/**
 * A shared instance with no state: the delete dialog's zip step, which returns the path unchanged
 * whatever the tick.
 */
public final class LargeFileDeleteFunction implements BiFunction {
    public static final LargeFileDeleteFunction instance = new LargeFileDeleteFunction();

    private LargeFileDeleteFunction() {
    }

    @Override
    public final Object apply(Object newFile, Object s) throws Exception {
        String path = (String) newFile;
        return path;
    }
}
