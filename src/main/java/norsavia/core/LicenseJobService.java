/*
 * Runs the license check, passing the SDK core's initialized flag, only when the starting job has
 * id 10; it ignores other ids and returns false in both cases.
 */
package norsavia.core;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.content.Context;

import androidx.annotation.NonNull;

import com.norsavia.license.LicenseScheduler;

public final class LicenseJobService implements JobHandler {
    @Override
    @TargetApi(1)
    public final boolean onStartJob(@NonNull Context context, @NonNull JobParameters jobParameters) {
        if (jobParameters.getJobId() != 10) {
            return false;
        }
        LicenseScheduler.checkLicense(context, SdkCore.getInstance().initialized);
        return false;
    }
}
