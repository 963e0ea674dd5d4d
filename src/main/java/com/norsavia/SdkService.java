/*
 * Runs a sticky Android service that the static start and stop methods control. start first tries
 * a plain startService, and if that call throws IllegalStateException, it launches a
 * ServiceStarter thread only when SdkCore's availability callback reports true. The volatile
 * stopped flag is cleared by start and set by stop; onDestroy reads it to decide whether to
 * schedule a job through JobSchedulerService.
 */
package com.norsavia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import norsavia.core.ServiceStarter;
import norsavia.core.SdkCore;

@NotObfuscated
public class SdkService extends Service {
    private static volatile boolean stopped;

    public SdkService() {
        /* do nothing */
    }

    @Override
    public int onStartCommand(Intent A_intent, int A_flags, int A_startId) {
        // START_STICKY asks Android to recreate the service after the system kills it.
        return START_STICKY;
    }

    public static void start(Context context) {
        // Cleared here so that a later destruction not caused by stop schedules the job again.
        stopped = false;

        boolean backgroundStartIsProhibited = false;

        try {
            context.startService(newIntent(context));
        } catch (IllegalStateException e) {
            // An IllegalStateException from startService is taken to mean a background start was
            // refused.
            backgroundStartIsProhibited = true;
        }

        boolean needToStartServiceAsForeground = false;
        if (backgroundStartIsProhibited) {
            AvailabilityCheck availabilityCheck = SdkCore.getInstance().statsCallback;
            // With no callback registered, no retry thread is started.
            needToStartServiceAsForeground = availabilityCheck != null && availabilityCheck.isAvailable();
        }

        // Background start was refused: let a separate thread start the service if allowed.
        if (needToStartServiceAsForeground) {
            new Thread(new ServiceStarter(context)).start();
        }
    }

    public static void stop(Context context) {
        context.stopService(newIntent(context));
        // Set after stopService so that onDestroy skips rescheduling.
        stopped = true;
    }

    public static Intent getServiceIntent(Context context) {
        return newIntent(context);
    }

    private static Intent newIntent(Context context) {
        return new Intent(context, SdkService.class);
    }

    @Override
    public IBinder onBind(Intent A_intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(stopped) {
            return;
        }
        // This runs only when the service ends without a call to stop.
        JobSchedulerService.scheduleJob(SdkBase.getContext(), 2 * 1000L, 7 * 1000L, 9);
    }
}
