/*
 * Handles alarm broadcasts by their action string. It first starts SdkService when
 * PackageUtils2.hasRegisteredService reports it, then does one of three things: refreshes
 * popularity scan settings, schedules the UDS cleanup, or sends a statistics snapshot.
 */
package norsavia.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.norsavia.SdkService;
import com.norsavia.impl.NorsaViaImpl;

public final class AlarmIntentHandler implements IntentHandler {
    @Override
    public final void handleIntent(@NonNull Context context, @NonNull Intent intent) {
        // The service start comes before the action check, so it happens for every intent,
        // including ones with unknown or null actions.
        if (PackageUtils2.hasRegisteredService(context, SdkService.class)) {
            SdkService.start(context);
        }
        String action = intent.getAction();
        // Putting the constant first keeps a null action from throwing; a null action matches no
        // branch.
        if ("com.norsavia.ACTION_ALARM_POPULARITY".equals(action)) {
            ScannerProvider scannerProvider = ScanService.getInstance();
            // The popularity refresh is skipped until the scanner is initialized and can build
            // scan settings.
            if (scannerProvider.isInitialized() && scannerProvider.createScanSettings() != null) {
                ScanSettings.refreshPopularity(context);
            }
        } else if ("com.norsavia.ACTION_ALARM_UDS_CLEANUP".equals(action)) {
            UdsCleanupScheduler.scheduleCleanup(context.getApplicationContext());
        } else if ("com.norsavia.ACTION_ALARM_KSN_QUALITY".equals(action)) {
            SayHiWithKeepAliveCallback scheduledJob = NorsaViaImpl.getInstance().statisticsSender.value;
            // The sender may be absent, in which case this alarm does nothing.
            if (scheduledJob != null) {
                scheduledJob.execute(scheduledJob.stats.getSnapshot());
            }
        }
    }
}
