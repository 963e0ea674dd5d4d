package norsavia.core;

/**
 * The lazily created periodic statistics job.
 */
public final class LazyFactory {
    private LazyFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyResource<T> newLazy() {
        return (LazyResource<T>) new PeriodicJobTask();
    }
}
