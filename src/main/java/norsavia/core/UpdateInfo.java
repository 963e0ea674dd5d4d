package norsavia.core;

import com.norsavia.updater.UpdateEventListener;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Interface holding information about update to perform.
 */
public interface UpdateInfo {
    /**
     * Name of product to update components for.
     *
     * @return product name or {@code null}
     */
    @Nullable String getProductName();

    /**
     * Specifies way update has been started.
     * @return update mode
     */
    int getMode();

    /**
     * Components to update.
     * @return component names to be updated, never null
     */
    @Nonnull String getComponentNames();

    /**
     * Components to update.
     * @return component states to be updated, never null
     */
    @Nonnull List<CallStateCallback> getComponents();

    /**
     * Callback receiving update events.
     * @return callback or {@code null}
     */
    @Nullable UpdateEventListener getCallback();

    /**
     * Extra arguments passed to the updater.
     * @return extra arguments or {@code null}
     */
    @Nullable String getExtraArgs();
}
