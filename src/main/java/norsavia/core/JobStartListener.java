/*
 * Callback that gets a context and the job's parameters on the UI thread and returns a boolean.
 */
package norsavia.core;

import android.app.job.JobParameters;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

public interface JobStartListener {
    @UiThread
    boolean onStartJob(@NonNull Context context, @NonNull JobParameters jobParameters);
}
