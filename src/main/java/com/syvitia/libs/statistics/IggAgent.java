/*
 * A single shared agent configures event reporting. init stores the app id, key, URL, channel,
 * language and game id in preferences, registers the activity lifecycle tracker and starts the
 * EventController. The static getters read these values back from preferences and cache them.
 * firstLaunch is set by isFirstInteractBooted and cleared only by handleFirstInteract; while it is
 * set, lifecycle and user-id events are held back. After that, registerLifecycle tracks register,
 * launch and version-change events once a device id arrives. track lets an optional
 * EventInterceptor skip a reporter, then either batches its payload through EventController or
 * lets the reporter send itself.
 */
package com.syvitia.libs.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import bolts.Task;

import lib.common.util.AppContextHelper;
import lib.common.util.DebugFlags;
import lib.common.util.DeviceIds;
import lib.common.util.prefs.Prefs;
import common.general.device.app.core.DeviceInfo;
import lib.common.net.core.log.LibLogger;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.syvitia.libs.statistics.events.AppInteractEvent;
import com.syvitia.libs.statistics.events.RegisterEvent;
import com.syvitia.libs.statistics.events.UpdateVersionEvent;
import com.syvitia.libs.statistics.events.LaunchEvent;

import java.util.Set;
import java.util.TimeZone;

public class IggAgent {
    /**
     * Created eagerly; the private constructor leaves getInstance and getSharedInstance as the
     * only ways to reach it.
     */
    private static final IggAgent instance = new IggAgent();
    /**
     * While true, onActivityEvent returns at once, and bindUserId and init skip tracking;
     * registerLifecycle only requests the device id.
     */
    public static boolean firstLaunch = false;
    /**
     * Caches the persisted "first_interact_booted" flag so handleFirstInteract can skip the
     * preference read once it is known to be set.
     */
    private static boolean interactBooted = false;
    private String timeZoneId = "GMT-5";
    /**
     * Set when the object is built, so the lazy rebuild in getTimeZone runs only if this field is
     * later set to null.
     */
    private TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);


    private Context appContext;
    private int appId;
    private String appKey;
    private String url;
    private String gameId;
    private String userId;
    private String channel;
    private String language;
    private String gameIggId;
    private EventInterceptor listener;
    /**
     * Activity class names, as returned by getClass().getName(), for which onActivityEvent tracks
     * no interaction event.
     */
    public Set<String> ignoredActivities = new ArraySet<>();

    public void setListener(EventInterceptor listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the zone from timeZoneId only when the cached zone is null, ignoring any failure;
     * with an empty id the result stays null.
     */
    public TimeZone getTimeZone() {
        if (timeZone == null) {
            if (DebugFlags.DEBUG) {
                Log.e("IGGAgent", "zoneId = " + timeZoneId);

            }
            if (!TextUtils.isEmpty(timeZoneId)) {
                try {
                    timeZone = TimeZone.getTimeZone(timeZoneId);
                } catch (Throwable ignored) {
                }
            }
        }
        return timeZone;
    }


    /**
     * The "" default is non-null and gets cached, so a missing preference is read only once and
     * later calls return "".
     */
    public static String getChannel(Context context) {
        if (instance.channel == null) {
            instance.channel = AdUtil.INSTANCE.getStringPrefOrDefault(context, "channel", "");
        }

        return instance.channel;
    }

    public static String getLanguage(Context context) {
        if (instance.language == null) {
            instance.language = AdUtil.INSTANCE.getStringPrefOrDefault(context, "language", "");
        }
        return instance.language;
    }


    /**
     * Zero means unset: if the preference is missing or the read throws, appId stays 0 and the
     * next call reads it again.
     */
    public static int getAppId(Context context) {
        if (instance.appId == 0) {
            int value = 0;
            try {
                value = Prefs.getInt("app_id_new", value);
            } catch (Throwable e) {
            }
            instance.appId = value;
        }
        return instance.appId;
    }

    /**
     * Called from both init and handleFirstInteract.
     */
    private void registerLifecycle(Context context) {
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        try {
            // If the application context is not an Application, the cast fails, the exception is
            // printed, and the event logic below still runs.
            Application application = (Application) (context instanceof Application ? context
                    : context.getApplicationContext());
            // Unregistering first keeps repeated calls from adding the same tracker twice.
            application.unregisterActivityLifecycleCallbacks(tracker);
            application.registerActivityLifecycleCallbacks(tracker);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!firstLaunch) {
            final String gameIggId = this.gameIggId;
            AppsFlyerHelper.init(context, gameIggId, IggAgent.getAppId(context));
            // The callback runs once a device id is available. It tracks a RegisterEvent, then one
            // interaction event if AppInteractEvent.duidEmpty was set (clearing the flag), then a
            // LaunchEvent.
            DeviceIds.requestDeviceId(context, deviceId -> {
                track(new RegisterEvent());
                if (AppInteractEvent.duidEmpty) {
                    Log.e("IGGAgent", "isBeforeDuid");
                    AppInteractEvent.duidEmpty = false;
                    track(AppInteractEvent.create());
                }
                track(LaunchEvent.create());
                // Reads appContext, which only init assigns.
                int appid = IggAgent.getAppId(appContext);
                AppsFlyerHelper.init(appContext, this.gameIggId, appid);
                // After a 1500 ms delay, the stored app and device versions are compared with the
                // current ones. An empty stored value is only recorded. A different value is
                // overwritten and an UpdateVersionEvent is tracked, so an app update and an OS
                // update together track two events.
                Task.delay(1500L).continueWith(task -> {
                    String appVersion = AdUtil.INSTANCE.getStringPrefOrDefault(appContext, "SA_APPLASTVERSION", "");
                    String deviceVersion = AdUtil.INSTANCE.getStringPrefOrDefault(appContext, "SA_DEVICELASTVERSION", "");
                    String appCurVersion = String.valueOf(AppContextHelper.getVersionCode(appContext));
                    // Concatenates the two values, for example SDK_INT 33 and RELEASE "13" give
                    // "3313".
                    String deviceCurVersion = android.os.Build.VERSION.SDK_INT + android.os.Build.VERSION.RELEASE;
                    if (TextUtils.isEmpty(appVersion)) {
                        AdUtil.putStringPref(appContext, "SA_APPLASTVERSION", appCurVersion);
                    } else if (!appCurVersion.equals(appVersion)) {
                        AdUtil.putStringPref(appContext, "SA_APPLASTVERSION", appCurVersion);
                        track(new UpdateVersionEvent());
                    }
                    if (TextUtils.isEmpty(deviceVersion)) {
                        AdUtil.putStringPref(appContext, "SA_DEVICELASTVERSION", deviceCurVersion);
                    } else if (!deviceCurVersion.equals(deviceVersion)) {
                        AdUtil.putStringPref(appContext, "SA_DEVICELASTVERSION", deviceCurVersion);
                        track(new UpdateVersionEvent());
                    }
                    return null;
                });
            });

        } else {
            // During a first launch the device id fetch starts with no callback, so no events are
            // tracked.
            DeviceIds.requestDeviceId(context, null);
        }
    }


    public String getGameId() {
        return gameId;
    }

    public static String getUserId(Context context) {
        if (instance.userId == null) {
            instance.userId = AdUtil.INSTANCE.getStringPrefOrDefault(context, "userId", "");
        }
        return instance.userId;
    }


    /**
     * A read failure counts as not booted. This method can set firstLaunch but never clears it;
     * only handleFirstInteract does.
     */
    public static boolean isFirstInteractBooted(Context context) {
        boolean result = false;
        try {
            result = Prefs.getBoolean("first_interact_booted", false);
        } catch (Throwable e) {
        }
        interactBooted = result;
        if (!interactBooted) {
            firstLaunch = true;
        }
        return result;
    }

    /**
     * Returns true only when the flag has not yet been persisted. In that case it persists the
     * flag, clears firstLaunch and registers the lifecycle; every later call returns false.
     */
    public static boolean handleFirstInteract(Context context) {
        boolean result;
        if (!interactBooted) {
            boolean booted = false;
            try {
                booted = Prefs.getBoolean("first_interact_booted", false);
            } catch (Throwable e) {
            }
            result = !booted;
        } else {
            result = false;
        }
        if (result) {
            interactBooted = true;
            if (!TextUtils.isEmpty("first_interact_booted")) {
                try {
                    Prefs.putBoolean("first_interact_booted", true);
                } catch (Throwable e) {
                }
            }
            firstLaunch = false;
            // firstLaunch is already false here, so registerLifecycle takes the branch that tracks
            // events.
            instance.registerLifecycle(context);
        }
        return result;
    }


    private IggAgent() {
    }

    public static IggAgent getInstance() {
        return instance;
    }

    /**
     * Initializes the analytics SDK.
     *
     * @param context attached to the SDK; its application context is used.
     */
    public void init(Context context, String urlResolver, String gameId, String language, String channel, String gameIggId) {
        appId = DeviceInfo.readAppId(context);
        String key = "";
        if (context != null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    // If the manifest has no meta-data, metaData is null. The resulting exception
                    // is caught below and leaves the key empty.
                    key = appInfo.metaData.getString("IGG_APPKEY");
                    if (TextUtils.isEmpty(key)) {
                        if (LibLogger.DEBUG) {
                            Log.e("IGGLibUtils", "Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
                        }
                        key = "";
                    }
                }
            } catch (Throwable ex) {
                if (LibLogger.DEBUG) {
                    Log.e("IGGLibUtils", "Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
                    ex.printStackTrace();
                }
                key = "";
            }
        }
        appKey = key;
        int oldAppId = this.appId;
        context = AppContextHelper.getAppContext(context);
        appContext = context;
        appId = oldAppId;
        appKey = key;
        url = urlResolver;
        this.gameId = gameId;
        this.language = language;
        this.channel = channel;
        this.gameIggId = gameIggId;
        // In debug builds, calling init outside the main process throws an Error.
        if (DebugFlags.DEBUG) {
            if (!DeviceInfo.isMainProcess(context)) {
                throw new Error("DON'T Init in Sub Process!");
            }
        }
        // Must run before the Prefs calls below and before getAppId reads the stored id.
        Prefs.init(context);
        // Only a nonzero id is written, so a 0 from readAppId leaves an earlier stored id in
        // place.
        if (this.appId != 0) {
            if (!TextUtils.isEmpty("app_id_new")) {
                try {
                    Prefs.putInt("app_id_new", this.appId);
                } catch (Throwable e) {
                }
            }
        }

        // Empty arguments are not persisted, but the fields still hold them. A "" field is
        // returned by the getters as is, while a null field makes them reload from preferences.
        if (!TextUtils.isEmpty(appKey)) {
            AdUtil.putStringPref(context, "app_key", this.appKey);
        }
        if (!TextUtils.isEmpty(url)) {
            AdUtil.putStringPref(context, "url", this.url);
        } else {
            Log.e("IGGAgent", "URL = null , you must init it");
        }


        // Persists whatever userId is already cached in memory, for example one loaded by
        // getUserId.
        if (!TextUtils.isEmpty(this.userId)) {
            AdUtil.putStringPref(context, "userId", this.userId);
        }

        if (!TextUtils.isEmpty(this.channel)) {
            AdUtil.putStringPref(context, "channel", this.channel);
        }

        if (!TextUtils.isEmpty(this.gameIggId)) {
            AdUtil.putStringPref(context, "gameIggId", this.gameIggId);
        }

        // The previous language is read before it is overwritten. If both are non-empty and differ
        // (for example "en" then "fr"), pending interaction and launch events are sent, and,
        // unless this is a first launch, a new interaction event is tracked.
        if (!TextUtils.isEmpty(this.language)) {
            String temLanguage = "";
            try {
                temLanguage = Prefs.getString("language", temLanguage);
            } catch (Throwable e) {
            }
            AdUtil.putStringPref(context, "language", this.language);
            if (!TextUtils.isEmpty(temLanguage)) {
                if (!temLanguage.equals(this.language)) {

                    AppInteractEvent.sendEvents(context);
                    LaunchEvent.sendEvents(context);
                    if (!firstLaunch)
                        IggAgent.getInstance().track(AppInteractEvent.create());
                }
            }
        }

        if (LibLogger.DEBUG) {
            Log.e("IGGAgent", "init success, please bind userId after login");
        }
        registerLifecycle(context);
        EventController.getInstance().init(context);
    }


    /**
     * 发送Event
     *
     * @param eventInfo
     */
    public void trackEvent(String eventInfo) {
        // Same path as sendEvent, but with no properties.
        EventController.getInstance().trackEvent(appContext, eventInfo, null, false, 5);
    }

    /**
     * @return the shared agent instance
     */
    public static IggAgent getSharedInstance() {
        return instance;
    }

    /**
     * Binds the user id; an interaction event is reported when it changes.
     */
    public void bindUserId(String userIdentifier) {
        Context context = appContext;
        // Nothing is bound before init has set appContext.
        if (context == null) {
            if (LibLogger.DEBUG) {
                Log.e("IGGAgent", "Must Transfer IGGAgent.init() before this");
            }
            return;
        }
        // Loads the stored id so the comparison below also sees an id bound in an earlier run.
        if (userId == null) {
            userId = AdUtil.INSTANCE.getStringPrefOrDefault(context, "userId", "");
        }
        String oldUserId = userId;
        userId = userIdentifier;
        // An empty identifier clears the in-memory id but keeps the stored one.
        if (!TextUtils.isEmpty(userIdentifier)) {
            AdUtil.putStringPref(context, "userId", userId);
        }
        // Sign-up is reported on every call outside a first launch. An interaction event is
        // tracked only when the new id is non-empty and differs: with "u1" stored, binding "u2"
        // tracks one, and binding "u1" tracks none.
        if (!firstLaunch) {
            DeviceInfo.runInBackground(() -> {
                AppsFlyerHelper.trackSignUp(context);
                if (!TextUtils.isEmpty(userIdentifier) && !userIdentifier.equals(oldUserId)) {
                    IggAgent.getInstance().track(AppInteractEvent.create());
                }
                return null;
            });
        }
        if (LibLogger.DEBUG) {
            Log.e("IGGAgent", "Bind userIdentifier success ");
        }
    }


    /**
     * Report a user-defined event with properties
     *
     * @param eventName    name of the event
     * @param eventMessage properties of the event (optional)
     */
    public void sendEvent(String eventName, com.google.gson.JsonObject eventMessage) {
        EventController.getInstance().trackEvent(appContext, eventName, eventMessage, false, 5);
    }

    /**
     * Schedules an upload of the pending events.
     */
    public void flush() {
        EventController.getInstance().scheduleUpload(appContext, -1);
    }


    public static String getAppKey(Context context) {
        if (instance.appKey == null) {
            instance.appKey = AdUtil.INSTANCE.getStringPrefOrDefault(context, "app_key", "");
        }
        return instance.appKey;
    }

    public static String getUrl(Context context) {
        if (instance.url == null) {
            instance.url = AdUtil.INSTANCE.getStringPrefOrDefault(context, "url", "");
        }
        return instance.url;
    }


    /**
     * Tracks an event reporter unless the listener skips it.
     */
    public void track(BaseEventReporter reporter) {
        // Null reporters are ignored, and the listener may skip any reporter. For a
        // DisabledEventReporter, the payload is built here, the listener may change it in place,
        // and a non-null payload is submitted to EventController. Any other reporter sends itself.
        if (reporter != null) {
            if (listener != null) {
                if (listener.shouldSkip(reporter)) {
                    return;
                }
            }
            if (reporter instanceof DisabledEventReporter) {
                DisabledEventReporter disabledReporter = (DisabledEventReporter) reporter;
                com.google.gson.JsonArray payload = reporter.buildPayload(appContext);
                if (listener != null) {
                    listener.transformPayload(reporter, payload);
                }
                if (payload != null) {
                    int triggerSize = 5;
                    if (!DebugFlags.DEBUG) {
                        // Log.VERBOSE is 2, so triggerSize is 5 on both branches.
                        triggerSize = Math.max(Log.VERBOSE, 5);
                    }
                    EventController.getInstance().submitEvents(appContext, payload, triggerSize, disabledReporter);
                }
            } else
                reporter.trySend(appContext);
        }
    }

    /**
     * Returns the same array it was given, after the listener has had a chance to change it.
     */
    com.google.gson.JsonArray notifyEvent(BaseEventReporter reporter, com.google.gson.JsonArray jsonObject) {
        if (listener != null) {
            listener.transformPayload(reporter, jsonObject);
        }
        return jsonObject;
    }

    boolean notifyListener(String event, String userId, com.google.gson.JsonObject data) {
        if (listener != null) {
            return listener.filterEvent(event, userId, data);
        }
        // Without a listener no event is skipped.
        return false;
    }

    public static String getDeviceId(Context context) {
        return DeviceIds.getDeviceId(context);
    }

    /**
     * Reports an interaction event for an activity lifecycle change.
     *
     * @param activity
     * @param reason   lifecycle event code; 1 also notifies AppsFlyerHelper
     */
    void onActivityEvent(Activity activity, int reason) {
        if (firstLaunch) {
            return;
        }
        String name = null;
        // If the name cannot be read it stays null, and contains(null) is false unless null was
        // added to the set.
        try {
            name = activity.getClass().getName();
        } catch (Throwable ignored) {
        }
        // Only the application context is passed to the background task.
        Context context = AppContextHelper.getAppContext(activity);
        String finalName = name;
        DeviceInfo.runInBackground(() -> {
            if (!ignoredActivities.contains(finalName))
                IggAgent.getInstance().track(AppInteractEvent.create());
            // Reason code 1 also passes the context to the helper.
            if (reason == 1)
                AppsFlyerHelper.onContextAvailable(context);
            return null;
        });

    }
}
