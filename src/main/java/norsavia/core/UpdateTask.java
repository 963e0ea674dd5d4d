/*
 * A Runnable queued by UpdateScheduler2 that carries the parameters of one update request. Its run
 * method copies them into an UpdateInfoBuilder, wraps them in an UpdateInfoImpl and hands that to
 * the scheduler's updater. Afterwards it removes itself from the shared pendingTasks list under
 * that list's lock, which frees a slot under the scheduler's two-task limit. The type and callback
 * fields are package-visible because enqueue reads them to decide admission and to send event 6.
 */
package norsavia.core;

import com.norsavia.updater.UpdateEventListener;
import com.norsavia.updater.impl.UpdateComponents;
import com.norsavia.updater.impl.UpdateType;

import java.util.List;

import common.tracing.api.Tracer;

final class UpdateTask implements Runnable {
    /**
     * Supplies the updater that run passes the request to.
     */
    private UpdateScheduler2 scheduler;

    /**
     * Auxiliary product name update initiated for.
     */
    private String productName;

    /**
     * Update type initiated it.
     */
    final UpdateType type;

    /**
     * Update mode.
     */
    private int mode;

    /**
     * Names of components to update.
     */
    private String componentNames;

    /**
     * May be null; it is passed through unchanged to UpdateInfo.getCallback.
     */
    final UpdateEventListener callback;

    /**
     * Component states to be updated.
     */
    private List<CallStateCallback> components;

    /**
     * Extra arguments passed to the updater.
     */
    private String extraArgs;

    /**
     * Builds new update descriptor.
     * Does nothing else.
     */
    UpdateTask(final UpdateScheduler2 scheduler,
               final String productName,
               final UpdateType type,
               final int mode,
               final String componentNames,
               final UpdateComponents updaterSettings,
               final UpdateEventListener callback,
               final List components,
               final String extraArgs) {
        this.scheduler      = scheduler;
        System.currentTimeMillis();
        this.productName    = productName;
        this.type           = type;
        this.mode           = mode;
        this.componentNames = componentNames;
        this.callback       = callback;
        this.components     = components;
        this.extraArgs      = extraArgs;
    }

    /**
     * Passes the update parameters to the updater.<br />
     * Does nothing else.
     */
    @Override
    public final void run() {
        // The section opened here is closed only after the finally block below has run.
        Tracer.beginSection(Tracer.UPDATE_TASK);

        try {
            final Updater updater = this.scheduler.updater;
            final UpdateInfoBuilder builder = new UpdateInfoBuilder(this.componentNames);
            builder.productName = this.productName;
            builder.mode        = this.mode;
            builder.callback    = this.callback;
            builder.components  = this.components;
            builder.extraArgs   = this.extraArgs;
            // The builder only holds the values; its fields are read back here in constructor
            // order.
            updater.update(new UpdateInfoImpl(builder.productName,
                                              builder.mode,
                                              builder.componentNames,
                                              builder.callback,
                                              builder.components,
                                              builder.extraArgs));
        } finally {
            // Locking on the same list as enqueue keeps the size check there consistent with this
            // removal, which also happens when update throws.
            synchronized (UpdateScheduler2.pendingTasks) {
                // UpdateTask defines no equals, so this removes this exact instance, not another
                // task with equal fields.
                UpdateScheduler2.pendingTasks.remove(this);
            }
        }

        Tracer.endSection(Tracer.UPDATE_TASK);
    }
}
