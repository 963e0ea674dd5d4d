package norsavia.core;

import com.norsavia.updater.UpdateEventListener;
import com.norsavia.updater.impl.UpdateType;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builder for objects holding update parameters.<br />
 * Used internally.
 */
public final class UpdateInfoBuilder {
    /**
     * Additional product identifier.
     */
    @Nullable
    String productName;

    /**
     * Way the update has been started.
     */
    int mode;

    /**
     * Components must be updated.
     */
    @Nonnull
    String componentNames;

    /**
     * Callback receiving update events.
     */
    @Nullable
    UpdateEventListener callback;

    /**
     * Component states to be updated.
     */
    @Nullable
    List<CallStateCallback> components;

    /**
     * Extra arguments passed to the updater.
     */
    @Nullable
    String extraArgs;

    /**
     * Initializes new builder.
     * @param componentNames Components to be updated, mustn't be {@code null}
     */
    public UpdateInfoBuilder(@Nonnull final String componentNames) {
        UpdateType type = UpdateType.Manual;
        // Mode starts at 0; productName, callback, components and extraArgs stay null until the
        // caller sets the fields directly.
        this.mode = 0;
        this.componentNames = componentNames;
    }
}
