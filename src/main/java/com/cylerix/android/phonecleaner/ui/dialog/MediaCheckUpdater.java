/*
 * Stateless RxJava BiFunction that passes a Media and a Long to
 * AppSpecialFileCalculateProgressDialog.updateMediaCheck. It then returns the same Media, so the
 * item moves on in the stream.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import com.cylerix.android.phonecleaner.bean.Media;

import io.reactivex.functions.BiFunction;

public final class MediaCheckUpdater implements BiFunction {
    /**
     * One shared instance is enough because the class holds no state.
     */
    public static final MediaCheckUpdater INSTANCE = new MediaCheckUpdater();

    private MediaCheckUpdater() {
    }

    @Override
    public final Object apply(Object item, Object i) throws Exception {
        Media m = (Media) item;
        // An argument of another type throws ClassCastException inside the stream.
        AppSpecialFileCalculateProgressDialog.updateMediaCheck(m, (Long) i);
        return m;
    }
}
