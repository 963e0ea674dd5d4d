package com.cylerix.android.phonecleaner.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity;
import com.cylerix.android.phonecleaner.ui.imageclean.ImageCleanScanActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** A push message as Firebase hands it to the app: it shows a notification whose tap opens the page the push names. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushFlowTest {

    @Test
    public void pushNotifiesAndItsTapOpensTheNamedPage() {
        AppFlow.home();
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("function_module", "NORMAL_PUSH")
                .addData("msg_type", "1")
                .addData("title", "Junk piles up")
                .addData("content", "Clean it now")
                .addData("redirect_type", "1")
                .addData("redirect_page", "ImageClean")
                .build());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1000000);
        assertEquals("Junk piles up", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Activity next = Robolectric.buildActivity(NotifySplashActivity.class, tap).setup().get();
        for (int i = 0; i < 3 && next != null && !(next instanceof ImageCleanScanActivity); i++) {
            next = AppFlow.follow(next);
        }
        assertTrue(String.valueOf(next), next instanceof ImageCleanScanActivity);
    }

    @Test
    public void pushOfAnotherKindShowsNothing() {
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("function_module", "NORMAL_PUSH")
                .addData("msg_type", "2")
                .addData("title", "Silent")
                .build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(1000000));
    }

    /** A questionnaire push that is not to be shown only adds its badge to the stored count. */
    @Test
    public void hiddenFeedbackPushAddsItsBadge() {
        AppFlow.freshStore();
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("function_module", "FEEDBACK_NOTIFICATION")
                .addData("badge", "2")
                .build());
        assertEquals(2, KvStore.getInstance().getInt("feedback_notification_badge", 0));
    }
}
