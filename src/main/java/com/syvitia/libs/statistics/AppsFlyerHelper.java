/*
 * Wires AppsFlyer attribution into the library and reports a one-time SIGN_UP event. init
 * configures and starts the SDK with a listener whose conversion callback sets conversionReceived
 * and calls trackSignUp; onContextAvailable also calls trackSignUp. trackSignUp sends only after
 * conversion data has arrived, when a device id exists and when no earlier report is recorded,
 * either in memory or in Prefs under AF_SIGN_UP. The static flags are state shared between this
 * helper and its listener.
 */
package com.syvitia.libs.statistics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import lib.common.util.AppContextHelper;
import lib.common.util.DebugFlags;
import lib.common.util.DeviceIds;
import lib.common.util.prefs.Prefs;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AppsFlyerHelper {
    /**
     * In-memory copy of the persisted AF_SIGN_UP marker; once it is true, trackSignUp returns
     * early without reading Prefs.
     */
    private static final AtomicBoolean signUpReported = new AtomicBoolean(false);
    /**
     * Makes calls that arrive while a report is being sent return early; it is cleared in the
     * finally block.
     */
    private static volatile boolean signUpInProgress = false;
    public static volatile boolean conversionReceived = false;
    static volatile AppsFlyerConversionListener externalListener = null;

    public static void init(Context context, String gameId, int appId) {
        boolean isLogEnabled = DebugFlags.debug;

        // Skips SDK setup on a first launch, and once conversion data has already been received in
        // this process.
        if (conversionReceived || IggAgent.firstLaunch) {
            return;
        }

        // The listener keeps the context exactly as passed in, before it is replaced by the
        // application context below.
        AppsFlyerListener listener = new AppsFlyerListener(context);

        if (context != null) {
            // Prefers the application context and falls back to the given one if that returns
            // null.
            Context rawContext = context.getApplicationContext();
            if (rawContext != null) {
                context = rawContext;
            }
            Context appContext = context;
            AppsFlyerLib.getInstance().setDebugLog(isLogEnabled);
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", listener, appContext);
            try {
                // The customer user id is a JSON string of game id, app id and both device ids; if
                // an id lookup throws, the ids are left out but the rest is still set.
                JSONObject input = new JSONObject();
                input.put("g_id", gameId);
                input.put("app_id", appId);
                try {
                    input.put("deviceid", DeviceIds.getDeviceId(appContext));
                    input.put("guid", IggAgent.getDeviceId(appContext));
                } catch (Throwable t) {
                    // ignore
                }
                AppsFlyerLib.getInstance().setCustomerUserId(input.toString());
            } catch (Exception ex) {
                // ignore
            }
            AppsFlyerLib.getInstance().start(appContext);
        }
    }

    public static void onContextAvailable(Context context) {
        if (context != null) {
            // initialize user id
            IggAgent.getUserId(context);
            trackSignUp(context);
        }
    }

    public static void trackSignUp(Context context) {
        boolean isDebug = DebugFlags.debug;

        if (IggAgent.firstLaunch) {
            return;
        }

        if (!conversionReceived) {
            return;
        }

        if (context == null) {
            return;
        }

        String deviceId = DeviceIds.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        if (signUpInProgress) {
            return;
        }

        // Reads Prefs only while the in-memory flag is unset; any nonzero stored value counts as
        // already reported.
        if (!signUpReported.get()) {
            int reportedDate = 0;
            try {
                reportedDate = Prefs.getInt("AF_SIGN_UP", 0);
            } catch (Throwable t) {
                // ignore
            }
            if (reportedDate != 0) {
                signUpReported.set(true);
            }
        }

        if (signUpReported.get()) {
            return;
        }

        signUpInProgress = true;

        Context appContext = AppContextHelper.getAppContext(context);

        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("deviceid", DeviceIds.getDeviceId(appContext));
            map.put("guid", IggAgent.getDeviceId(appContext));
            map.put("version", AppContextHelper.getAppVersion(appContext));
            AppsFlyerLib.getInstance().logEvent(appContext, "SIGN_UP", map);

            long timestamp = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            // Calendar.MONTH is zero-based, hence the +1; the result is a yyyymmdd integer in
            // local time that is always positive, so it also serves as the nonzero "reported"
            // marker checked above.
            int value = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
            String key = "AF_SIGN_UP";
            if (!TextUtils.isEmpty(key)) {
                try {
                    Prefs.putInt(key, value);
                } catch (Throwable t) {
                    // ignore
                }
            }
            // Set only after logEvent returned without throwing; a failure leaves it false, so a
            // later call can try again.
            signUpReported.set(true);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            signUpInProgress = false;
        }
    }
}
