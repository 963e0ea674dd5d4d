/*
 * Wraps one shared Geolocator to run location updates and saves each received latitude and
 * longitude as strings in KvStore, which getLastLocation reads back later. requestLocation checks
 * permission first and returns early if it is too low. If updates then report an error, it retries
 * once with the second argument true, but only while the activity is alive and location service is
 * enabled. stopLocating and registerLocationListener act on the same locator instance.
 */
package com.cylerix.android.phonecleaner.ui.weather

import android.app.Activity
import android.location.Location
import sdk.base.core.Logger
import com.clean.geolocator.Geolocator
import com.clean.geolocator.errors.ErrorCodes
import com.clean.geolocator.location.LocationUpdateListener
import com.clean.geolocator.permission.LocationPermission
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore
import java.lang.ref.WeakReference

object LocationHelper {
    private var locator = Geolocator()

    fun getLastLocation(): Pair<Double, Double> {
        // Both coordinates are saved with Double.toString, so they parse back here. With nothing
        // saved, both come back as -1000.0, which is outside any real latitude or longitude range.
        val lat = KvStore.getInstance().getString("KEY_LAST_LOCATION_LAT", "-1000.0").toDouble()
        val lon = KvStore.getInstance().getString("KEY_LAST_LOCATION_LON", "-1000.0").toDouble()
        return lat to lon
    }

    fun getLastCity(): String {
        // Returns an empty string when no city is saved; nothing in this object writes this key.
        return KvStore.getInstance().getString("KEY_LAST_LOCATION_CITY", "")
    }

    fun stopLocating() {
        locator.stopPositionUpdates()
    }

    /** 开始定位 */
    fun requestLocation(activity: Activity, onUpdate: (Location) -> Unit) {
        // Held weakly so the error callback, which may run later, does not keep the activity alive
        // and can check whether it is gone.
        val activityReference: WeakReference<Activity> = WeakReference(activity)
        val locationPermission = locator.checkPermission(activity)
        // Below whileInUse the method only logs; onUpdate is never called for this request.
        if (locationPermission < LocationPermission.whileInUse) {
            Logger.log("LocationHelper", "error--1, no permission")
            return
        }
        locator.startPositionUpdates(activity, false, null, { location ->
            val message = "CityLocator onPositionChanged Location = $location"
            KvStore.getInstance().putString("KEY_LAST_LOCATION_LAT", location.latitude.toString())
            KvStore.getInstance().putString("KEY_LAST_LOCATION_LON", location.longitude.toString())
            onUpdate.invoke(location)
        }, { errorCodes: ErrorCodes ->
            val activity = activityReference.get()
            // Skips the retry if the activity is gone, finishing or destroyed, or if location
            // service is off; the error is then only logged.
            if (activity == null || activity.isFinishing || activity.isDestroyed || !locator.isLocationServiceEnabled(activity)) {
                Logger.log("LocationHelper", "error--2, GEOLOCATOR error1$errorCodes")
            } else {
                // Retry with the flag switched on after the first attempt failed
                locator.startPositionUpdates(activity, true, null, { location ->
                    val message = "CityLocator onPositionChanged Location = $location"
                    KvStore.getInstance().putString("KEY_LAST_LOCATION_LAT", location.latitude.toString())
                    KvStore.getInstance().putString("KEY_LAST_LOCATION_LON", location.longitude.toString())
                    onUpdate.invoke(location)
                }, { retryErrorCodes: ErrorCodes ->
                    Logger.log("LocationHelper", "error--2, GEOLOCATOR error2$retryErrorCodes")
                })
            }
        })
    }

    fun registerLocationListener(listener: LocationUpdateListener) {
        // Uses the application context, not the activity given to requestLocation.
        locator.addLocationListener(AppContext.getInstance().context, listener)
    }

}
