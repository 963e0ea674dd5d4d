/*
 * Reads Firebase Remote Config flags and numbers, caching each in a field and rereading it only
 * after its ThrottleGate window has passed. initRemoteConfig runs at most once per 60 s. It
 * applies the fetch settings and defaults once per process, then starts fetchAndActivate, and a
 * successful fetch calls getAdPositionMode. Every read goes through getConfigString, and
 * getConfigInt turns unreadable values into the caller's default.
 */
package com.pelrivik.android.base.utils

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.model.AdPositionMode
import java.util.HashMap
import org.json.JSONObject

object RemoteConfigUtils {

    /**
     * Set before the setup runs, so a setup that throws is not attempted again in this process.
     */
    @Volatile
    private var initialized = false
    private var cachedAdControl: Boolean? = null
    private var cachedNoNetworkGuide: Boolean? = null
    private var cachedPushPermanent: Int? = null
    private var adPositionConfig: AdPositionMode? = null
    private var cachedHomePushTime: Long? = null
    fun initRemoteConfig(context: Context?) {
        // A call within 60 s of the last unthrottled call returns without fetching.
        if (ThrottleGate.isThrottled60s()) return
        var resolvedContext = context
        if (resolvedContext == null) {
            resolvedContext = AppContext.getInstance().getContext()
        }
        try {
            val appContext = resolvedContext ?: AppContext.getInstance().getContext()
            ApplicationContextHolder.set(appContext?.applicationContext)
            if (!initialized) {
                initialized = true
                val remoteConfig = FirebaseRemoteConfig.getInstance()
                // The server is contacted at most once per 43200 s, that is 12 hours, even when
                // fetchAndActivate runs more often.
                val configSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(43200L).build()
                remoteConfig.setConfigSettingsAsync(configSettings)
                val defaultConfigs = hashMapOf(
                    *arrayOf<Pair<String, Any>>(
                        Pair("ab_ad_position_mode", ""),
                        Pair("ab_kc_ad_control", 0),
                        Pair("rc_interactive_interstitial", ""),
                        Pair("nonetwork_guide", 0),
                        Pair("ab_ac_type", 3),
                        Pair("new_ac_control", 0),
                        Pair("ab_time_push_type_v720", 0),
                        Pair("push_v730_permanent_control", 0),
                        Pair("home_push_time", 30)
                    )
                )
                // These defaults answer reads until fetched values are activated; e.g.
                // home_push_time reads 30.
                remoteConfig.setDefaultsAsync(defaultConfigs)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        try {
            FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { task -> onFetchComplete(task) }
        } catch (e: Throwable) {
            // On failure, FirebaseApp.initializeApp is called with the context and the fetch is retried once. A second
            // failure is ignored.
            try {
                // With no context from the caller or AppContext, the !! throws and is swallowed
                // like any other failure here.
                FirebaseApp.initializeApp(resolvedContext!!)
                FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { task -> onFetchComplete(task) }
            } catch (ignored: Throwable) {
            }
        }
    }

    private fun onFetchComplete(task: Task<*>) {
        if (task.isSuccessful) {
            val updated = task.result as Boolean?
            "RemoteConfigUtils params updated : $updated"
            // Refreshes the parsed ad position config, but within its 5-minute window it returns
            // the cached object unchanged.
            getAdPositionMode()
        }
    }

    fun isNoNetworkGuide(): Boolean {
        val cached = cachedNoNetworkGuide
        // Value 0, the default, gives true and any other number false; the answer is reused for 30
        // s.
        if (cached != null && ThrottleGate.isNoNetworkGuideThrottled()) return cached
        val v = getConfigInt("nonetwork_guide", 0) == 0
        cachedNoNetworkGuide = v
        return v
    }

    fun isPushPermanentControl(): Boolean {
        cachedPushPermanent?.let {
            // True only for exactly 1; the raw number is cached for 30 s.
            if (ThrottleGate.isPushPermanentThrottled()) return it == 1
        }
        val v = getConfigInt("push_v730_permanent_control", 0)
        cachedPushPermanent = v
        return v == 1
    }

    fun getAdPositionMode(): AdPositionMode? {
        // The gate runs only once an object is cached, so the first parse does not open the
        // window. The next call reparses and starts it, and calls within 5 minutes after that
        // reuse the object.
        if (adPositionConfig != null && ThrottleGate.isThrottled5Min()) return adPositionConfig

        var jsonStr = ""
        var rc = ""
        try {
            rc = getConfigString("ab_ad_position_mode")
        } catch (t: Throwable) {
        }
        if (!AdHelper.hasText(rc)) {
            jsonStr = ""
        } else {
            jsonStr = rc
        }
        // A string that AdHelper.hasText rejects returns null but leaves any earlier cached object
        // in place.
        if (jsonStr.isEmpty()) return null
        try {
            // A fresh object is cached before parsing, so malformed JSON still returns a partly
            // filled result. For example, {"id":"b"} with no config gives id "b" and an empty
            // config, and config values must be integers.
            adPositionConfig = AdPositionMode()
            adPositionConfig?.config = HashMap()
            val jb = JSONObject(jsonStr)
            adPositionConfig?.id = jb.getString("id")

            val config = jb.getJSONObject("config")
            val keys = config.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val pos = config.getInt(key)
                try {
                    adPositionConfig?.config?.put(key, pos)
                } catch (t: Throwable) {
                }
            }
        } catch (t: Throwable) {
            t.message
        }
        adPositionConfig?.toString()
        return adPositionConfig
    }

    fun getConfigString(key: String): String {
        // If getInstance throws, FirebaseApp.initializeApp is called with the app context and getInstance is tried
        // once more. A second failure propagates.
        val remoteConfig: FirebaseRemoteConfig = try {
            FirebaseRemoteConfig.getInstance()
        } catch (t: Throwable) {
            FirebaseApp.initializeApp(AppContext.getInstance().getContext())
            FirebaseRemoteConfig.getInstance()
        }
        return remoteConfig.getString(key)
    }

    private fun getConfigInt(key: String, default: Int): Int {
        // A read that throws becomes the default's text. Blank or non-numeric values also give the
        // default, e.g. "2" gives 2 and "abc" gives the default.
        val rc = try {
            getConfigString(key)
        } catch (t: Throwable) {
            default.toString()
        }
        var result = default
        if (AdHelper.hasText(rc)) {
            try {
                result = rc.toInt()
            } catch (t: Throwable) {
            }
        }
        return result
    }

    fun isAdControlEnabled(): Boolean {
        val cached = cachedAdControl
        if (cached != null && ThrottleGate.isAdControlThrottled()) return cached
        // True only for exactly 1, reused for 30 s.
        val v = getConfigInt("ab_kc_ad_control", 0) == 1
        cachedAdControl = v
        return v
    }

    @JvmStatic
    fun getHomePushTimeMillis(): Long {
        cachedHomePushTime?.let {
            // The cache holds minutes, and the result is minutes times 60, e.g. the default 30
            // gives 1800.
            if (ThrottleGate.isHomePushTimeThrottled()) return it * 60
        }
        val minutes = getConfigInt("home_push_time", 30).toLong()
        cachedHomePushTime = minutes
        return minutes * 60
    }

}
