package norsavia.core;

import com.norsavia.updater.UpdateEventListener;

import javax.annotation.Nonnull;

/**
 * Launches components update routines.<br />
 */
public class DefaultUpdater extends AbstractUpdater {

    /**
     * Builds new worker updating bases.
     *
     * @param settings Core of worker updating bases, mustn't be {@code null}.
     * @param strategy Update settings, mustn't be {@code null}.
     */
    public DefaultUpdater(@Nonnull final BasesProvider settings,
                          @Nonnull final UpdateSettings strategy) {
        super(settings, strategy);
    }

    @Override
    public void update(@Nonnull final UpdateInfo params) {
        try {
            final UpdateEventListener callback = params.getCallback();
            if (callback != null) {
                // Both events go out in this order before the update step starts.
                callback.onUpdateEvent(0, 0);
                callback.onUpdateEvent(-1, 0);
            }

            final UpdateStep task = new UpdateProcessor(this, params, callback);

            /* the boolean result is ignored */
            performUpdate(task);
        } finally {
            // Cleared in finally, so both fields reset even when the step throws, and getUrl
            // returns null afterwards.
            this.dispatcher = null;
            this.updater = null;
        }
    }
}
