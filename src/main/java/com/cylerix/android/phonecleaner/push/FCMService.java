/*
 * Firebase messaging entry point. Each incoming message is passed to the PushManager singleton,
 * and each new token goes to PushManager.uploadFcmToken and to AppsFlyer for uninstall tracking.
 */
package com.cylerix.android.phonecleaner.push;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        PushManager.getInstance().handlePushMessage(this, remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PushManager.getInstance().uploadFcmToken(token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }
}
