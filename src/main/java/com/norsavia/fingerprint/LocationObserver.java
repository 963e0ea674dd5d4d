/*
 * Listener for location updates, receiving each new Location and integer status changes.
 */
package com.norsavia.fingerprint;

import android.location.Location;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public interface LocationObserver {
    void onLocationChanged(Location location);

    void onStatusChanged(int status);
}
