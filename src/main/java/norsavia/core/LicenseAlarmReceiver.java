/*
 * Ignores broadcasts with any other action; for the license-check alarm it runs the license check,
 * passing whether the SDK core is initialized.
 */
package norsavia.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.norsavia.license.LicenseScheduler;

public final class LicenseAlarmReceiver implements BroadcastHandler {
    @Override
    public final void onReceive(@NonNull Context context, @NonNull Intent intent) {
        if ("com.norsavia.ACTION_ALARM_LICENSE_CHECK".equals(intent.getAction())) {
            LicenseScheduler.checkLicense(context, SdkCore.getInstance().initialized);
        }
    }
}
