/*
 * Uploads queued events as one JSON payload and passes the outcome to the upload callback. Each
 * non-empty event content is parsed and handed to one shared payload object, which JsonSerializer
 * turns into the JSON string that is logged and posted with the SDK's channel name. The OkHttp
 * response counts as success only when its JSON code is 0.
 */
package com.jalvator.ads.manager;

import android.text.TextUtils;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.google.gson.m;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.common.report.HttpClient;
import com.jalvator.ads.common.report.JsonSerializer;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.utils.upload.EventUploader;
import com.jalvator.ads.utils.upload.UploadEvent;

import java.io.IOException;
import java.util.Collection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

class EventUploaderImpl implements EventUploader {
    EventUploaderImpl(EventUploadScheduler scheduler) {

    }

    @Override
    public boolean canUpload() {
        return AdUtil.canUploadEvents();
    }

    /**
     * Returns the payload string once the post is issued, before any response arrives. An
     * exception while building the payload or posting returns null instead.
     */
    @Override
    public String upload(Collection<UploadEvent> events, UploadCallback callback) {
        String json = null;
        m uploadJson = new m();
        try {
            for (UploadEvent event : events) {
                // Null events and events with empty content are left out of the payload, but the
                // callback still receives the whole collection.
                if (event == null || TextUtils.isEmpty(event.content)) {
                    continue;
                }
                uploadJson.a(AdUtil.parseJson(event.content).a());
            }
            json = new JsonSerializer().toJson(uploadJson);
            AdLog.e("g", "onUploadEvents: " + json);
            HttpClient.post(json, SdkConfig.getInstance().getChannelName(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String TAG = EventUploadScheduler.getTag();
                    AdLog.e(TAG, "====== onUploadEvents Failure : " + e + " ======");
                    callback.onFailure(events, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String TAG = EventUploadScheduler.getTag();
                    ResponseBody responseBody = response.body();
                    boolean success = false;
                    if (responseBody != null) {
                        try {
                            // Only a readable body whose code field is 0 counts as success. A
                            // missing code, bad JSON or a null body all fall through to the
                            // failure path below.
                            JSONObject jsonObject = new JSONObject(responseBody.string());
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                AdLog.e(TAG, "====== onUploadEvents Success ======");
                                callback.onSuccess(events);
                                success = true;
                            }else {
                                AdLog.e(TAG, "====== onUploadEvents Failure: " + code + " ======");
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // Any response that did not set success is reported as a failure with a plain
                    // exception.
                    if (!success) {
                        AdLog.e(TAG, "====== onUploadEvents Failure [on Success] ======");
                        callback.onFailure(events, new Exception());
                    }
                }
            });
        } catch (Exception e) {
            json = null;
        }
        return json;
    }
}
