/*
 * Routes errors that have no subscriber to deliver them to, and builds default schedulers from
 * callables. onError turns a null error into a NullPointerException and wraps any error outside a
 * fixed set of types in UndeliverableException. It then passes the error to onErrorHandler when
 * one is set. If there is no handler, or the handler throws, the error is printed and given to the
 * current thread's uncaught exception handler. The init*Scheduler methods check their callable and
 * delegate to callScheduler, which rejects a null result, and hookFlowable returns its argument
 * unchanged.
 */
package io.reactivex.hooks;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.Callable;

public final class PluginHooks {

    /**
     * Volatile so that a handler set on one thread is seen by onError on another; onError reads it
     * once into a local so a concurrent change cannot swap it mid-call.
     */
    @Nullable
    static volatile Consumer<? super Throwable> onErrorHandler;

    public static void onError(@NonNull Throwable error) {
        Consumer<? super Throwable> f = onErrorHandler;

        // The replacement NullPointerException skips the wrapping branch, so it reaches the
        // handler unwrapped.
        if (error == null) {
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            // errors of any other type are wrapped as undeliverable
            boolean crash = !(error instanceof OnErrorNotImplementedException)
                    && !(error instanceof MissingBackpressureException)
                    && !(error instanceof IllegalStateException)
                    && !(error instanceof NullPointerException)
                    && !(error instanceof IllegalArgumentException)
                    && !(error instanceof CompositeException);

            // For example, a RuntimeException arrives as UndeliverableException(cause), while an
            // IllegalStateException or CompositeException passes through as is.
            if (crash) {
                error = new UndeliverableException(error);
            }
        }

        if (f != null) {
            try {
                f.accept(error);
                // The method returns early only when the handler completes normally.
                return;
            } catch (Throwable ex) {
                // The handler's own failure is reported first; control then falls through, so the
                // original error is printed and passed to the uncaught handler as well.
                ex.printStackTrace();

                Thread currentThread = Thread.currentThread();

                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, ex);
            }
        }

        error.printStackTrace();

        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

    @NonNull
    public static Scheduler initIoScheduler(@NonNull Callable<Scheduler> schedulerCallable) {
        // Fails on a null callable before it is invoked; the scheduler-specific methods below
        // follow the same pattern.
        ObjectHelper.requireNonNull(schedulerCallable, "Scheduler Callable can't be null");
        return callScheduler(schedulerCallable);
    }

    @NonNull
    public static Scheduler initComputationScheduler(@NonNull Callable<Scheduler> schedulerCallable) {
        ObjectHelper.requireNonNull(schedulerCallable, "Scheduler Callable can't be null");
        return callScheduler(schedulerCallable);
    }

    @NonNull
    public static Scheduler initNewThreadScheduler(@NonNull Callable<Scheduler> schedulerCallable) {
        ObjectHelper.requireNonNull(schedulerCallable, "Scheduler Callable can't be null");
        return callScheduler(schedulerCallable);
    }

    @NonNull
    public static Scheduler initSingleScheduler(@NonNull Callable<Scheduler> schedulerCallable) {
        ObjectHelper.requireNonNull(schedulerCallable, "Scheduler Callable can't be null");
        return callScheduler(schedulerCallable);
    }

    /**
     * Sets the handler for errors passed to {@link #onError(Throwable)}.
     *
     * @param c the consumer or null to clear the handler
     */
    public static void setOnErrorHandler(@Nullable ErrorHandlerHolder.Type c) {
        onErrorHandler = c;
    }

    /**
     * 协助计算默认处理的调度器。
     *
     * @param schedulerCallable 将计算默认调度器
     * @return 默认的调度器
     */
    @NonNull
    static Scheduler callScheduler(@NonNull Callable<Scheduler> schedulerCallable) {

        // Any Throwable from call() or from the null-result check goes through
        // ExceptionHelper.wrapOrThrow, which lets a checked exception leave this method even
        // though it declares none.
        try {
            return ObjectHelper.requireNonNull(schedulerCallable.call(), "Scheduler Callable result can't be null");
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    /**
     * Identity hook: returns the given Flowable unchanged.
     */
    @NonNull
    public static <T> Flowable<T> hookFlowable(@NonNull Flowable<T> map) {
        return map;
    }
}
