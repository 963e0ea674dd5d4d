/*
 * Tracks battery level and charger plug events through a receiver registered at runtime, and
 * records charge start and end times in KvStore. registerCallback must be called before any event
 * arrives, because it both stores the callback and registers the inner receiver for
 * battery-changed, power-connected and power-disconnected broadcasts. The receiver passes level
 * and charger connection to the callback, closes charge-related notification activities, and on
 * unplug may show ChargeEndActivity. KEY_CHARGE_START and KEY_CHARGE_END live in KvStore and are
 * cleared whenever a charge session is judged not to count.
 */
package com.cylerix.android.phonecleaner.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

import com.cylerix.android.phonecleaner.CleanApplication;
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.ChargeEndActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyChargeActivity;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.BaseApplication;
import com.pelrivik.android.base.utils.KvStore;

public class BatteryListener {

    /**
     * Static, so the plug-state check at the first battery-changed event runs once per process,
     * not once per listener instance.
     */
    private static boolean batteryStateReported = false;

    private Context context;
    private BatteryBroadcastReceiver receiver;
    public BatteryCallback callback;


    public BatteryListener(Context context) {
        this.context = context;
        this.receiver = new BatteryBroadcastReceiver();

        Handler handler = new Handler();
    }

    /**
     * Replaces any earlier callback. The receiver reads the callback field when each event
     * arrives, so the new callback takes effect at once.
     */
    public void registerCallback(BatteryCallback callback) {
        this.callback = callback;

        if (receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            context.registerReceiver(receiver, filter);
        }
    }

    public interface BatteryCallback {
        void onChargeConnected();

        void onBatteryLevel(int i);
    }

    public class BatteryBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                case Intent.ACTION_BATTERY_CHANGED:
                    int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    int level = -1;
                    try {
                        // The level is a percentage: rawlevel 45 with scale 50 gives 45*100/50 =
                        // 90. A scale of 0 throws ArithmeticException, which is caught here so the
                        // plug-state check below still runs.
                        level = rawlevel * 100 / scale;

                        if (callback != null) {
                            callback.onBatteryLevel(level);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // 记录一次开机的初始内容
                    if (!batteryStateReported) {
                        batteryStateReported = true;
                        // EXTRA_PLUGGED is 0 on battery and positive when plugged in. Plugged with
                        // no stored start records now; unplugged with a stored start clears it;
                        // when the two already agree, the stored start is left as it is.
                        int pulg = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                        if (pulg > 0 && KvStore.getInstance().getLong("KEY_CHARGE_START", 0L) == 0) {
                            // 开机是充电状态
                            KvStore.getInstance().putLong("KEY_CHARGE_START", System.currentTimeMillis());
                            KvStore.getInstance().remove("KEY_CHARGE_END");
                        } else if (pulg == 0 && KvStore.getInstance().getLong("KEY_CHARGE_START", 0L) != 0) {
                            // 开机不是充电状态
                            KvStore.getInstance().remove("KEY_CHARGE_START");
                            KvStore.getInstance().remove("KEY_CHARGE_END");
                        }
                    }
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    // 充电状态
                    KvStore.getInstance().putLong("KEY_CHARGE_START", System.currentTimeMillis());
                    KvStore.getInstance().remove("KEY_CHARGE_END");

                    System.currentTimeMillis();
                    // A new charge makes any open charge-end screen out of date, so it is closed
                    // before the callback is told.
                    NotifyBaseActivity.Companion.finishMatching((activity) -> activity instanceof ChargeEndActivity);
                    if (callback != null) {
                        callback.onChargeConnected();
                    }
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    // The unplug is judged only when the app is in the background,
                    // screenOrientation is 1 and the charging switch is on; in every other case
                    // the session is discarded.
                    if (!BaseApplication.isForeground && CleanApplication.screenOrientation == 1 && NotificationUtils.isChargingImproverSwitchOn()) {
                        NotifyBaseActivity.Companion.finishMatching((activity) -> activity instanceof NotifyChargeActivity);

                        long currentTime = System.currentTimeMillis();
                        long chargeStart = KvStore.getInstance().getLong("KEY_CHARGE_START", 0L);
                        long lastChargeEnd = KvStore.getInstance().getLong("KEY_LAST_CHARGE_END", 0L);
                        // An unplug within 300000 ms (5 minutes) of KEY_LAST_CHARGE_END counts as
                        // a brief contact and discards the session. With no stored value (0), the
                        // difference is the whole epoch time, so this branch is skipped.
                        if (currentTime - lastChargeEnd < 5 * 60 * 1000) {
                            // 如果上次拔电和当前拔电差值在5分钟以内，那么应该是短接
                            KvStore.getInstance().remove("KEY_CHARGE_START");
                            KvStore.getInstance().remove("KEY_CHARGE_END");
                        } else {
                            // 记录充电结束时间
                            if (chargeStart > 0 && (currentTime - chargeStart > 5000)) {
                                KvStore.getInstance().putLong("KEY_CHARGE_END", System.currentTimeMillis());
                                // 直接拉起拔电界面
                                AppContext.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChargeEndActivity.showChargeEndNotification(context);
                                    }
                                }, 200);
                            }
                        }
                    } else {
                        KvStore.getInstance().remove("KEY_CHARGE_START");
                        KvStore.getInstance().remove("KEY_CHARGE_END");
                    }
                    break;
            }
        }
    }
}
