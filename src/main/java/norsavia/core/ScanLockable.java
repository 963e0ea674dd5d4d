package norsavia.core;

/**
 * A scanner whose single-scan lock outside callers may take.
 */
public interface ScanLockable {
    void lock();

    boolean tryLock();

    void unlock();
}
