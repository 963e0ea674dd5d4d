package com.cylerix.android.phonecleaner.ui.media.select;

/**
 * Stateless, so one shared INSTANCE serves every subscription.
 */
public final class IgnoreErrorConsumer implements io.reactivex.functions.Consumer {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    private IgnoreErrorConsumer() {
    }

    @Override
    public final void accept(Object error) {
        // Errors from the media scan are ignored.
    }
}
