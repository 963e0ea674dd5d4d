/*
 * Stand-in for the geolocator library (com.clean.geolocator), which no registry here serves: told
 * of each new position.
 */
package com.clean.geolocator.location;

import android.location.Location;

public interface LocationUpdateListener {
    void onLocationUpdated(Location location);
}
