package norsavia.core;

import com.dorrarex.components.utils.StringUtils;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.updater.AvComponents;
import com.norsavia.updater.UpdateEventListener;
import com.norsavia.updater.impl.UpdateComponents;
import com.norsavia.updater.impl.UpdateType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;

/**
 * Queues update tasks in one static list shared by all instances and runs them on the executor
 * from UpdateExecutors.
 */
public class UpdateScheduler2 {
    /**
     * Pending update tasks; holds at most two items.
     */
    static final List<UpdateTask> pendingTasks = new ArrayList<>();

    /**
     * Worker to receive &#171;tasks&#187; from queue.
     */
    public final Updater updater;

    /**
     * Builds new scheduler for provided worker.
     *
     * @param updater Worker to receive &#171;tasks&#187; from queue, mustn't be {@code null}
     */
    public UpdateScheduler2(@Nonnull final Updater updater) {
        this.updater = updater;
    }

    /**
     * Checks whether there are pending update tasks.
     * @return {@code true} if pending updates exist,
     *         {@code false} otherwise.
     */
    public static boolean hasPendingUpdates() {
        boolean out;
        // All access to pendingTasks locks on the list itself, as UpdateTask does when it removes
        // itself.
        synchronized (pendingTasks) {
            out = (pendingTasks.size() != 0);
        }

        return out;
    }

    /**
     * @param task  Handler of the task to be queued, mustn't be {@code null}
     * @return      {@code true} if enqueued, {@code false} otherwise
     */
    private static boolean enqueue(@Nonnull final UpdateTask task) {
        boolean enqueued = false;
        synchronized (pendingTasks) {
            int size = pendingTasks.size();
            // A task stays in the list until its run finishes, so a running task still takes one
            // of the two slots.
            if (size >= 2) {
                return false;
            }

            /* a second task is accepted only behind a non-manual one and only if it is not automatic */
            if (size == 1) {
                UpdateType typeOld = pendingTasks.get(0).type;
                if (typeOld == UpdateType.Manual ||
                    task.type == UpdateType.Auto) {
                    return false;
                }

                // This flag is set only for a second task, so the event below fires only for a
                // task queued behind another.
                enqueued = true;
            }

            pendingTasks.add(task);
        }

        if (enqueued) {
            // The listener is called outside the lock, so it runs without holding pendingTasks.
            UpdateEventListener callback = task.callback;
            if (callback != null) {
                callback.onUpdateEvent(6, 0);
            }
        }

        return true;
    }

    /**
     * Gets date when components update was previously finished.
     * @return date of the last update
     */
    @Nonnull
    public final Date getLastUpdateDate() {
        return this.updater.getLastUpdateDate();
    }

    /**
     * Schedules components update.
     *
     * @param productName       Additional product identifier.
     * @param type              Type of event that initiated the update.
     * @param mode              Update mode.
     * @param componentNames    Names of components to be updated, separated by {@code ;}.
     * @param updaterSettings   Components to update.
     * @param components        Component states to be updated.
     * @param extraArgs         Extra arguments passed to the updater.
     * @param waitForCompletion {@code true} waits until the update is done.
     * @param callback          Callback receiving update events.
     * @throws SdkLicenseViolationException if the license check fails
     *
     * @return  {@code true} if the update was scheduled, {@code false} otherwise.
     */
    public final boolean scheduleUpdate(final String productName,
                                        final UpdateType type,
                                        final int mode,
                                        String componentNames,
                                        final UpdateComponents updaterSettings,
                                        final List<CallStateCallback> components,
                                        final String extraArgs,
                                        final boolean waitForCompletion,
                                        final UpdateEventListener callback) throws SdkLicenseViolationException {
        // The license check runs first, so a violation throws before any state checks.
        LicenseChecker.checkLicense();

        if (!ApkSignatureReader.sdkInitialized) {
            throw new IllegalStateException("SDK should be inited before updates can be made");
        }

        if (!ApkSignatureReader.avInitialized) {
            // split drops trailing empty strings; names are matched exactly, so spaces around a
            // name prevent a match.
            final List<String> names = Arrays.asList(componentNames.split(";"));

            for (AvComponents component : AvComponents.values()) {
                String name = component.getComponentName();
                if (StringUtils.isNotEmpty(name) && names.contains(name)) {
                    throw new IllegalStateException("Antivirus should be inited before antivirus component updates can be made");
                }
            }
        }

        UpdateComponents financialCategorizer = UpdateComponents.FinancialCategorizer;

        // The name list is replaced by the registry lookup; if that yields nothing usable, nothing
        // is queued.
        componentNames = this.updater.getComponentPath(componentNames);
        if (StringUtils.isEmpty(componentNames)) {
            return false;
        }

        final UpdateTask task = new UpdateTask(this,
                                               productName, type, mode,
                                               componentNames, updaterSettings,
                                               callback, components, extraArgs);

        /* the queue may refuse the task */
        if (!enqueue(task)) {
            return false;
        }

        boolean completed;
        try {
            // The task is already in pendingTasks before submission; it removes itself when run
            // ends.
            final Future<?> future = UpdateExecutors.getExecutor().submit(task);

            /* block until the update finishes when requested */
            if (waitForCompletion) {
                // A failure inside the task comes back as ExecutionException and is reported as
                // false; without waiting, true only means submitted.
                future.get();
            }

            completed = true;
        } catch (ExecutionException ignored) {
            completed = false;
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
            completed = false;
        }

        return completed;
    }
}
