package com.cylerix.android.phonecleaner.ui.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BatterySaverTest {

    @Test
    public void theSaverScansThenShowsItsResult() {
        MainActivity main = AppFlow.home();
        AppFlow.click(AppFlow.find(main, "cl2_2"));
        Activity scan = AppFlow.follow(main);
        assertEquals(BatteryActivity.class, scan.getClass());
        Activity result = AppFlow.follow(scan);
        assertEquals(BatteryDetailADActivity.class, result.getClass());
        // the scan's end shows its interstitial, as an ad SDK's own screen over the result
        assertTrue(AppFlow.closeAd(result));
        assertEquals(result.getString(R.string.resultpage_tab_Battery_saver),
                ((TextView) result.findViewById(R.id.trash_size)).getText().toString());
    }
}
