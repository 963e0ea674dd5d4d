package norsavia.core;

import com.dorrarex.components.io.IoUtils;
import com.norsavia.updater.impl.UpdateEventsDispatcher;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A base class for any updater regardless versions
 */
public abstract class AbstractUpdater implements Updater {

    protected volatile UpdateOptions updater;

    protected volatile UpdateEventsDispatcher dispatcher;

    protected BasesProvider settings;

    UpdateSettings serverInfo;

    protected AbstractUpdater(@Nonnull final BasesProvider settings,
                              @Nonnull final UpdateSettings strategy) {
        this.settings = settings;
        this.serverInfo = strategy;
    }

    /**
     * @return component names collected from the provided list, empty for {@code null}
     */
    @Nonnull
    protected static List<String> toComponentNames(@Nullable final List<CallStateCallback> components) {
        // Capacity is the entry count, a lower bound since each entry may add several names; null
        // gives an empty, mutable list.
        List<String> out;
        if (components == null) {
            out = new ArrayList<>(0);
        } else {
            out = new ArrayList<>(components.size());
        }

        if (components != null) {
            for (final CallStateCallback component : components) {
                Collections.addAll(out, component.getComponentNames());
            }
        }

        return out;
    }

    /**
     * Gets date when components update was previously finished.
     *
     * @return date of the last update
     */
    @Nonnull
    @Override
    public final Date getLastUpdateDate() {
        // A one-element array serves as an out parameter for the step; if the step never sets it,
        // the date is epoch 0.
        long[] out = {0};
        performUpdate(new LastUpdateDateStep(out));

        return new Date(out[0]);
    }

    @Nullable
    @Override
    public final URL getUrl() {
        URL out;
        // The volatile field is read once, so the null check and the read see the same object.
        final UpdateEventsDispatcher dispatcher = this.dispatcher;
        if (dispatcher == null) {
            out = null;
        } else {
            out = dispatcher.url;
        }

        return out;
    }

    /**
     * Clears the updater's directory if its "r" sub-directory is not empty.
     *
     * @param directory Directory mustn't be {@code null}.
     * @return result of the cleanup, {@code true} if there was nothing to clear.
     */
    @Override
    public final boolean clearDirectory(final String directory) {
        final File metadata = new File(directory, "r");

        // Nothing to clear when r is missing, not listable (list returns null) or empty.
        boolean out = !metadata.exists();
        if (!out) {
            final String[] files = metadata.list();
            out = (files == null || files.length <= 0);
        }

        if (!out) {
            out = performUpdate(new DirectoryCleanupStep(directory));
            // The dispatcher is dropped after cleanup, so getUrl returns null until it is set
            // again.
            this.dispatcher = null;
        }

        return out;
    }

    /**
     * Loads the updater implementation and runs the given step with it.
     *
     * @return result of the step.
     */
    protected static boolean performUpdate(final UpdateStep task) {
        final AppContextHolder storage = AppContextHolder.getInstance();
        final UpdateRequest request   = UpdateRequestFactory.getInstance();

        ComponentArchive strategy;
        try {
            // IOException is wrapped, so callers of performUpdate need not declare it.
            strategy = storage.dataStore.openArchive(storage.storage.paths[1], request);
        } catch (IOException cause) {
            throw new RuntimeException("Failed to create UpdateStrategy", cause);
        }

        ComponentLoader loader = null;
        UpdateOptions options = null;
        boolean out;

        try {
            loader = request.createLoader(strategy);
            options = (UpdateOptions) loader.loadClass("com.norsavia.updater.impl.UpdaterImpl");

            out = task.applyUpdate(request, options.getState(), options);
        } finally {
            // Closed in reverse order of opening, quietly, so a close failure cannot replace the
            // step's result or exception.
            CallBlockingUtils.closeQuietly(options);
            CallBlockingUtils.closeQuietly(loader);
            IoUtils.closeQuietly(strategy);
        }

        return out;
    }

    /**
     * @param component requesting parameters for
     * @return a query to pass
     */
    @Nonnull
    protected static String buildComponentQuery(@Nonnull final String component) {
        final SdkInfoProvider config = ApkSignatureReader.getSdkInfoProvider();
        // Lowercased once and used for both Arch and SysArch: "ARM64" gives
        // "Arch=arm64:SysArch=arm64:Lang=...".
        final String arch = config.getArch().toLowerCase(Locale.getDefault());

        return "Arch=" + arch + ":SysArch=" + arch +
            ":Lang=" + config.getLanguage() +
            ":App=" + config.getAppName() +
            ":OS=" + config.getOs() +
            ":Target=" + config.getTarget() +
            ":ComponentID=" + component;
    }

    @Nullable
    @Override
    public final String getComponentPath(@Nonnull final String component) {
        return ComponentRegistry.getInstance().getComponentPath(component);
    }
}
