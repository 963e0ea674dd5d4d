package com.cylerix.android.battery.component;

import android.content.Context;
import android.content.Intent;

import com.android.pelrivik.component.ComponentManager;
import com.android.pelrivik.component.defaults.BatteryCallback;
import com.android.pelrivik.component.defaults.LifecycleCallback;
import com.cylerix.android.battery.status.BatteryStatusReceiver;
import com.cylerix.android.battery.ui.BatteryMain2Activity;
import com.cylerix.android.battery.ui.mode.ModeActivity;

/**
 * The battery module as the app sees it: it opens the module's screens, tracks the battery from
 * the app's battery broadcasts, and hands a finished battery scan to the app's result screen.
 */
public class BatteryComponent implements BatteryCallback, LifecycleCallback {

    @Override
    public void openSaveMode(Context context) {
        start(context, ModeActivity.class);
    }

    @Override
    public void openBatteryHealth(Context context) {
        start(context, BatteryMain2Activity.class);
    }

    private static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BatteryStatusReceiver.handleBatteryChanged(context, intent);
    }

    /** A battery scan screen has finished: the app shows its result. */
    @Override
    public void onCreate(Context context) {
        ComponentManager.getInstance().getAppHelper().checkUpdate(context);
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
    }
}
