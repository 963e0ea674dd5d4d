package com.cylerix.android.battery.ui.loss;

import static com.cylerix.android.battery.ui.BatteryHealthTest.battery;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.battery.R;
import com.cylerix.android.battery.data.local.BatteryRecord;
import com.cylerix.android.battery.data.local.manage.BatteryRecordDaoHelper;
import com.cylerix.android.phonecleaner.data.local.helper.DaoManager;
import com.cylerix.android.battery.ui.BatteryHealthTest;
import com.cylerix.android.battery.widget.chart.RecordChart;
import com.cylerix.android.battery.widget.chart.data.ChartPoint;
import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BatteryRecordTest {

    @Test
    public void aChargeIsStoredAndCharted() {
        MainActivity main = BatteryHealthTest.tools();
        // a battery whose health the app has estimated, of 4000 mAh
        KvStore.getInstance().putInt("is_estimate_health", 1);
        KvStore.getInstance().putInt("user_capacity", 4000);
        battery(4, 1);
        battery(8, 0); // under 5 %: not recorded
        battery(4, 1);
        battery(64, 0);

        AppFlow.click(AppFlow.find(main, "tv_battery_2"));
        Activity health = AppFlow.follow(main);
        AppFlow.click(health.findViewById(R.id.layout_record));
        Activity history = AppFlow.follow(health);
        assertEquals(LossActivity.class, history.getClass());

        RecyclerView list = history.findViewById(R.id.recyclerView);
        RecordChart chart = (RecordChart) list.getChildAt(0);
        List<ChartPoint> points = ReflectionHelpers.getField(chart, "points");
        assertEquals(1, points.size());
        assertEquals(60, points.get(0).getPercent());
        assertEquals(2400, points.get(0).getValue()); // 4000 mAh x 60 % x 100 % health
        TextView range = list.getChildAt(1).findViewById(R.id.charge_percent);
        assertEquals(history.getString(R.string.BatteryProtection_Consume_Recharge_Quantity, "4", "64"), range.getText().toString());
        // a charge begun under 10 % costs the shortfall in health
        assertEquals(94, new BatteryRecordDaoHelper().queryAllRecords().get(0).getHealth());
    }

    @Test
    public void aFullChargeCostsHealthOnlyInTheChargeThatReachedIt() {
        BatteryHealthTest.tools();
        KvStore.getInstance().putInt("is_estimate_health", 1);
        // charged to full and unplugged at once: no cost
        battery(50, 1);
        battery(100, 1);
        battery(100, 0);
        battery(90, 0);
        // a quarter of an hour on (the full charge's time is placed back instead of waiting), a
        // charge that stops short of full
        KvStore store = KvStore.getInstance();
        store.putLong("last_time_full_charged_for_record", store.getLong("last_time_full_charged_for_record", 0) - 15 * 60 * 1000);
        battery(50, 1);
        battery(70, 0);
        List<BatteryRecord> records = new BatteryRecordDaoHelper().queryAllRecords();
        // the other cases start from no record
        DaoManager.getInstance().getDaoSession().getBatteryRecordDao().deleteAll();
        assertEquals(2, records.size());
        assertEquals(100, records.get(1).getHealth());
        assertEquals(100, records.get(0).getHealth());
    }
}
