/*
 * Stateless RxJava BiFunction that passes a MediaSaveInfo and a Long to
 * AppSpecialFileCalculateProgressDialog.updateSaveInfo. It returns the same MediaSaveInfo object,
 * updated in place by that call.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import com.cylerix.android.phonecleaner.bean.MediaSaveInfo;

import io.reactivex.functions.BiFunction;

public final class MediaSaveInfoUpdater implements BiFunction {
    /**
     * A single shared instance, since the adapter keeps no fields.
     */
    public static final MediaSaveInfoUpdater INSTANCE = new MediaSaveInfoUpdater();

    private MediaSaveInfoUpdater() {
    }

    @Override
    public final Object apply(Object item, Object i) throws Exception {
        MediaSaveInfo m = (MediaSaveInfo) item;
        // A first argument that is not a MediaSaveInfo, or a second that is not a Long, throws
        // ClassCastException.
        AppSpecialFileCalculateProgressDialog.updateSaveInfo(m, (Long) i);
        return m;
    }
}
