package norsavia.core;

import android.content.Context;
import android.os.Build;

import com.norsavia.SdkService;

/**
 * Starts the SDK service as a foreground service, when a background start was refused.
 */
public final class ServiceStarter implements Runnable {
    private final Context context;

    public ServiceStarter(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(SdkService.getServiceIntent(context));
            } else {
                context.startService(SdkService.getServiceIntent(context));
            }
        } catch (RuntimeException ignored) {
        }
    }
}
