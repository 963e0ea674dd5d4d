/*
 * Lazily builds one agreement controller backed by a SQLite file and a retry policy read from
 * ConfigStore, and acts as the AgreementProvider that the controller calls back into for its
 * database path, network notifier, job scheduling and time. getManager runs initManager on first
 * use, and scheduleJob records the listener and passes a delay window to JobSchedulerService.
 */
package norsavia.core;

import com.dorrarex.components.interfaces.NetworkStateNotifierInterface;
import com.dorrarex.components.statistics.AgreementManagerNativeImpl;
import com.norsavia.JobSchedulerService;
import com.norsavia.NetworkStateNotifierProvider;
import com.norsavia.SdkBase;
import com.kms.ksn.locator.ServiceLocator;

import java.io.File;

public final class AgreementManagerProvider implements AgreementProvider {
    private static volatile AgreementManagerProvider instance = null;

    public volatile AgreementListener listener;

    private volatile AgreementController manager;

    /**
     * Double-checked locking on the class; because instance is volatile, a thread that skips the
     * lock still sees a fully built object.
     */
    public static AgreementManagerProvider getInstance() {
        if (instance == null) {
            synchronized (AgreementManagerProvider.class) {
                if (instance == null) {
                    instance = new AgreementManagerProvider();
                }
            }
        }
        return instance;
    }

    /**
     * The unlocked null check is only a fast path; initManager is synchronized and checks again,
     * so concurrent first calls build a single controller.
     */
    public final AgreementController getManager() {
        if (manager == null) {
            initManager();
        }
        return manager;
    }

    @Override
    public final File getDatabaseFile() {
        return SdkBase.getContext().getDatabasePath("agreement.db");
    }

    public final synchronized void initManager() {
        if (manager == null) {
            ConfigStore settings = ConfigStore.getInstance();
            // Retry settings are read once here, so later ConfigStore changes do not reach a
            // controller that is already built.
            RetryPolicy policy = new RetryPolicy(settings.getLong("agreement_first_retry_timeout_ms", 86400000L), settings.getLong("agreement_retry_timeout_ms", 10800000L), settings.getInt("agreement_retry_count", 7));
            SqliteRecordStore store = new SqliteRecordStore(getDatabaseFile(), policy);
            SyncScheduler scheduler = new SyncScheduler(policy, store, new AgreementManagerNativeImpl(this), this);
            // The scheduler starts only when its database already exists and it reports itself
            // enabled; manager is assigned after this, so getManager never returns a scheduler
            // that is still starting.
            if (scheduler.store.exists() && scheduler.isEnabled()) {
                scheduler.start();
            }
            manager = scheduler;
        }
    }

    @Override
    public final NetworkStateNotifierInterface getNetworkStateNotifier() {
        return NetworkStateNotifierProvider.getInstance().getNetworkStateNotifier();
    }

    @Override
    public final void scheduleJob(long utcMs, AgreementListener listener) {
        this.listener = listener;
        long delayMs = utcMs - System.currentTimeMillis();
        // A target at or before now becomes a 1 ms delay; for example, utcMs 10000 ms ahead gives
        // a window of 10000 to 15000 ms.
        if (delayMs <= 0) {
            delayMs = 1;
        }
        JobSchedulerService.scheduleJob(SdkBase.getContext(), delayMs, delayMs + 5000L, 3);
    }

    @Override
    public final long getServerTimeMs() {
        ServiceLocator locator = ServiceLocator.getInstance();
        return locator.nativeHandle;
    }
}
