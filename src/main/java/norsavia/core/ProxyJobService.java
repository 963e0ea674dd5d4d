package norsavia.core;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.content.Context;

import androidx.annotation.NonNull;

public class ProxyJobService implements JobStartListener {
    @Override
    @TargetApi(21)
    public final boolean onStartJob(@NonNull Context context, @NonNull JobParameters parameters) {
        // Only job id 7 is handled. Returning true keeps the job open while the work runs on its
        // own thread.
        if (parameters.getJobId() == 7) {
            (new Thread(new ProxyJobTask())).start();
            return true;
        } else {
            return false;
        }
    }

}
