/*
 * Routes network-manager entry points through the StatusCallback interface. Both entry methods log
 * the same statistics event and then start a different activity. showGuide opens
 * GuideUsageActivity. dismissGuide closes it only when it is on top of ActivityStack. isForeground
 * reports the application-wide foreground flag.
 */
package com.cylerix.android.wifi.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.pelrivik.component.defaults.StatusCallback;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity;
import com.pelrivik.android.base.ActivityStack;
import com.pelrivik.android.base.BaseApplication;
import com.cylerix.android.wifi.ui.network.NetManageScanActivity;
import com.cylerix.android.wifi.ui.network.wifi.WifiSafeguard2Activity;

public class NetManageNavigator implements StatusCallback {

    @Override
    public void onChanged(Context context, boolean isScreenChanged) {
        StatisticsAgent.onEvent("SUM_NetManager_Use");
        Intent intent = new Intent(context, NetManageScanActivity.class);
        // Passes the flag to NetManageScanActivity under the key "wifi_page_from".
        intent.putExtra("wifi_page_from", isScreenChanged);
        context.startActivity(intent);
    }

    @Override
    public void onEnter(Context context) {
        // Logs the same event as onChanged, so the two entry paths are counted together.
        StatisticsAgent.onEvent("SUM_NetManager_Use");
        Intent intent = new Intent(context, WifiSafeguard2Activity.class);
        context.startActivity(intent);
    }

    @Override
    public void showGuide(Context context) {
        GuideUsageActivity.start(context, 0);
    }

    @Override
    public void dismissGuide() {
        // Only the top activity is checked, so a guide that sits lower in the stack stays open.
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (top instanceof GuideUsageActivity) {
            top.finish();
        }
    }

    @Override
    public boolean isForeground() {
        return BaseApplication.isAppForeground;
    }
}
