package com.cylerix.android.wifi.ui.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.pelrivik.component.ComponentManager;
import com.cylerix.android.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The network manager as the Tools tab opens it: the Wi-Fi module's navigator (registered at
 * start) opens the scan, which runs its checks and hands the results to the manager screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    @Test
    public void scanOpensTheManagerWithItsResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity tools = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentManager.getInstance().getStatusCallback().openNetworkManager(tools, false);
        Intent scan = shadowOf(tools).getNextStartedActivity();
        assertEquals(NetManageScanActivity.class.getName(), scan.getComponent().getClassName());

        NetManageScanActivity scanning = Robolectric.buildActivity(NetManageScanActivity.class, scan).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the scan ends", next);
        assertEquals(NetManageActivity.class.getName(), next.getComponent().getClassName());

        NetManageActivity manager = Robolectric.buildActivity(NetManageActivity.class, next).setup().get();
        assertNotNull(manager.findViewById(R.id.layoutItemNetSwitch));
    }
}
