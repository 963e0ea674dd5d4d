/*
 * Processes battery broadcast intents and turns them into shared status, charge-session records,
 * automatic power-mode switches and UI events. handleBatteryChanged works out the percent and
 * charging state and pushes them to PhoneStatusManager. It then runs three stages, each comparing
 * against its own remembered static values: charge-session start and end, low-battery protection
 * and recovery through BatteryModeHelper.applyMode, and a BatteryInfo refresh posted on RxBus. The
 * last stage writes a 100-percent timestamp, and the session-end stage reads it to apply its
 * late-unplug penalty. All state lives in static fields without synchronization, so results depend
 * on the order in which intents arrive.
 */
package com.cylerix.android.battery.status;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.CountDownTimer;

import com.alibaba.fastjson.parser.AppHelpers;
import com.cylerix.android.battery.data.PhoneStatusManager;
import com.cylerix.android.battery.data.local.BatteryRecord;
import com.cylerix.android.battery.data.local.manage.BatteryRecordDaoHelper;
import com.cylerix.android.battery.event.BatteryInfoEvent;
import com.cylerix.android.battery.event.BatteryModelEvent;
import com.cylerix.android.battery.model.BatteryInfo;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.KvStore;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class BatteryStatusReceiver {
        public static void handleBatteryChanged(Context context, Intent intent) {
            // 广播为空直接返回
            if (intent == null) {
                return;
            }

            try {
                // 当前电量
                int level = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
                int scale = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);

                // Integer percent: level 45 of scale 100 gives 45, and level 3 of scale 4 gives
                // 75. A missing or zero scale is reported as 99 instead of dividing by zero. A
                // null extras bundle throws above, and the outer catch ends the call.
                int percent = scale == 0 ? 99 : level * 100 / scale;

                PhoneStatusManager.INSTANCE.setPercent(percent);

                // 充电状态 BatteryManager.BATTERY_STATUS_CHARGING充电
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                // 电池健康 BatteryManager.EXTRA_HEALTH
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                // 电池电压状态
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                // 电池温度状态
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

                String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                // Only BATTERY_PLUGGED_AC sets isAcPlugged, but any nonzero value counts as
                // charging.
                isAcPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC;
                boolean isCharging = plugged != 0;

                PhoneStatusManager.INSTANCE.setCharging(isCharging);

                // 充电状态发生改变，判断一下是否需要记录充电记录
                if (isCharging && !chargeSessionActive) {
                    PhoneStatusManager.INSTANCE.setStartChargeTime(System.currentTimeMillis());
                    PhoneStatusManager.INSTANCE.setStartPercent(percent);
                    KvStore.getInstance().putLong("last_time_full_charged_for_record", -1L);
                    chargeSessionActive = true;
                } else if (chargeSessionActive && !isCharging) {   // 结束充电
                    chargeSessionActive = false;

                    int endChargePercent = percent;

                    // This value is negative if the level fell during the session; negative values
                    // and gains under 5 points store no record.
                    int chargedPercent = endChargePercent - PhoneStatusManager.INSTANCE.getStartPercent();
                    // 开启健康评估后，保存记录到数据库
                    if (chargedPercent >= 5 && KvStore.getInstance().getInt("is_estimate_health", 0) != 0) {
                        currentRecord = null;
                        currentRecord = new BatteryRecord();
                        currentRecord.setStartPercent(PhoneStatusManager.INSTANCE.getStartPercent());
                        currentRecord.setEndPercent(endChargePercent);
                        currentRecord.setTime(System.currentTimeMillis());

                        // 充满电超过10分钟后才结束充电，扣5分
                        long lastTimeFull = KvStore.getInstance().getLong("last_time_full_charged_for_record", -1L);
                        int penalty = 0;
                        // Worked example: starting at 4 percent and unplugging 15 minutes after
                        // reaching 100 gives a penalty of 5 + (10 - 4) = 11, so health is 89.
                        // Unplugging within 10 minutes of reaching full costs nothing.
                        if (lastTimeFull == -1){
                            penalty = 0;
                        } else if (System.currentTimeMillis() - lastTimeFull > 10 * 60 * 1000) {
                            KvStore.getInstance().putLong("last_time_full_charged_for_record", -1L);
                            penalty = 5;
                        }

                        int startPercent = PhoneStatusManager.INSTANCE.getStartPercent();
                        if (startPercent < 10){
                            penalty += (10 - startPercent);
                        }

                        int score = 100;
                        currentRecord.setHealth(score - penalty);
                        double capacity = BatteryModeHelper.getBatteryCapacity(context);
                        // The divisions use floats so chargedPercent/100 is not truncated to 0. For example,
                        // 3000 mAh, chargedPercent 40 and battery_health 90 give 3000 * 0.4 * 0.9 = 1080.
                        int userCapacity = (int) (capacity * (chargedPercent / 100f) * (KvStore.getInstance().getInt("battery_health", 100) / 100f));
                        currentRecord.setCapacity(userCapacity);

                        if (recordDaoHelper == null) {
                            recordDaoHelper = new BatteryRecordDaoHelper();
                        }
                        // The DAO helper is created on the first qualifying record and reused
                        // afterwards.
                        recordDaoHelper.insertRecord(currentRecord);
                    }
                }

                // 自动开启低电量模式
                if (alertPercent != percent || isCharging != alertCharging) {
                    alertCharging = isCharging;
                    int threshold = KvStore.getInstance().getInt("low_battery_value", -1);
                    if (!isCharging) {
                        // lowBatteryProtectionActive lets protection fire only once per discharge;
                        // within this method it is cleared only when recovery runs.
                        if (threshold != -1 && percent <= threshold && AppHelpers.canWriteSettings(context) && !lowBatteryProtectionActive) {
                            int mode = KvStore.getInstance().getInt("low_battery_mode", 0);
                            lowBatteryProtectionActive = true;
                            lowBatteryRecoveryActive = false;
                            BatteryModeHelper.applyMode(mode, AppContext.getInstance().getContext());
                        }
                    } else {
                        // Every charging event clears this flag, even when no recovery mode is
                        // applied.
                        KvStore.getInstance().putBoolean("is_set_discharge_time", false);
                        // lowBatteryRecoveryActive starts false, so recovery can run on a charging
                        // event even if protection never fired. Each flag clears the other, so the
                        // two modes take turns.
                        if (threshold != -1 && AppHelpers.canWriteSettings(context) && !lowBatteryRecoveryActive) {
                            boolean isWhenCharged = KvStore.getInstance().getBoolean("low_battery_charged", true);
                            int recoveryMode = KvStore.getInstance().getInt("low_battery_recovery_mode", 0);
                            // With the default of true, recovery applies as soon as charging is
                            // seen. Otherwise it waits until the level is above the threshold; for
                            // example, a threshold of 20 needs 21 percent while charging.
                            if (isWhenCharged) {// 开始充电即恢复设置
                                lowBatteryRecoveryActive = true;
                                lowBatteryProtectionActive = false;
                                BatteryModeHelper.applyMode(recoveryMode, AppContext.getInstance().getContext());
                            } else {
                                if (percent > threshold) {// 超过阈值，恢复设置
                                    lowBatteryRecoveryActive = true;
                                    lowBatteryProtectionActive = false;
                                    BatteryModeHelper.applyMode(recoveryMode, AppContext.getInstance().getContext());
                                }
                            }
                        }
                    }


                    alertPercent = percent;
                }

                //判断电量变化
                if (lastPercent != percent || isCharging != lastCharging) {
                    if (batteryModel == null) {
                        batteryModel = new BatteryInfo();
                    }

                    // The first time the level reaches 100, both full-charge timestamps are stored
                    // and a ten-minute countdown starts that ticks once a minute. Dropping below
                    // 100 cancels any running countdown and lets the next visit to 100 record
                    // again.
                    if (percent == 100) {
                        if (!fullChargeReached) {
                            KvStore.getInstance().putLong("last_time_full_charged", System.currentTimeMillis());
                            KvStore.getInstance().putLong("last_time_full_charged_for_record", System.currentTimeMillis());
                            fullChargeReached = true;

                            if (fullChargeTimer == null) {
                                fullChargeTimer = new CountDownTimer(10 * 60 * 1000, 60 * 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            // Publishes the whole minutes left; for example,
                                            // 540,000 ms gives 9.
                                            batteryModel.setBatteryStatus((int) (millisUntilFinished / 60000L));
                                            RxBus.getInstance().post(new BatteryInfoEvent(batteryModel.getBatteryStatus()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @SuppressLint("CheckResult")
                                    @Override
                                    public void onFinish() {
                                        // A status of 0 signals that ten minutes have passed since
                                        // the full charge.
                                        batteryModel.setBatteryStatus(0);
                                        RxBus.getInstance().post(new BatteryInfoEvent(batteryModel.getBatteryStatus()));
                                    }
                                };
                                fullChargeTimer.start();
                            }
                        }
                    } else {
                        fullChargeReached = false;
                        if (fullChargeTimer != null) {
                            fullChargeTimer.cancel();
                            fullChargeTimer = null;
                        }
                    }

                    //电池健康状态更新
                    try {
                        // Uses getHealthStatusRes, so an unrecognized code shows the Unknown
                        // label.
                        batteryModel.setHealth(context.getString(BatteryModeHelper.getHealthStatusRes(health)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //充电状态更新
                    batteryModel.setCharging(isCharging);

                    batteryModel.setPercent(percent);
                    batteryModel.setTechnology(technology);// 电池类型

                    // Locale.US fixes the decimal separator as '.', whatever the device locale.
                    DecimalFormat fnum = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                    fnum.applyPattern("0.0");
                    // Voltage arrives in millivolts and temperature in tenths of a degree Celsius,
                    // so 4235 is shown as "4.2" and 312 as "31.2".
                    batteryModel.setVoltage(fnum.format((float)voltage / 1000f));// 电压
                    batteryModel.setTemperature(fnum.format((float)temperature / 10f));// 温度

                    //发送消息更新UI
                    RxBus.getInstance().postSticky(new BatteryModelEvent(batteryModel));

                    // The event above is posted sticky, so subscribers that register later still
                    // receive the latest model. The markers are updated only after posting, so if
                    // a step above throws they stay unchanged and the next intent runs the refresh
                    // again.
                    lastPercent = percent;
                    lastCharging = isCharging;
                }

                // Health is passed to PhoneStatusManager only for ACTION_BATTERY_CHANGED intents,
                // although intents with other actions still run every stage above.
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    PhoneStatusManager.INSTANCE.setHealth(health);
                }
            } catch (Exception throwable) {
                throwable.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
    }

    /**
     * Public flags that record which low-battery mode was applied last; code outside this class
     * can read or reset them.
     */
    public static boolean lowBatteryProtectionActive = false;
        public static boolean lowBatteryRecoveryActive = false;

        private static boolean isAcPlugged;
        /**
         * True from the first charging intent until the first non-charging one; it controls when a
         * session starts and ends.
         */
        private static boolean chargeSessionActive = false;
        /**
         * The last percent and charging state seen by the display refresh. alertPercent and
         * alertCharging below do the same job for the low-battery stage, so each stage detects
         * changes on its own.
         */
        private static int lastPercent;
        private static boolean lastCharging = false;
        private static int alertPercent;
        private static boolean alertCharging = false;
        /**
         * Created on the first refresh and reused afterwards; the countdown callbacks write to it.
         */
        private static BatteryInfo batteryModel;
        /**
         * Non-null only while the post-full countdown exists; cleared when the level drops below
         * 100.
         */
        private static CountDownTimer fullChargeTimer;
        /**
         * Stops the full-charge timestamps from being rewritten on every intent at 100 percent.
         */
        private static boolean fullChargeReached = false;

        // 充电需要记录
        private static BatteryRecord currentRecord;
        /**
         * DAO helper created on first use and reused across sessions.
         */
        private static BatteryRecordDaoHelper recordDaoHelper;

}
