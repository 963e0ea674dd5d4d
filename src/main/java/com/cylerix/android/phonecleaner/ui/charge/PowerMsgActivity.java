/*
 * Builds the battery detail screen in stages: initParams sets the font, hides the title bar and
 * probes hardware values; initListener records where the screen was opened from and wires the back
 * button; initData renders each battery event. Battery capacity comes from the platform power
 * profile via reflection and is 0 when that fails, which hides the capacity and time rows. The
 * progress animator is paused, resumed and ended with the activity, and the countdown timer is
 * cancelled on destroy.
 */
package com.cylerix.android.phonecleaner.ui.charge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.battery.event.BatteryModelEvent;
import com.cylerix.android.phonecleaner.data.model.BatteryModel;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.coustom.view.CircleProgressBar;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.KvStore;
import com.blankj.utilcode.util.SpanUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Shows battery details from the sticky BatteryModelEvent: level, health, charge stage, time to
 * full, and a countdown once the level reaches 100.
 */
public class PowerMsgActivity extends BaseActivity {
    @BindView(2131362507)
    TextView health;
    @BindView(2131365045)
    TextView parentBattery;
    @BindView(2131362509)
    TextView temperature;
    @BindView(2131362510)
    TextView voltage;
    @BindView(2131362508)
    TextView capacity;
    @BindView(2131364715)
    TextView chargeTime;
    @BindView(2131362413)
    CircleProgressBar progressBar;
    @BindView(2131364718)
    TextView tvCharge;
    @BindView(2131364837)
    TextView tvCharge1;
    @BindView(2131364719)
    TextView tvCharge2;
    @BindView(2131364949)
    TextView tvCharge3;
    @BindView(2131362865)
    ImageView imgCharge1;
    @BindView(2131362864)
    ImageView imgCharge2;
    @BindView(2131362867)
    ImageView imgCharge3;
    @BindView(2131363354)
    RelativeLayout lyCapacity;
    @BindView(2131364151)
    ImageView back;
    private BatteryModel batteryModel;
    /**
     * Started once at 100%, with the remaining time kept under "charge_count_down".
     */
    private CountDownTimer countDownTimer;
    /**
     * Keeps repeated 100% events from starting another countdown.
     */
    private boolean countingDown;
    private ValueAnimator chargeAnimator;
    
    @Override
    protected int getLayoutId() {
        return 2131558515;
    }
    
    @Override
    protected void initParams(Bundle savedInstanceState) {
        // The font is loaded from app assets and applied only to the level text.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/dinot-cond.ttf");
        parentBattery.setTypeface(typeFace);
        StatisticsAgent.onEvent("NotificationBarChargingMasterClick");
        titleBar.setVisibility(View.GONE);
        getBatteryCapacity();
        String mt_name = null;
        try {
            // Reads the hidden "ro.hardware" property by reflection; a missing method or null
            // result lands in the catch.
            mt_name = (String) Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class).invoke(null, "ro.hardware");
            // The hardware prefix chooses which current file to average five times without
            // waiting.
            if (mt_name.startsWith("mt") || mt_name.startsWith("MT")) {
                Math.round(readAveragedSysValue("/sys/class/power_supply/battery/device/FG_Battery_CurrentConsumption", 5, 0));
            } else if (mt_name.startsWith("qcom")) {
                Math.round(readAveragedSysValue("/sys/class/power_supply/battery/current_now", 5, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void initListener() {
        StatisticsAgent.onPageStart();
        StatisticsAgent.onPageShow();
        // The extra picks which statistics event is sent; the default false is treated as an
        // opening from the notification bar.
        boolean fromView = getIntent().getBooleanExtra("charge_from_view", false);
        if (fromView) {
            StatisticsAgent.onEvent("BatteryProtection_Details_Show_Desk");
        } else {
            StatisticsAgent.onEvent("BatteryProtection_Details_Show_FromNotificationbar");
        }

        if (!fromView) {
            StatisticsAgent.onEvent("Notificationbar_Charing_Click");
            UserModel my = UserCache.getUser();
            if (my != null && !TextUtils.isEmpty(my.snid)) {
                StatisticsAgent.onUserEvent();
            }
        }
        // Fast repeat taps on back are ignored.
        back.setOnClickListener(v -> {
            if (AppActionUtils.isFastClick()) {
                return;
            }
            finish();
        });
    }

    @Override
    protected void initData() {
        // The sticky subscription delivers the latest event at once and stays bound to the
        // activity lifecycle.
        RxBus.getInstance().observeSticky(BatteryModelEvent.class).compose(bindToLifecycle()).subscribe(batteryModelEvent -> {
            batteryModel = batteryModelEvent.batteryInfo;
            health.setText(batteryModel.getHealth());
            temperature.setText(batteryModel.getTemperature());
            voltage.setText(batteryModel.getVoltage());
            parentBattery.setText("" + batteryModel.getParent());
            // Each update starts from no stage highlighted.
            tvCharge1.setTextColor(ContextCompat.getColor(this, 2131099989));
            imgCharge1.setImageResource(2131231944);
            tvCharge3.setTextColor(ContextCompat.getColor(this, 2131099989));
            imgCharge3.setImageResource(2131232294);
            tvCharge2.setTextColor(ContextCompat.getColor(this, 2131099989));
            imgCharge2.setImageResource(2131231961);
            if (!batteryModel.isCharging()) {
                tvCharge.setVisibility(View.GONE);
                chargeTime.setVisibility(View.GONE);
            } else {
                tvCharge.setVisibility(View.VISIBLE);
                chargeTime.setVisibility(View.VISIBLE);
                // Exactly one stage is highlighted while charging: below 80 the first, exactly 100
                // the third, 80 to 99 the second.
                if (batteryModel.getParent() < 80) {
                    tvCharge1.setTextColor(ContextCompat.getColor(this, 2131099858));
                    imgCharge1.setImageResource(2131231945);
                } else if (batteryModel.getParent() == 100) {
                    tvCharge3.setTextColor(ContextCompat.getColor(this, 2131099858));
                    imgCharge3.setImageResource(2131232295);
                } else {
                    tvCharge2.setTextColor(ContextCompat.getColor(this, 2131099858));
                    imgCharge2.setImageResource(2131231962);
                }
            }
            // The first event animates from 0 over 100 ms; later events set the level directly.
            if (progressBar.getProgress() > 0) {
                progressBar.setProgress(batteryModel.getParent());
            } else {
                chargeAnimator = ValueAnimator.ofInt(0, batteryModel.getParent()).setDuration(100);
                chargeAnimator.addUpdateListener(animation -> progressBar.setProgress((int) animation.getAnimatedValue()));
                chargeAnimator.start();
            }
            double capacityCount = getBatteryCapacity();
            // Minutes to full: at level 60, capacity 4000 and current 1000, (40 * 4000 / 100000) *
            // 60 = 96.
            int time = (int) ((100 - batteryModel.getParent()) * capacityCount / (batteryModel.getCurrent() * 100) * 60);
            if (capacityCount != 0) {
                // Integer division happens before the text join: level 60 and capacity 4000 give
                // 240000 / 100, so "2400mAh / 4000mAh".
                capacity.setText(((int) (batteryModel.getParent() * capacityCount)) / 100 + "mAh / " + ((int) capacityCount) + "mAh");
                if (batteryModel.getParent() == 100) {
                    // A stored -1 stops the countdown from starting; the default is 600000 ms, ten
                    // minutes.
                    if (KvStore.getInstance().getLong("charge_count_down", 600 * 1000L) == -1) {
                        return;
                    }
                    if (!countingDown) {
                        countingDown = true;
                        // The timer starts from the stored remaining time and ticks every 60 s.
                        countDownTimer = new ChargeCountDownTimer(this, KvStore.getInstance().getLong("charge_count_down", 600 * 1000L), 60 * 1000L);
                        countDownTimer.start();
                    }
                } else {
                    // Any level below 100 resets the stored countdown to the full ten minutes.
                    KvStore.getInstance().putLong("charge_count_down", 600 * 1000L);
                    SpanUtils utils = new SpanUtils();
                    utils.append(getString(2131755364));
                    utils.append(getString(2131755365, String.valueOf(time)));
                    utils.setForegroundColor(ContextCompat.getColor(this, 2131099829));
                    chargeTime.setText(utils.create());
                }
            } else {
                // Without a capacity figure neither the capacity nor the time to full can be
                // shown.
                lyCapacity.setVisibility(View.GONE);
                chargeTime.setVisibility(View.GONE);
            }
        }, Throwable::toString);
    }

    @Override
    protected void initView() {
    }
    
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (chargeAnimator != null) {
            if (chargeAnimator.isStarted() || chargeAnimator.isRunning()) {
                chargeAnimator.pause();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (chargeAnimator != null) {
            if (chargeAnimator.isPaused()) {
                chargeAnimator.resume();
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Ending the animator jumps it to its final value when the activity is going away.
        if (isActivityFinishing()) {
            if (chargeAnimator != null) {
                try {
                    chargeAnimator.end();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns the power profile's "battery.capacity" value; if creating the profile fails,
     * invoking on null throws and 0 is returned.
     */
    public double getBatteryCapacity() {
        Object mPowerProfile = null;
        double batteryCapacity = 0;
        String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        try {
            mPowerProfile = Class.forName(POWER_PROFILE_CLASS).getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS).getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }
    
    /**
     * Reads the first line of the file loopCount times and averages the integers, counting any
     * failed read as 0: reads of 100, 100, 100, 100 and a failure give 80.
     */
    private float readAveragedSysValue(String file, int loopCount, int wait_ms) {
        int intscale = 0;
        float scaledAmount = 0;
        // A non-positive count returns 0 and avoids dividing by zero below.
        if (loopCount <= 0) return 0.0F;
        for (int i = loopCount; i > 0; --i) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String scale = br.readLine();
                intscale = Integer.parseInt(scale, 10);
                br.close();
            } catch (Exception e) {
                intscale = 0;
            }
            try {
                // Each reading is divided by the count before adding, so the sum is already the
                // mean.
                scaledAmount += (float) intscale / loopCount;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With wait_ms of 0 or less the reads run back to back.
            if (wait_ms <= 0) continue;
            try {
                Thread.sleep(wait_ms);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return scaledAmount;
    }
}
