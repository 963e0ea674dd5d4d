/*
 * Before requests go out, makes sure the app holds a device snid. If the cached user lacks one, it
 * fetches one synchronously, binds it to IggAgent, reports an app-launch event, uploads the stored
 * push token and caches the user. An AtomicBoolean shared by all calling threads allows only one
 * fetch at a time. The getsnid request itself is excluded from the check.
 */
package com.cylerix.android.phonecleaner.data.net;

import android.text.TextUtils;

import com.android.skyunion.statistics.StatisticsFacade;
import com.android.pelrivik.statistics.event.AppLaunchEvent;
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi;
import com.cylerix.android.phonecleaner.push.PushManager;
import com.syvitia.libs.statistics.IggAgent;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.net.model.ResponseError;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.remote.interceptor.BaseHeaderInterceptor;
import com.pelrivik.android.base.utils.KvStore;

import java.util.concurrent.atomic.AtomicBoolean;

public class HttpHeaderInterceptor extends BaseHeaderInterceptor {
    private final AtomicBoolean requesting = new AtomicBoolean(false);

    @Override
    public void checkSnid(String url) {
        // Requests to the snid endpoint return here, so fetching a snid never starts another snid
        // fetch.
        if (url.startsWith(PhoneCleanerApi.getInstance().getBaseUrl() + "device/getsnid")) {
            return;
        }
        // Only the thread that flips the flag from false to true fetches. Concurrent callers
        // return at once and continue without waiting for the snid.
        if (requesting.compareAndSet(false, true)) {
            try {
                UserModel userModel = UserCache.getUser();
                // When a snid is already cached nothing happens, so the network call repeats only
                // until one is saved.
                if (userModel == null || TextUtils.isEmpty(userModel.snid)) {
                    ResponseModel<UserModel> listResponseModel = PhoneCleanerApi.getInstance().synGetSnid().execute().body();
                    UserModel snidModel = listResponseModel.data;
                    if (snidModel != null && !TextUtils.isEmpty(snidModel.snid)) {
                        IggAgent.getSharedInstance().bindUserId(snidModel.snid);

                        AppLaunchEvent appLaunchEvent = AppLaunchEvent.newLaunchEvent();
                        StatisticsFacade.onEvent(appLaunchEvent);
                        // 上报推送 token
                        String pushToken = KvStore.getInstance().getString("push_token", null);
                        PushManager.getInstance().uploadFcmToken(pushToken);
                        // The user is saved last, so if any earlier step throws, it stays unsaved
                        // and the next request tries the fetch again.
                        UserCache.saveUser(snidModel);
                    } else {
                        // A missing snid is raised as a ResponseError with code 404, which the
                        // catch below prints.
                        ResponseError responseError = new ResponseError();
                        responseError.setCode(404);
                        responseError.setMessage("sin is null");
                        throw responseError;
                    }
                }
            } catch (Exception e) {
                // Any failure, including the ResponseError above, is printed and swallowed, so the
                // calling request still proceeds.
                e.printStackTrace();
            } finally {
                // The flag is reset in finally, so a failed fetch does not block later attempts.
                requesting.set(false);
            }
        }
    }
}
