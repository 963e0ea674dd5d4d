package norsavia.core;

import android.app.job.JobParameters;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Handles one job of the SDK's job service.
 */
public interface JobHandler {
    boolean onStartJob(@NonNull Context context, @NonNull JobParameters jobParameters);
}
