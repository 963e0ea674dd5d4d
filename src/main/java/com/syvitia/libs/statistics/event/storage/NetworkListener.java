/*
 * Each time a network becomes available, asks EventController to flush queued events, but only
 * when DeviceInfo also reports the device as connected.
 */
package com.syvitia.libs.statistics.event.storage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import common.general.device.app.core.DeviceInfo;

import com.syvitia.libs.statistics.EventController;

class NetworkListener extends ConnectivityManager.NetworkCallback {
    final Context context;

    NetworkListener(EventQueue eventsHolder, Context context) {
        this.context = context;
    }

    public void onAvailable(Network network) {
        if (DeviceInfo.isNetworkConnected(this.context)) {
            EventController.getInstance().flush(this.context);
        }
    }
}
