/*
 * Main battery screen: it shows live percent, temperature, voltage, current charge and capacity, a
 * stored health estimate and the last charge record. Percent, health level and capacity are first
 * read when the activity object is built. initView may estimate health once from the charge
 * counter at full charge, persists it in KvStore and fills the health and record views. initData
 * subscribes to sticky RxBus RefreshEvent and BatteryModelEvent streams, bound to the lifecycle,
 * which redraw the readouts and keep the percent and capacity fields current for onResume and the
 * capacity dialog. Clicks reach onClickView through the generated view binding.
 */
package com.cylerix.android.battery.ui;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.parser.AppHelpers;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.dialog.PermissionSingleDialog;
import com.android.pelrivik.component.ComponentManager;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.android.skyunion.statistics.StatisticsFacade;
import com.android.pelrivik.statistics.event.InteractLaunchEvent;
import com.cylerix.android.battery.R;
import com.cylerix.android.battery.component.BatteryComponent;
import com.cylerix.android.battery.data.PhoneStatusManager;
import com.cylerix.android.battery.data.local.BatteryRecord;
import com.cylerix.android.battery.data.local.manage.BatteryRecordDaoHelper;
import com.cylerix.android.battery.event.BatteryModelEvent;
import com.cylerix.android.battery.event.RefreshEvent;
import com.cylerix.android.battery.model.BatteryInfo;
import com.cylerix.android.battery.status.BatteryModeHelper;
import com.cylerix.android.battery.ui.dialog.CapacityDialog;
import com.cylerix.android.battery.ui.dialog.HealthHintDialog;
import com.cylerix.android.battery.ui.loss.LossActivity;
import com.cylerix.android.battery.ui.mode.ModeActivity;
import com.cylerix.android.battery.widget.BatteryMainView;
import com.cylerix.android.battery.widget.BatteryStatus;
import com.cylerix.android.battery.widget.BatteryStatusBar;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.KvStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * @Description 主页
 */
public class BatteryMain2Activity extends BaseActivity {

    /**
     * Assigned by BatteryMain2Activity_ViewBinding, which fails if an id is missing from the
     * layout and sets these fields back to null on unbind.
     */
    @BindView(R.id.batteryStatusBar)
    BatteryStatusBar batteryStatusBar;
    @BindView(R.id.batteryTemp)
    BatteryStatus batteryTemp;
    @BindView(R.id.batteryV)
    BatteryStatus batteryV;
    @BindView(R.id.batteryElectricity)
    BatteryStatus batteryElectricity;
    @BindView(R.id.desc_1)
    TextView health;
    @BindView(R.id.desc_2)
    TextView technology;
    @BindView(R.id.desc_3)
    TextView capacityView;
    @BindView(R.id.layout_mode)
    LinearLayout layoutMode;
    @BindView(R.id.layout_health)
    LinearLayout layoutHealth;
    @BindView(R.id.layout_record)
    LinearLayout layoutRecord;
    @BindView(R.id.health_percent)
    TextView healthPercent;
    @BindView(R.id.health_percent_symbol)
    TextView healthPercentSymbol;
    @BindView(R.id.tv_charge_record)
    TextView tvRecord;
    @BindView(R.id.tv_charge_record_time)
    TextView tv_charge_record_time;
    /**
     * percentView and batteryMainView have no binding annotation; initParams finds them with
     * findViewById, so they are null until then, which is why onResume checks batteryMainView for
     * null.
     */
    TextView percentView;
    BatteryMainView batteryMainView;
    @BindView(R.id.ly_ad)
    ViewGroup ly_ad;

    /**
     * Created on the first ic_fix click and reused for later clicks.
     */
    private HealthHintDialog fixDialog;

    /**
     * 当前电量
     */
    int percent = PhoneStatusManager.INSTANCE.getPercent();
    /**
     * Read once when the object is created; unlike percent it is never refreshed, and it is only
     * compared with BATTERY_HEALTH_GOOD in initView.
     */
    int healthLevel = PhoneStatusManager.INSTANCE.getHealth();
    /**
     * 电池容量
     */
    double capacity = BatteryModeHelper.getBatteryCapacity(this);

    /**
     * These two flags flip together when the reported state changes between charging and not
     * charging; after the first event exactly one of them is true.
     */
    private boolean chargingRecorded;
    private boolean usingRecorded;
    /**
     * Created in initView, where it first deletes old records and then supplies the last charge
     * record.
     */
    private BatteryRecordDaoHelper recordDaoHelper;
    /**
     * Created on the first desc_3 click and kept, so its initial text and confirm listener are set
     * only that once; onStop dismisses it if it is visible when the activity is destroyed.
     */
    private CapacityDialog capacityDialog;

    /**
     * Only dismissed and cleared in this class, by refreshRunnable and onResume, once no
     * permissions are missing.
     */
    private PermissionSingleDialog permissionDialog;
    /**
     * onResume clears this flag whether or not permissions are still missing; refreshRunnable
     * clears it only once none are missing.
     */
    private boolean waitingPermission;

    /**
     * When run on the main handler it rechecks missing permissions: while any remain it reposts
     * itself after 1000 ms, and once none remain it stops, closes the permission dialog and, if
     * waitingPermission is set, finishes request 101, starts this screen again and runs the update
     * check. It removes itself first if the activity is destroyed, so it stops polling a dead
     * screen.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isActivityDestroyed()) {
                AppContext.getMainHandler().removeCallbacks(this);
                return;
            }
            // list stays null if the lookup throws; the branch below then depends on how
            // AdHelper.isNotEmpty treats null.
            ArrayList<String> list = null;
            try {
                list = AppHelpers.getMissingPermissions(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AdHelper.isNotEmpty(list)) {
                AppContext.getMainHandler().postDelayed(this, 1000);
            } else {
                AppContext.getMainHandler().removeCallbacks(this);
                // The dialog and activity work goes to the UI thread and checks destruction again,
                // since the activity can be destroyed between this poll and that callback.
                AppContext.runOnUiThread(() -> {
                    AppContext.getMainHandler().removeCallbacks(this);
                    if (isActivityDestroyed()) {
                        return;
                    }
                    if (permissionDialog != null && permissionDialog.isVisible()) {
                        permissionDialog.dismissAllowingStateLoss();
                    }
                    permissionDialog = null;
                    if (waitingPermission) {
                        waitingPermission = false;
                        // Each step has its own try so a failure finishing request 101 does not
                        // stop the screen from being started again.
                        try {
                            finishActivity(101);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            startActivityByClass(BatteryMain2Activity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ComponentManager.getInstance().getAppHelper().checkUpdate(BatteryMain2Activity.this);
                    }
                });
            }
        }
    };

    @Override
    protected int getLayoutId2() {
        return R.layout.battery_main_layout_v2;
    }

    @Override
    protected void setupWindow() {
        // A new BatteryComponent is registered each time this runs; the event handlers and click
        // paths later reach the temperature formatter and app helper through ComponentManager.
        ComponentManager.getInstance().registerComponent(new BatteryComponent());
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // Logs the show event, tints the status and title bars, then finds the two views the
        // binding does not assign; a failure setting the status bar colour is only printed.
        StatisticsAgent.logEvent("BatteryDoctor_Home_Show");
        try {
            setStatusBarColor2(R.color.gradient_blue_start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleBar.setSubPageTitle(R.string.Battery_monitor_txt1);
        titleBar.setBackgroundColorResource(getResources().getColor(R.color.gradient_blue_start));
        percentView = findViewById(R.id.tv_percent);
        batteryMainView = findViewById(R.id.battery_main_view);
    }

    @Override
    protected void initView() {
        // 满电时根据充电计数估算电池健康度
        if (KvStore.getInstance().getInt("is_estimate_health", 0) != 1) {
            // The estimate runs at most once: it needs is_estimate_health not yet 1 and the
            // percent read at construction equal to 100, and each branch below that stores a value
            // also sets the flag to 1.
            if (percent == 100) {
                Long usedPower = 0L;
                try {
                    BatteryManager batteryManager = (BatteryManager) getApplicationContext().getSystemService(Context.BATTERY_SERVICE);
                    // The charge counter is reported in microampere-hours; dividing by 1000 gives
                    // mAh to compare with capacity. If the call throws, usedPower stays 0.
                    usedPower = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER) / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Charge held at full as a percent of rated capacity, truncated toward zero: 3600
                // mAh counted on a 4000 mAh battery gives 0.9 * 100 = 90. A usedPower of 0 gives
                // 0, which falls into the first branch below.
                int health = (int) ((usedPower / capacity) * 100);
                // A result of exactly 80 matches none of the three branches, so nothing is stored
                // and the flag stays unset for another try on a later initView.
                if (health < 80 && healthLevel == BatteryManager.BATTERY_HEALTH_GOOD) {
                    // nextInt(9) returns 0 to 8, so the stored value is 86 to 94.
                    int estimatedHealth = new Random().nextInt(9) + 86;
                    KvStore.getInstance().putInt("battery_health", estimatedHealth);
                    KvStore.getInstance().putInt("is_estimate_health", 1);
                }
                // A result of 81–100 is stored as is, and anything above 100 is capped at 100. All
                // three branches require healthLevel BATTERY_HEALTH_GOOD.
                if (health > 80 && health <= 100 && healthLevel == BatteryManager.BATTERY_HEALTH_GOOD) {
                    KvStore.getInstance().putInt("battery_health", health);
                    KvStore.getInstance().putInt("is_estimate_health", 1);
                }
                if (health > 100 && healthLevel == BatteryManager.BATTERY_HEALTH_GOOD) {
                    KvStore.getInstance().putInt("battery_health", 100);
                    KvStore.getInstance().putInt("is_estimate_health", 1);
                }
            }
        }

        recordDaoHelper = new BatteryRecordDaoHelper();

        // 删除1周之前的充电记录
        recordDaoHelper.deleteOverOneWeek();
        // Read before the branch but shown only when a health value exists; without an estimate
        // the record line shows the no-recharge text even if a record exists.
        BatteryRecord record = recordDaoHelper.getLastChargeTime();
        if (KvStore.getInstance().getInt("is_estimate_health", 0) == 0) {
            healthPercent.setText("--");
            healthPercentSymbol.setVisibility(View.GONE);
            tvRecord.setText(R.string.BatteryProtection_Recharge_Detail_noLastRecharge);
            tv_charge_record_time.setVisibility(View.GONE);
        } else {
            // Falls back to 100 if the flag is set but no health value was stored.
            healthPercent.setText(KvStore.getInstance().getInt("battery_health", 100) + "");
            healthPercentSymbol.setVisibility(View.VISIBLE);
            if (record != null) {
                // The record time is read as epoch milliseconds and split into a date line and an
                // HH:mm line in the default locale and time zone.
                tvRecord.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(record.getTime())));
                tv_charge_record_time.setText(new SimpleDateFormat("HH:mm").format(new Date(record.getTime())));
                tv_charge_record_time.setVisibility(View.VISIBLE);
            } else {
                tvRecord.setText(R.string.BatteryProtection_Recharge_Detail_noLastRecharge);
                tv_charge_record_time.setVisibility(View.GONE);
            }
        }

        // Logged on every initView, plus a notification click event when the intent carries
        // from_notification equal to 1.
        StatisticsFacade.onEvent(InteractLaunchEvent.newLaunchEvent());

        if (getIntent().getIntExtra("from_notification", 0) == 1) {
            StatisticsAgent.logEvent("Notifications_Charge_Click");
        }
    }

    @Override
    protected void initData() {
        // Sticky, so the last RefreshEvent posted before this screen opened arrives at once; it
        // reloads capacity and redraws current charge and capacity. bindToLifecycle ends the
        // subscription with the activity, and the error handler discards failures.
        RxBus.getInstance().observeSticky(RefreshEvent.class)
                .compose(bindToLifecycle())
                .subscribe(refreshEvent -> {
                    capacity = BatteryModeHelper.getBatteryCapacity(BatteryMain2Activity.this);
                    // Current charge is capacity scaled by percent and truncated: 4000 mAh at 57%
                    // gives 4000 * 57 / 100 = 2280.
                    batteryElectricity.setData(String.valueOf((int) (capacity * percent / 100.0f)), "mAh", getString(R.string.PowerSaving_Current_Capacity));
                    capacityView.setText((int) capacity + "mAh");
                    if (KvStore.getInstance().getLong("battery_use_time", 0) == 0) {
                        // Seeds the full-charge use time once, as capacity / 3000 * 65,520,000:
                        // 4000 mAh gives about 87,360,000. Either handler may seed it first; a
                        // nonzero stored value is not overwritten.
                        long time = (long) (capacity / 3000f * 65520000f);
                        KvStore.getInstance().putLong("battery_use_time", time);
                    }
                }, e -> e.toString());

        // Main refresh: each sticky BatteryModelEvent updates the percent field and every readout.
        // The body sits in one try, so a bad reading, such as a temperature that does not parse,
        // only prints and skips the rest of that update, leaving views already changed in place.
        RxBus.getInstance().observeSticky(BatteryModelEvent.class)
                .compose(bindToLifecycle())
                .subscribe(modelEvent -> {
                    try {
                    BatteryInfo info = modelEvent.batteryInfo;
                    percentView.setText(String.valueOf(info.getPercent()));
                    // Kept in the field so onResume, the RefreshEvent handler and the capacity
                    // dialog use the latest percent.
                    percent = info.getPercent();
                    batteryMainView.setPercentValue(percent);
                    long powerSaveTime = KvStore.getInstance().getLong("battery_use_time", 0);
                    if (powerSaveTime == 0) {
                        powerSaveTime = (long) (capacity / 3000f * 65520000);
                        KvStore.getInstance().putLong("battery_use_time", powerSaveTime);
                    }
                    // Remaining time is the full-charge time scaled by percent: 87,360,000 at 50%
                    // gives 43,680,000.
                    powerSaveTime = (long) ((percent / 100f) * powerSaveTime);
                    // add_save_time only matters when nonzero: above 5% it is added in full, while
                    // at 5% or below a fixed 600,000 ms (10 minutes) is added instead.
                    long savedTime = KvStore.getInstance().getLong("add_save_time", 0);
                    if (savedTime != 0) {
                        if (percent > 5) {
                            powerSaveTime += savedTime;
                        } else {
                            powerSaveTime += 10 * 60 * 1000;
                        }
                    }
                    // Inside this lambda this is the activity, passed as the Context here and to
                    // the temperature formatter below.
                    BatteryModeHelper.formatRemainingTime(powerSaveTime, this);
                    String temperature = ComponentManager.getInstance().getTemperatureFormatter().format(this, Double.parseDouble(info.getTemperature()));
                    batteryTemp.setData(temperature, ComponentManager.getInstance().getTemperatureFormatter().getUnit(this), getString(R.string.ChargeProtection_Temperature));
                    batteryV.setData(info.getVoltage(), "V", getString(R.string.ChargeProtection_Voltage));
                    batteryElectricity.setData(String.valueOf((int) (capacity * info.getPercent() / 100.0f)), "mAh", getString(R.string.PowerSaving_Current_Capacity));
                    health.setText(info.getHealth());
                    capacityView.setText((int) capacity + "mAh");
                    technology.setText(info.getTechnology());
                    // Charging state picks the status bar mode; the flag pair flips only on the
                    // first event after the state changes.
                    if (!info.isCharging()) {
                        if (!usingRecorded) {
                            chargingRecorded = false;
                            usingRecorded = true;
                        }
                        batteryStatusBar.setUsingStatus(info.getPercent());
                    } else {
                        if (!chargingRecorded) {
                            chargingRecorded = true;
                            usingRecorded = false;
                        }
                        batteryStatusBar.setChargeStatus(info.getPercent());
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, e -> e.toString());
    }

    @Override
    public void onBackPressed() {
        // Leaves through the app helper's onBackground and then finishes, without calling super;
        // the tv_ok click does the same.
        ComponentManager.getInstance().getAppHelper().onBackground(this);
        finish();
    }

    @OnClick
    public void onClickView(View view) {
        // Clicks are filtered twice: the binding's DebouncingOnClickListener and isFastClick both
        // drop quick repeats.
        if (AppActionUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_scan) {
            StatisticsAgent.logEvent("BatteryDoctor_Home_testing_Click");
            ComponentManager.getInstance().getAppHelper().checkUpdate(this);
        } else if (id == R.id.layout_mode || id == R.id.tvModeBtn) {
            StatisticsAgent.logEvent("BatteryDoctor_Home_Style_Click");
            startActivityByClass(ModeActivity.class);
        } else if (id == R.id.layout_health) {
            StatisticsAgent.logEvent("BatteryDoctor_Home_Healtty_Click");
            startActivityByClass(LossActivity.class);
        } else if (id == R.id.layout_record) {
            StatisticsAgent.logEvent("BatteryDoctor_Home_Healtty_Click");
            Intent intent = new Intent(this, LossActivity.class);
            intent.putExtra("is_loss_to_history", true);
            startActivity(intent);
        } else if (id == R.id.ic_fix) {
            StatisticsAgent.logEvent("BatteryDoctor_Home_prompt_Click");
            if (fixDialog == null) {
                fixDialog = new HealthHintDialog();
            }
            // The dialog object is created even when the activity is already destroyed, but it is
            // shown only while the activity is alive.
            if (!isActivityDestroyed()) {
                fixDialog.show(getSupportFragmentManager(), "");
            }
        } else if (id == R.id.desc_3) {
            if (!isActivityDestroyed()) {
                if (capacityDialog == null) {
                    capacityDialog = new CapacityDialog();
                    // Set only when the dialog is first created, so later opens show the capacity
                    // from that first click.
                    capacityDialog.setInitialText(String.valueOf(capacity));
                    // The listener's capacity parameter shadows the field: the field is reloaded
                    // from BatteryModeHelper, the label shows the value the dialog passes in, and
                    // current charge uses the reloaded field.
                    capacityDialog.setConfirmListener(capacity -> {
                        BatteryMain2Activity.this.capacity = BatteryModeHelper.getBatteryCapacity(BatteryMain2Activity.this);
                        capacityView.setText(capacity + "mAh");
                        batteryElectricity.setData(String.valueOf((int) (BatteryMain2Activity.this.capacity * percent / 100.0f)), "mAh", getString(R.string.PowerSaving_Current_Capacity));
                        return null;
                    });
                }
                if (!isActivityDestroyed()) {
                    capacityDialog.show(getSupportFragmentManager(), "");
                }
            }
        } else if (id == R.id.tv_ok) {
            ComponentManager.getInstance().getAppHelper().onBackground(this);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays the percent animation each time the screen returns, using the last percent the
        // events stored.
        if (batteryMainView != null)
            batteryMainView.setPercentAnim(percent);
        if (waitingPermission) {
            // Only acts when waitingPermission is set: with no permissions missing it closes the
            // permission dialog and runs the update check, and the flag is cleared in both cases.
            if (AppHelpers.getMissingPermissions(this).size() == 0) {
                if (permissionDialog != null && permissionDialog.isVisible()) { //更新权限状态
                    permissionDialog.dismissAllowingStateLoss();
                }
                ComponentManager.getInstance().getAppHelper().checkUpdate(this);
            }
            waitingPermission = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleanup runs only when isActivityDestroyed reports true at stop: the permission poller
        // is removed and a visible capacity dialog is dismissed without saving state.
        if (isActivityDestroyed()) {
            try {
                AppContext.getMainHandler().removeCallbacks(refreshRunnable);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (capacityDialog != null && capacityDialog.isVisible()) {
                capacityDialog.dismissAllowingStateLoss();
            }
        }
    }
}
