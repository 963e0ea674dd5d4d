/*
 * Decides when the bases auto-update runs. The static scheduleAutoUpdate sets the periodic alarm.
 * For a record that is not forced, requestUpdate starts an update through UpdateScheduler2 only
 * after the configured period has passed since the last update. It sends results to an
 * UpdateEventListener that wraps the caller's callback.
 */
package norsavia.core;

import android.content.Context;

import com.dorrarex.components.utils.StringUtils;
import com.norsavia.AlarmReceiver;
import com.norsavia.AppSettings;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.updater.impl.UpdateComponents;
import com.norsavia.updater.impl.UpdateType;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/** Manages auto-updating on time. */
public final class AutoUpdateManager {
    private final UpdateScheduler2 updater;

    public AutoUpdateManager() {
        updater = new UpdateScheduler2(new DefaultUpdater(UpdaterFacade.getBasesProvider(), UpdaterFacade.getUpdateSettings()));
    }

    /** Schedule auto bases update. */
    public static void scheduleAutoUpdate(Context context) {
        final AppSettings settings = AppSettings.getInstance();
        final long autoUpdatePeriodInHours = settings.getAutoUpdatePeriodInHours();
        if (autoUpdatePeriodInHours <= 0 || !AlarmReceiver.isEnabled())
            return;

        final String componentsId = settings.getAutoUpdateComponentsId();
        // No alarm is set when the configured components id does not resolve to a registered
        // component.
        if (StringUtils.isEmpty(ComponentRegistry.getInstance().findComponent(componentsId)))
            return;

        final UpdateScheduler scheduler = UpdateScheduler.getInstance();
        boolean sdkRestarted = false;
        // The first call after the scheduler lost its context stores the application context under
        // the scheduler's lock. If the scheduler was still marked running, pending work is rerun
        // after the lock is released.
        synchronized (scheduler) {
            if (scheduler.contextRef == null) {
                scheduler.contextRef = new WeakReference<Context>(context.getApplicationContext());
                sdkRestarted = scheduler.running;
            }
        }
        if (sdkRestarted)
            scheduler.runPending(null);

        // For example, a period of 24 hours gives a delay of 86,400,000 ms, with the first run set
        // from the current time.
        final long delay = TimeUnit.HOURS.toMillis(autoUpdatePeriodInHours);
        AlarmReceiver.scheduleAutoUpdate(context, System.currentTimeMillis(), delay);
    }

    final boolean requestUpdate(Context appContext, UpdateCallback listener) {
        final AppRecord record = CacheRegistry.getRecord();
        final AppSettings settings = AppSettings.getInstance();
        if (!record.isForced()) {
            final long now = System.currentTimeMillis();
            final long lastUpdate = updater.getLastUpdateDate().getTime();
            final long update = TimeUnit.HOURS.toMillis(settings.getAutoUpdatePeriodInHours());
            // With a 24-hour period and a last update 10 hours ago, 36,000,000 < 86,400,000, so
            // nothing is scheduled. A period of 0 gives a zero threshold, so any past update lets
            // the request go ahead.
            if (now - lastUpdate < update)
                return false; // Update period has not elapsed yet
        }

        try {
            updater.scheduleUpdate(settings.getAutoUpdateUrl(), UpdateType.Auto, AppConfig.getInstance().getProductId(), settings.getAutoUpdateComponentsId(), UpdateComponents.All, null, null, false, new UpdateEventListener(this, appContext, listener));
        } catch (SdkLicenseViolationException e) {
        }

        return true;
    }

    public static boolean addUpdateCallback(UpdateCallback callback) {
        return UpdateScheduler.getInstance().addCallback(callback);
    }
}
