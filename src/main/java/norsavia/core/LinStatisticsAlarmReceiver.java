/*
 * Runs LinStatisticsAlarm.sendStatistics when an intent carries the LIN statistics alarm action,
 * and ignores every other intent.
 */
package norsavia.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public final class LinStatisticsAlarmReceiver implements IntentHandler {

    @Override // norsavia.core.IntentHandler
    public final void handleIntent(@NonNull Context context, @NonNull Intent intent) {
        String action = intent.getAction();
        // Testing for null first means an intent with no action is ignored instead of throwing.
        if (action != null && action.equals("com.norsavia.ACTION_ALARM_LIN_STATISTICS")) {
            LinStatisticsAlarm.sendStatistics();
        }
    }
}
