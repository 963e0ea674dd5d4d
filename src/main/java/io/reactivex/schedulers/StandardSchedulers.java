/*
 * Builds the default io and computation schedulers once, during class initialisation, by passing
 * callables to PluginHooks. Each callable reads its scheduler from its own holder class, so an
 * instance is only created when PluginHooks invokes that callable. The static block also runs the
 * single and new-thread callables and touches the trampoline instance, but keeps only the io and
 * computation results, which the getters return.
 */
package io.reactivex.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.annotations.NonNull;
import io.reactivex.hooks.PluginHooks;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import java.util.concurrent.Callable;

public final class StandardSchedulers {

    @NonNull
    static final Scheduler ioScheduler;
    @NonNull
    static final Scheduler computationScheduler;

    static {
        // The returned scheduler is discarded; the call still forces SingleHolder, and so the
        // SingleScheduler instance, to be created.
        PluginHooks.initSingleScheduler(new SingleCallable());
        ioScheduler = PluginHooks.initIoScheduler(new IoCallable());
        computationScheduler = PluginHooks.initComputationScheduler(new ComputationCallable());
        TrampolineScheduler.instance();
        PluginHooks.initNewThreadScheduler(new NewThreadCallable());
    }


    @NonNull
    public static Scheduler getIoScheduler() {
        return ioScheduler;
    }

    @NonNull
    public static Scheduler getComputationScheduler() {
        return computationScheduler;
    }

    /**
     * Each callable defers to a holder class, whose static field the JVM creates on first access,
     * once and under its class-initialisation lock.
     */
    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.scheduler;
        }
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.scheduler;
        }
    }

    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.scheduler;
        }
    }

    static final class NewThreadCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.scheduler;
        }
    }

    /**
     * Holder classes: each builds exactly one scheduler instance when first touched.
     */
    static final class SingleHolder {
        static final Scheduler scheduler = new SingleScheduler();
    }

    static final class IoHolder {
        static final Scheduler scheduler = new io.reactivex.internal.schedulers.IoScheduler();
    }

    static final class ComputationHolder {
        static final Scheduler scheduler = new ComputationScheduler();
    }

    static final class NewThreadHolder {
        static final Scheduler scheduler = new NewThreadScheduler();
    }
}
