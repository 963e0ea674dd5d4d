package com.cylerix.android.phonecleaner.notification.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.cylerix.android.phonecleaner.notification.utils.PushStatistics;
import com.cylerix.android.phonecleaner.ui.SplashActivity;
import com.cylerix.android.phonecleaner.ui.weather.WeatherDetailActivity;

/**
 * Where a tap on one of the app's notifications or pop-ups lands: it closes the notification
 * (notifyId) and opens the job the notification's type names through the splash screen, as
 * intent_param_mode with source 4 (notification). Threat and Wi-Fi notifications run their own
 * handlers, the weather ones open the weather page.
 */
public class NotifySplashActivity extends Activity {
    private static final int FROM_NOTIFICATION = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        int notifyId = intent.getIntExtra("notifyId", 0);
        if (notifyId != 0) {
            NotificationManagerCompat.from(this).cancel(notifyId);
        }
        PushStatistics.logPushClick("Type_" + type);
        if (intent.hasExtra("extra_threat_info")) {
            new ThreatHandleRunnable(this).run();
            return;
        }
        switch (type) {
            case 19:
                new WifiConnectRunnable(this).run();
                return;
            case 25:
            case 26:
                startActivity(new Intent(this, WeatherDetailActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
                return;
            default:
                openSplash(modeOf(type), intent);
                finish();
        }
    }

    /** The home screen's job mode for a notification type; 0 opens the home screen. */
    static int modeOf(int type) {
        switch (type) {
            case 1:
            case 31:
                return 2;
            case 2:
            case 12:
                return 4;
            case 3:
                return 3;
            case 15:
                return 15;
            case 5:
            case 17:
            case 27:
                return 8;
            case 9:
            case 18:
            case 29:
                return 3;
            case 11:
                return 7;
            case 20:
                return 5;
            default:
                return 0;
        }
    }

    private void openSplash(int mode, Intent source) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mode != 0) {
            intent.putExtra("intent_param_mode", mode);
            intent.putExtra("intent_param_from", FROM_NOTIFICATION);
        }
        intent.putExtra("extra_notification_type", source.getIntExtra("extra_notification_type", -1));
        String page = source.getStringExtra("extra_redirect_page");
        intent.putExtra("extra_jump_page", page);
        if (page != null) {
            // the home screen runs a push's page as its launch action
            intent.setAction(page);
        }
        intent.putExtra("function_module", source.getStringExtra("function_module"));
        intent.putExtra("extra_check_upgrade", source.getIntExtra("type", 0) == 23);
        startActivity(intent);
    }

    /** An installed app was found to be a threat: the security screen lets the user choose what to do with it. */
    void sendChooseNotification(Context context) {
        openSplash(3, getIntent());
    }

    /** A threat file was checked and handled: its notification is closed. */
    void sendThreatHandledNotification(Context context) {
        NotificationManagerCompat.from(context).cancel(getIntent().getIntExtra("notifyId", 1103));
    }
}
