package com.cylerix.android.battery.ui.loss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.pelrivik.component.ComponentManager;
import com.android.pelrivik.component.defaults.LifecycleCallback;
import com.cylerix.android.battery.R;
import com.cylerix.android.battery.data.local.manage.BatteryRecordDaoHelper;
import com.cylerix.android.battery.widget.chart.RecordChart;
import com.cylerix.android.battery.widget.chart.data.ChartPoint;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryRecordTest {

    @Test
    public void aChargeIsStoredAndCharted() {
        Context context = RuntimeEnvironment.getApplication();
        KvStore.getInstance().putInt("is_estimate_health", 1);
        KvStore.getInstance().putInt("user_capacity", 4000);
        // the app hands its battery broadcasts to the battery module
        LifecycleCallback app = ComponentManager.getInstance().getLifecycleCallback();
        app.onReceive(context, battery(4, 1));
        app.onReceive(context, battery(8, 0)); // under 5 %: not recorded
        app.onReceive(context, battery(4, 1));
        app.onReceive(context, battery(64, 0));

        LossActivity activity = Robolectric.buildActivity(LossActivity.class,
                new Intent(context, LossActivity.class).putExtra("is_loss_to_history", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        RecordChart chart = (RecordChart) list.getChildAt(0);
        List<ChartPoint> points = ReflectionHelpers.getField(chart, "points");
        assertEquals(1, points.size());
        assertEquals(60, points.get(0).getPercent());
        assertEquals(2400, points.get(0).getValue()); // 4000 mAh x 60 % x 100 % health
        TextView range = list.getChildAt(1).findViewById(R.id.charge_percent);
        assertEquals(activity.getString(R.string.BatteryProtection_Consume_Recharge_Quantity, "4", "64"), range.getText().toString());
        // a charge begun under 10 % costs the shortfall in health
        assertEquals(94, new BatteryRecordDaoHelper().queryAllRecords().get(0).getHealth());
    }

    private static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", 100).putExtra("plugged", plugged);
    }
}
