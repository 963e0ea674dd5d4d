package com.norsavia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.utils.annotations.PublicAPI;

import norsavia.core.PackageUtils2;
import norsavia.core.SdkCore;

/**
 * Starts {@link SdkService} on a received broadcast when the service
 * is registered by the application.
 */

@PublicAPI
public final class StartReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Skip once the core is initialized, and only start if the app actually declares
        // SdkService.
        if (!SdkCore.getInstance().initialized &&
                PackageUtils2.hasRegisteredService(context, SdkService.class)) {
            SdkService.start(context);
        }
    }
}
