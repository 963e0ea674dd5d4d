/*
 * Base for reporters that build a JSON array payload once, post it through AdUtil.postStatistics
 * and route the result through subclass hooks. trySend checks canSend, then sendEvents builds and
 * caches the payload, checks the network and posts. A response with code 0 calls onSendSuccess;
 * anything else goes through handleFailure, which calls saveEvent and may schedule a delayed
 * trySend. Subclasses supply buildPayload, saveEvent, canSend and onSendSuccess, and they may
 * override the retry policy. payload, bizType and retryCount persist across retries of the same
 * instance.
 */
package com.syvitia.libs.statistics;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RestrictTo;

import bolts.Task;

import lib.common.net.core.log.LibLogger;
import lib.common.net.core.state.NetworkChecker;
import lib.common.util.AppContextHelper;
import lib.common.util.DebugFlags;
import lib.common.util.DeviceIds;
import common.lang.text.builder.KeyBuilder;

import com.cylerix.android.phonecleaner.util.AdUtil;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public abstract class BaseEventReporter {
    private static final Random random = new Random(System.currentTimeMillis());
    static final int[] retryDelays;
    static final int[] longRetryDelays;
    static final int longRetryMaxIndex;
    static {
        // Short retry delays in milliseconds, used for the first five failures.
        retryDelays = new int[]{1000, 2000, 5000, 15000, 30000};
        // Long delays of 1, 5, 15 and 30 minutes; each later retry picks a random value between
        // two neighbouring entries, so the last entry serves only as an upper bound.
        longRetryDelays = new int[]{1*60*1000, 5*60*1000, 15*60*1000, 30*60*1000};
        longRetryMaxIndex = longRetryDelays.length - 1;
    }

    protected com.google.gson.JsonArray payload;
    protected int bizType = -1;
    protected int retryCount = 0;

    private void sendEvents(final Context context) {
        try {
            // The payload is built and passed to notifyEvent only on the first attempt; retries
            // reuse the cached array.
            com.google.gson.JsonArray payload = this.payload;
            if (payload == null) {
                IggAgent agent = IggAgent.getSharedInstance();
                payload = buildPayload(context);
                agent.notifyEvent(this, payload);
                this.payload = payload;
            }
            // A null build result is recorded as DataNull, which handleFailure never retries.
            if (null == payload) {
                handleFailure(context, "DataNull", !NetworkChecker.isNetworkAvailable(context));
                return;
            }
            final com.google.gson.JsonArray tempPayload = payload;

            // A null context skips this check and goes on to post.
            if (null != context && !NetworkChecker.isNetworkAvailable(context)) {
                handleFailure(context, "NetWorkError", true);
                return;
            }
            // -1 means unset; a subclass caller can preset it before sending, otherwise the app
            // version code is used.
            if (this.bizType == -1) {
                this.bizType = AppContextHelper.getVersionCode(context);
            }

            AdUtil.INSTANCE.postStatistics(context, payload, getBaseUrl(context), this.bizType, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    if (LibLogger.enabled) {
                        Log.e("BaseEvent", KeyBuilder.of("onResponse onFailure： ").append(e.getMessage()).toString());
                    }

                    handleFailure(context, e.getMessage(), false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    try {
                        String responseText = body.string();
                        // Success needs a JSON body whose "code" is 0; a missing field, bad JSON
                        // or a null body throws, and the catch treats that as a failure.
                        int code = new JSONObject(responseText).getInt("code");
                        boolean isDebug = DebugFlags.debug;
                        if (code == 0) {
                            // on success
                            onSendSuccess(context);

                        } else {
                            handleFailure(context, "ResponeError", false);
                        }

                        if (LibLogger.enabled) {
                            Log.e("BaseEvent", "onResponse " + ((code == 0) ? "success" : "Failure") + ":" + tempPayload.size());

                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                        handleFailure(context, "ResponeError", false);
                        if (LibLogger.enabled) {
                            Log.e("BaseEvent", "onResponse onFailure By catch");
                        }
                    }
                }

            });
        }catch (Throwable t) {
            t.printStackTrace();
            handleFailure(context, t.getMessage(), false);
        }
    }

    /**
     * Always saves the event first; a retry is scheduled only when the subclass allows it, a
     * payload was built and the error is not DataNull.
     */
    protected void handleFailure(Context context, String errCode, boolean networkError) {
        saveEvent(context, errCode);
        if (shouldRetry() && payload != null && !"DataNull".equals(errCode)) {
            scheduleRetry(context, networkError);
        }
    }

    protected String getBaseUrl(Context context) {
        return IggAgent.getUrl(context);
    }

    protected boolean isDeviceIdEmpty(Context context) {
        return TextUtils.isEmpty(DeviceIds.getDeviceId(context));
    }

    /**
     * Returns true once sending has started, not when it succeeds; returns false when canSend
     * refuses or throws.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    final boolean trySend(Context context) {
        try {
            if (canSend(context)) {
                sendEvents(context);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    protected void scheduleRetry(final Context context, boolean networkError) {
        // Network errors never schedule a retry here; only other failures do.
        if (!networkError) {
            // Post-increment, so the first retry uses index 0, and retryCount keeps growing across
            // attempts of this instance.
            final int index = retryCount++;
            int delayTime = getRetryDelay(index);
            if (delayTime > -1) {
                // Waits on a Bolts timer and then re-sends on a background executor only if the
                // network is up; otherwise the chain simply stops.
                Task.delay(delayTime).continueWith(t -> {
                    if (NetworkChecker.isNetworkAvailable(context)) {
                        trySend(context);
                    }
                    return null;
                }, Task.BACKGROUND_EXECUTOR);
            }
        }
    }

    /**
     * Indexes 0–4 give 1000, 2000, 5000, 15000 and 30000 ms; index 5 gives a random 1–5 min, 6
     * gives 5–15 min and 7 gives 15–30 min; index 8 and beyond return -1, which ends retries.
     */
    protected int getRetryDelay(int index) {
        if (index < 0) {
            index = 0;
        }
        if (index < retryDelays.length) {
            return retryDelays[index];
        }
        int i = index - retryDelays.length;
        if (i < longRetryMaxIndex) {
            int min = longRetryDelays[i];
            int max = longRetryDelays[i + 1];
            // nextInt excludes its bound, so the delay lies in [min, max).
            return min + random.nextInt(max - min);
        }
        return -1;
    }

    /**
     * Adds mcc, mnc and a nonce from AdUtil.randomNonce(16) to one payload object; if reading the
     * configuration throws, both codes stay 0.
     */
    public static void addCommonParams(Context context, com.google.gson.JsonObject payload) {
        int mcc = 0, mnc = 0;
        try {
            Configuration conf = context.getResources().getConfiguration();
            mcc = conf.mcc;
            int rawMnc = conf.mnc;
            if (rawMnc != 65535) {
                // 65535 is Configuration.MNC_ZERO
                mnc = rawMnc;
            }
        } catch (Throwable t) {
            // ignore
        }
        payload.addProperty("mcc", mcc);
        payload.addProperty("mnc", mnc);

        // add nonce id
        String nonceId = AdUtil.randomNonce(16);
        payload.addProperty("nonce_id", nonceId);
    }

    protected abstract com.google.gson.JsonArray buildPayload(Context context);
    public abstract void saveEvent(Context context, String errCode);
    /**
     * Retries are allowed by default; subclasses return false to make every failure final.
     */
    protected boolean shouldRetry() {
        return true;
    }
    protected abstract boolean canSend(Context context);
    protected abstract void onSendSuccess(Context context);
}
