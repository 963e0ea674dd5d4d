package norsavia.core;

/**
 * A job that reports the cloud connection's quality: its counters, and the send of a snapshot.
 */
public abstract class SayHiWithKeepAliveCallback {
    /** Requests to the cloud and how many failed, since the last report. */
    public static final class Stats {
        private long requests;
        private long failures;

        public synchronized void record(boolean failed) {
            requests++;
            if (failed) {
                failures++;
            }
        }

        /** The counters so far; they start again from zero. */
        public synchronized long[] getSnapshot() {
            long[] snapshot = {requests, failures};
            requests = 0;
            failures = 0;
            return snapshot;
        }
    }

    public final Stats stats = new Stats();

    /** Sends the snapshot; true when it was delivered. */
    public abstract boolean execute(long[] snapshot);
}
