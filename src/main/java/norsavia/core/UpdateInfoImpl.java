package norsavia.core;

import com.norsavia.updater.UpdateEventListener;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds information used for updates scheduling.<br />
 * @see UpdateInfoBuilder
 */
public final class UpdateInfoImpl implements UpdateInfo {
    /**
     * Value returned as {@link #getProductName} by {@link UpdateInfo} instance.
     */
    private final String productName;

    /**
     * Value returned as {@link #getMode} by {@link UpdateInfo} instance.
     */
    private final int mode;

    /**
     * Value returned as {@link #getComponentNames} by {@link UpdateInfo} instance.
     */
    private final String componentNames;

    /**
     * Value returned as {@link #getCallback} by {@link UpdateInfo} instance.
     */
    private final UpdateEventListener callback;

    /**
     * Value returned as {@link #getComponents} by {@link UpdateInfo} instance.
     */
    private final List<CallStateCallback> components;

    /**
     * Value returned as {@link #getExtraArgs} by {@link UpdateInfo} instance.
     */
    private final String extraArgs;

    /**
     * Values are stored as passed, with no null checks, so the non-null contracts of getComponents
     * and getComponentNames depend on the caller.
     */
    UpdateInfoImpl(final String productName,
                   final int mode,
                   final String componentNames,
                   final UpdateEventListener callback,
                   final List<CallStateCallback> components,
                   final String extraArgs) {
        this.productName   = productName;
        this.mode          = mode;
        this.componentNames = componentNames;
        this.callback      = callback;
        this.components    = components;
        this.extraArgs     = extraArgs;
    }

    @Nullable
    @Override
    public final UpdateEventListener getCallback() {
        return this.callback;
    }

    @Nullable
    @Override
    public final String getExtraArgs() {
        return this.extraArgs;
    }

    @Override
    public final int getMode() {
        return this.mode;
    }

    @Nonnull
    @Override
    public final List<CallStateCallback> getComponents() {
        // Returns the stored list itself, so later changes by its owner are visible here.
        return this.components;
    }

    @Nullable
    @Override
    public final String getProductName() {
        return this.productName;
    }

    @Nonnull
    @Override
    public final String getComponentNames() {
        return this.componentNames;
    }
}
