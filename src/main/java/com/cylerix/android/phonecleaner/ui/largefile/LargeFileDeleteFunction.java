package com.cylerix.android.phonecleaner.ui.largefile;

import io.reactivex.functions.BiFunction;

/**
 * A shared instance with no state. It passes the path and a Long to the dialog and returns the
 * path unchanged. A second argument that is not a Long throws ClassCastException.
 */
public final class LargeFileDeleteFunction implements BiFunction {
    public static final LargeFileDeleteFunction instance = new LargeFileDeleteFunction();

    private LargeFileDeleteFunction() {
    }

    @Override
    public final Object apply(Object newFile, Object s) throws Exception {
        String path = (String) newFile;
        LargeFileDeleteDialog.access$6900(path,(Long)s);
        return path;
    }
}
