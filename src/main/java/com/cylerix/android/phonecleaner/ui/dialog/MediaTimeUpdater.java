/*
 * Stateless RxJava BiFunction that passes a Media and a Long to
 * AppSpecialFileCalculateProgressDialog.updateMediaTime. It returns the same Media object to the
 * stream.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import com.cylerix.android.phonecleaner.bean.Media;

import io.reactivex.functions.BiFunction;

public final class MediaTimeUpdater implements BiFunction {
    /**
     * Shared single instance, which is possible because nothing is stored.
     */
    public static final MediaTimeUpdater INSTANCE = new MediaTimeUpdater();

    private MediaTimeUpdater() {
    }

    @Override
    public final Object apply(Object item, Object i) throws Exception {
        Media m = (Media) item;
        // Arguments of other types throw ClassCastException inside the stream.
        AppSpecialFileCalculateProgressDialog.updateMediaTime(m, (Long) i);
        return m;
    }
}
