package norsavia.core;

import com.dorrarex.components.statistics.AgreementManagerNativeImpl;

/**
 * Sends the pending agreements, and on failure schedules a retry as the policy says.
 */
public final class SyncScheduler implements AgreementController, AgreementListener {
    private final RetryPolicy policy;
    public final SqliteRecordStore store;
    private final AgreementManagerNativeImpl sender;
    private final AgreementProvider provider;
    private int attempt;

    public SyncScheduler(RetryPolicy policy, SqliteRecordStore store, AgreementManagerNativeImpl sender,
                         AgreementProvider provider) {
        this.policy = policy;
        this.store = store;
        this.sender = sender;
        this.provider = provider;
    }

    @Override
    public boolean isEnabled() {
        return store.pendingCount() > 0;
    }

    @Override
    public synchronized void start() {
        int pending = store.pendingCount();
        if (pending == 0) {
            return;
        }
        if (sender.send(pending)) {
            attempt = 0;
            return;
        }
        store.countTry();
        long delay = policy.delayFor(attempt++);
        if (delay >= 0) {
            provider.scheduleJob(System.currentTimeMillis() + delay, this);
        }
    }

    @Override
    public void onJobDue() {
        start();
    }
}
