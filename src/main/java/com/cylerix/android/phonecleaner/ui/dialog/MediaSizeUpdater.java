/*
 * Stateless RxJava BiFunction that passes a Media and a Long to
 * AppSpecialFileCalculateProgressDialog.updateMediaSize. It returns the same Media so the item
 * flows on in the stream.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import com.cylerix.android.phonecleaner.bean.Media;

import io.reactivex.functions.BiFunction;

public final class MediaSizeUpdater implements BiFunction {
    /**
     * One shared instance is used because no state is held.
     */
    public static final MediaSizeUpdater INSTANCE = new MediaSizeUpdater();

    private MediaSizeUpdater() {
    }

    @Override
    public final Object apply(Object item, Object i) throws Exception {
        Media m = (Media) item;
        // A wrong argument type throws ClassCastException inside the stream.
        AppSpecialFileCalculateProgressDialog.updateMediaSize(m, (Long) i);
        return m;
    }
}
