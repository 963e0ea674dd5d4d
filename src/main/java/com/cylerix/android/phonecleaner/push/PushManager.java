/*
 * Manages the Firebase push token and turns incoming data messages into notifications. Tokens come
 * from fetchFcmToken or FCMService.onNewToken, and uploadFcmToken sends them to the backend only
 * for a cached user with an snid and only when the token differs from the last accepted one.
 * handlePushMessage routes on function_module: NORMAL_PUSH goes through showNotification, and
 * FEEDBACK_NOTIFICATION either shows a questionnaire notification or adds to a stored badge count.
 * Both notification paths use one notification id, so a later push replaces an earlier one.
 */
package com.cylerix.android.phonecleaner.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import sdk.base.core.Logger;

import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi;
import com.cylerix.android.phonecleaner.data.model.SetTokenModel;
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.ui.SplashActivity;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.AdStatistics;
import com.cylerix.android.phonecleaner.util.CountryConfigHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.libs.statistics.IggAgent;
import com.jalvator.ads.optAdApi.AdHelper;
import com.android.pelrivik.statistics.event.RecommendPushEvent;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.KvStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PushManager {
    /**
     * The instance is created eagerly at class load, so getInstance normally returns it without
     * entering the synchronized block.
     */
    private static PushManager instance = new PushManager();

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when Google Play Services is unavailable. Otherwise it asks Firebase for the
     * instance ID asynchronously and passes the token to uploadFcmToken from the completion
     * listener. Failures in the request or in the listener are logged or printed and are not
     * retried.
     */
    public void fetchFcmToken() {
        if (!isPlayServicesAvailable(AppContext.getInstance().getContext())) {
            isPlayServicesAvailable(AppContext.getInstance().getContext());
            return;
        }
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                try {
                    // A failed task or a null result logs the exception and uploads nothing.
                    if (!task.isSuccessful() || task.getResult() == null) {
                        Logger.log("d", "FCM get token error:" + task.getException());
                    } else {
                        String fcmToken = task.getResult().getToken();
                        uploadFcmToken(fcmToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other status, or an exception, gives
     * false.
     */
    private boolean isPlayServicesAvailable(Context context) {
        try {
            GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
            int result = googleApi.isGooglePlayServicesAvailable(context);
            return result == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * Skips empty tokens and any token equal to key_fcm_token, the last token the backend
     * accepted. push_token is written as soon as an upload starts, but key_fcm_token changes only
     * on a successful response. A failed upload is therefore attempted again on the next call with
     * the same token.
     */
    public void uploadFcmToken(String fcmToken) {
        if (TextUtils.isEmpty(fcmToken)) {
            return;
        }
        String prefFcmToken = KvStore.getInstance().getString("key_fcm_token", "");
        if (prefFcmToken.equals(fcmToken)) {
            return;
        }
        UserModel user = UserCache.getUser();
        // Without a cached user that has a non-empty snid, nothing is uploaded or stored, so a
        // later call with the same token tries again.
        if (user != null && !TextUtils.isEmpty(user.snid)) {
            SetTokenModel model = new SetTokenModel();
            model.platform = 1;
            model.token = fcmToken;

            KvStore.getInstance().putString("push_token", fcmToken);

            PhoneCleanerApi.getInstance().pushSetToken(model)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result != null && result.success) {
                            KvStore.getInstance().putString("key_fcm_token", fcmToken);
                        }
                    }, (e) -> {
                        // On error, key_fcm_token keeps its old value, so the token is not treated
                        // as uploaded.
                        String msg = e.getMessage();
                    });
        }
    }

    /**
     * Package-private entry point called by FCMService. It reads the data map and dispatches on
     * function_module; values other than the two handled cases are dropped.
     */
    void handlePushMessage(Context context, RemoteMessage message) {
        if (message == null) {
            return;
        }
        // data stays null if reading the payload throws, and the message is then ignored.
        Map<String, String> data = null;
        try {
            data = message.getData();
            String data_message = message.getData().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data != null) {
            String functionModule = data.get("function_module");
            if (AdHelper.isNotEmpty((CharSequence) functionModule)) {
                switch (functionModule) {
                    case "NORMAL_PUSH":
                        if (!data.isEmpty()) {
                            String msgType = data.get("msg_type");
                            // Only msg_type "1" produces a notification, and missing keys arrive
                            // as null. A null or empty redirect_type makes showNotification open
                            // the start screen instead of NotifySplashActivity.
                            if (!TextUtils.isEmpty(msgType) && msgType.equals("1")) {
                                String title = data.get("title");
                                String content = data.get("content");
                                String moduleName = data.get("function_module");
                                String redirectType = data.get("redirect_type");
                                String redirectPage = data.get("redirect_page");
                                String redirectURL = data.get("redirect_url");
                                String taskId = data.get("task_id");
                                String runLogId = data.get("runlog_id");
                                String copywriterId = data.get("copywriter_id");
                                showNotification(context, title, content, moduleName, redirectType, redirectPage, redirectURL, taskId, runLogId, copywriterId);
                            }
                        } else {
                            RemoteMessage.Notification notification = message.getNotification();
                            if (notification != null) {
                                String title = notification.getTitle();
                                String content = notification.getBody();
                                // A notification payload is shown only when both title and body
                                // are present. It carries no redirect data, so a click opens the
                                // start screen.
                                if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)){
                                    showNotification(context, title, content, null, null, null, null, null, null, null);
                                }
                            }
                        }
                        break;
                    // 问卷通知
                    case "FEEDBACK_NOTIFICATION":
                        if (!data.isEmpty()) {
                            String visible = data.get("visible");
                            String moduleName = data.get("function_module");
                            // A visible value of "1" posts a questionnaire notification. Any other
                            // value, including a missing key, only adds to the stored badge count.
                            if ("1".equals(visible)) {
                                String title = data.get("title");
                                String content = data.get("content");
                                String question_id = data.get("question_id");
                                try {
                                    if(!AdStatistics.INSTANCE.isNotificationEnabled()){
                                        // This break inside the try leaves the switch, so nothing
                                        // is shown or logged while notifications are disabled.
                                        break;
                                    }
                                    // This is the same id as in showNotification, so a
                                    // questionnaire notification and a normal push replace each
                                    // other. The id is also the PendingIntent request code.
                                    int notifyId = 1000000;
                                    NotificationManagerCompat mNotificationManagerCompat = NotificationManagerCompat.from(context);
                                    Intent intent = new Intent(context, NotifySplashActivity.class);
                                    intent.putExtra("type", 22);
                                    intent.putExtra("notifyId", notifyId);
                                    intent.putExtra("function_module", moduleName);
                                    intent.putExtra("extra_question_id", question_id);
                                    intent.setAction("com.cylerix.android.keepclean.action.PushNotificationClick");
                                    intent.setPackage(context.getPackageName());
                                    // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the
                                    // same request code and matching intent take the new extras,
                                    // such as a new question id. FLAG_IMMUTABLE stops the receiver
                                    // from changing them.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    NotificationCompat.Builder builder = AdStatistics.INSTANCE.createNotificationBuilder(context, null);
                                    builder.setSmallIcon(2131232151)
                                            .setContentTitle(title)
                                            .setAutoCancel(true)
                                            .setContentText(content)
                                            .setTicker(content)
                                            .setContentIntent(pendingIntent);
                                    if (mNotificationManagerCompat != null) {
                                        try {
                                            mNotificationManagerCompat.notify(notifyId, builder.build());
                                        } catch (Throwable t) {
                                            t.printStackTrace();
                                        }
                                    }
                                    // The show event is logged even when notify threw, because
                                    // that error is caught separately above.
                                    StatisticsAgent.logEvent("Notificationbar_Push_Show");
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }

                            } else {
                                String badge = data.get("badge");
                                // The count accumulates across messages, with 1 passed as the
                                // default. For example, a stored 2 plus a parsed badge of 3 stores
                                // 5.
                                int parseIntOrDefault = CountryConfigHelper.parseIntOrDefault(data.get("badge"), 1);
                                int oldTime = KvStore.getInstance().getInt("feedback_notification_badge", 0);
                                KvStore.getInstance().putInt("feedback_notification_badge", oldTime + parseIntOrDefault);

                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Posts the push notification only when AdStatistics reports notifications as enabled. A null
     * or empty redirectType opens SplashActivity when NotificationUtils.shouldShowAd is true,
     * otherwise MainActivity. Any other value opens NotifySplashActivity with all redirect and
     * tracking fields as extras. Every error is caught and printed, so none reaches FCMService.
     */
    private void showNotification(Context context, String title, String content, String moduleName,
                                  String redirectType, String redirectPage, String redirectURL, String taskId, String runLogId, String copywriterId) {
        try {
            if(!AdStatistics.INSTANCE.isNotificationEnabled()){
                return;
            }
            int notifyId = 1000000;
            NotificationManagerCompat mNotificationManagerCompat = NotificationManagerCompat.from(context);
            PendingIntent pendingIntent = null;
            // The flag is read before posting and only decides whether the show event is logged at
            // the end.
            boolean canShowAd = AdStatistics.INSTANCE.shouldReportShow(notifyId);
            if (TextUtils.isEmpty(redirectType)) {
                Intent intent = new Intent(context, NotificationUtils.shouldShowAd() ? SplashActivity.class : MainActivity.class);
                intent.putExtra("intent_param_from", 3);
                intent.putExtra("intent_param_mode", -1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without FLAG_UPDATE_CURRENT, an existing PendingIntent with this request code
                // and a matching intent keeps its old extras.
                pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_IMMUTABLE);

            } else {
                Intent intent = new Intent(context, NotifySplashActivity.class);
                intent.putExtra("type", 22);
                intent.putExtra("notifyId", notifyId);
                intent.putExtra("function_module", moduleName);
                intent.putExtra("extra_redirect_type", redirectType);
                intent.putExtra("extra_redirect_page", redirectPage);
                intent.putExtra("extra_redirect_url", redirectURL);
                intent.putExtra("extra_task_id", taskId);
                intent.putExtra("extra_runlog_id", runLogId);
                intent.putExtra("extra_copywriter_id", copywriterId);
                intent.putExtra("extra_notification_type", 7000);
                intent.setAction("com.cylerix.android.keepclean.action.PushNotificationClick");
                intent.setPackage(context.getPackageName());
                pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            }

            NotificationCompat.Builder builder = AdStatistics.INSTANCE.createNotificationBuilder(context, null);
            builder.setSmallIcon(2131232151)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentText(content)
                    .setTicker(content)
                    .setContentIntent(pendingIntent);
            if (mNotificationManagerCompat != null) {
                try {
                    mNotificationManagerCompat.notify(notifyId, builder.build());
                    // The event is tracked only when notify returns without throwing. It uses
                    // copywriterId, which is null for notification-payload messages.
                    RecommendPushEvent recommendPushEvent = new RecommendPushEvent(copywriterId, 1);
                    IggAgent.getSharedInstance().track(recommendPushEvent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
            if (canShowAd) {
                StatisticsAgent.logEvent("Notificationbar_Push_Show");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Posts a sample notification with redirectType "1" and redirectPage "TrashList", which
     * exercises the NotifySplashActivity path.
     */
    public void showTestNotification(Context context) {
        showNotification(context, "Hello", "Test", null, "1", "TrashList", null, null, null, "test");
    }

}
