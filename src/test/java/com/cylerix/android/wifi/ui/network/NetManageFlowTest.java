package com.cylerix.android.wifi.ui.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.wifi.ui.dialog.WifiDeviceInfoDialog;
import com.cylerix.android.wifi.ui.network.repair.NetworkRepairActivity;
import com.cylerix.android.wifi.ui.network.repair.NetworkRepairReturnActivity;
import com.cylerix.android.wifi.ui.network.wifi.WifiSafeScan2View;
import com.cylerix.android.wifi.ui.network.wifi.WifiDetailActivity;
import com.cylerix.android.wifi.ui.network.wifi.WifiShareInfoActivity;
import com.cylerix.android.wifi.ui.network.wifi.WifiSpeedActivity;
import com.cylerix.android.wifi.util.HttpClientHolder;
import com.cylerix.android.wifi.util.NetworkRepairUtils;
import com.cylerix.android.wifi.util.WifiUtilKt;
import com.pelrivik.android.base.utils.KvStore;
import com.sun.net.httpserver.HttpServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Tools -> Network Manager on a phone that is on a Wi-Fi network: the scan ends on the manager
 * screen, whose speed test downloads from this machine (the speedtest.urls and api.base.url
 * settings point there) and keeps the measured speed for the network, and whose network repair
 * runs its six checks and ends on its result.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NetManageFlowTest {
    private HttpServer files;

    @Before
    public void onThisMachine() throws Exception {
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/test.bin", exchange -> {
            byte[] piece = new byte[64 * 1024];
            exchange.sendResponseHeaders(200, 32 * piece.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 32; i++) {
                    out.write(piece);
                }
            }
        });
        files.start();
        System.setProperty("speedtest.urls", "http://127.0.0.1:" + files.getAddress().getPort() + "/test.bin");
    }

    @After
    public void stopServers() {
        System.clearProperty("speedtest.urls");
        files.stop(0);
    }

    static Intent waitForStart(Activity from, int seconds) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            AppFlow.idle(100);
            AppFlow.closeAd(from);
            Intent next = shadowOf(from).getNextStartedActivity();
            next = next != null ? next : shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** The phone is on the Wi-Fi network HomeNet; the user opens Tools -> Network Manager and waits for its scan. */
    static NetManageActivity openManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("\"HomeNet\"");
        shadowOf(home).setBSSID("02:00:00:00:00:01");
        shadowOf(home).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(home);
        ScanResult seen = new ScanResult();
        seen.SSID = "HomeNet";
        seen.BSSID = "02:00:00:00:00:01";
        seen.frequency = 2412;
        seen.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));

        MainActivity main = AppFlow.home();
        AppFlow.click(((ViewGroup) AppFlow.find(main, "tab_layout")).getChildAt(1));
        AppFlow.idle(1000);
        AppFlow.click(AppFlow.find(main, "tv_utilities5"));
        NetManageScanActivity scan = (NetManageScanActivity) AppFlow.follow(main);
        Intent result = waitForStart(scan, 40);
        assertNotNull("the scan ends", result);
        assertEquals(NetManageActivity.class.getName(), result.getComponent().getClassName());
        NetManageActivity manager = Robolectric.buildActivity(NetManageActivity.class, result).setup().get();
        AppFlow.idle(500);
        AppFlow.closeAd(manager);
        return manager;
    }

    @Test
    public void scanOpensTheManagerAndTheSpeedTestMeasuresALocalDownload() throws Exception {
        NetManageActivity manager = openManager();
        View speed = AppFlow.find(manager, "tvWifiTapSpeed");
        assertTrue("the speed test is offered", speed.isShown());
        AppFlow.click(speed);
        WifiSpeedActivity speedTest = (WifiSpeedActivity) AppFlow.follow(manager);
        for (int i = 0; i < 200 && KvStore.getInstance().getLong("HomeNet", 0) == 0; i++) {
            Thread.sleep(100);
            AppFlow.idle(100);
        }
        assertTrue("the measured speed is kept for the network", KvStore.getInstance().getLong("HomeNet", 0) > 0);
    }

    /** The system withholds the name of the network (saved first, so its id is 0): the speed test takes it from the saved configuration. */
    @Test
    public void theSpeedTestNamesANetworkWhoseNameIsWithheld() throws Exception {
        NetManageActivity manager = openManager();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"OfficeNet\"";
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setNetworkId(wifi.addNetwork(saved));
        shadowOf(office).setBSSID("02:00:00:00:00:02");
        shadowOf(office).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(office);
        AppFlow.click(AppFlow.find(manager, "tvWifiTapSpeed"));
        Activity speedTest = AppFlow.follow(manager);
        assertEquals("OfficeNet", ((TextView) AppFlow.find(speedTest, "tv_ssid")).getText().toString());
    }

    /** The manager's device list names a device on the network by the vendor of its MAC address. */
    @Test
    public void theDeviceListNamesADevicesVendor() throws Exception {
        NetManageActivity manager = openManager();
        List<NetworkRepairUtils.ScannedDevice> found = ReflectionHelpers.getStaticField(NetworkRepairUtils.class, "scannedDevices");
        NetworkRepairUtils.ScannedDevice pi = new NetworkRepairUtils.ScannedDevice("192.168.1.23", "b8:27:eb:12:34:56");
        found.add(pi);
        try {
            AppFlow.click(AppFlow.find(manager, "layoutItemWifiInfo"));
            Activity devices = AppFlow.follow(manager);
            assertEquals(WifiShareInfoActivity.class, devices.getClass());
            RecyclerView list = (RecyclerView) AppFlow.find(devices, "rvWifiShareInfo");
            // the vendor list loads in the background; the list refreshes every five seconds
            assertTrue(AppFlow.waitFor(() -> {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return AppFlow.findText(list, "Raspberry Pi Foundation") != null;
            }));
        } finally {
            found.remove(pi);
        }
    }

    /** Renaming a device on the list keeps the nickname given earlier to a device not on the network now. */
    @Test
    public void renamingADeviceKeepsTheNicknameOfOneAway() throws Exception {
        NetManageActivity manager = openManager();
        KvStore.getInstance().putString(WifiShareInfoActivity.WIFI_SHARE_INFO,
                "[{\"mac\":\"aa:bb:cc:00:00:01\",\"nickname\":\"Printer\",\"ip\":\"192.168.1.50\",\"type\":2}]");
        AppFlow.click(AppFlow.find(manager, "layoutItemWifiInfo"));
        FragmentActivity devices = (FragmentActivity) AppFlow.follow(manager);
        RecyclerView list = (RecyclerView) AppFlow.find(devices, "rvWifiShareInfo");
        View myDevice = list.findViewHolderForAdapterPosition(1).itemView;
        AppFlow.click(myDevice.findViewById(devices.getResources().getIdentifier("item_bg", "id", devices.getPackageName())));
        View dialog = devices.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WifiDeviceInfoDialog).findFirst().get().getView();
        ((EditText) dialog.findViewById(devices.getResources().getIdentifier("etDeviceNickname", "id", devices.getPackageName()))).setText("Phone");
        AppFlow.click(dialog.findViewById(devices.getResources().getIdentifier("tvConfirm", "id", devices.getPackageName())));
        String stored = KvStore.getInstance().getString(WifiShareInfoActivity.WIFI_SHARE_INFO, "");
        assertTrue(stored, stored.contains("Phone") && stored.contains("Printer"));
    }

    @Test
    public void networkRepairChecksTheNetworkAndEndsOnItsResult() throws Exception {
        NetManageActivity manager = openManager();
        AppFlow.click(AppFlow.find(manager, "tvWifiTaRepair"));
        NetworkRepairActivity repair = (NetworkRepairActivity) AppFlow.follow(manager);
        assertEquals(6, ((RecyclerView) AppFlow.find(repair, "recyclerView")).getAdapter().getItemCount());
        Intent result = waitForStart(repair, 60);
        assertNotNull("the repair ends", result);
        NetworkRepairReturnActivity end = Robolectric.buildActivity(NetworkRepairReturnActivity.class, result).setup().get();
        // repaired: the way on to the browser; not repaired (no internet here): airplane mode to retry
        boolean repaired = result.getBooleanExtra("IS_REPAIR_SUCCEED", true);
        assertEquals(repaired, AppFlow.find(end, "llGoGoogle").getVisibility() == View.VISIBLE);
        assertEquals(!repaired, AppFlow.find(end, "layoutSetAirplaneMode").getVisibility() == View.VISIBLE);
    }

    /** The network's details (opened by nothing: started as Android starts it) name the connection's Wi-Fi standard as its technology. */
    @Test
    public void theNetworkDetailsNameTheWifiStandard() {
        AppFlow.home();
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("\"HomeNet\"");
        shadowOf(home).setBSSID("02:00:00:00:00:01");
        shadowOf(home).setRssi(-50);
        shadowOf(home).setSupplicantState(SupplicantState.COMPLETED);
        ReflectionHelpers.callInstanceMethod(home, "setWifiStandard", ReflectionHelpers.ClassParameter.from(int.class, ScanResult.WIFI_STANDARD_11AC));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(home);
        shadowOf(wifi).setScanResults(Collections.emptyList());
        WifiDetailActivity details = Robolectric.buildActivity(WifiDetailActivity.class).setup().get();
        AppFlow.idle(500);
        assertNotNull(AppFlow.findText(AppFlow.find(details, "recyclerView"), "802.11ac"));
    }

    /** A check cancelled earlier (the manager cancels its checks once the network shows safe) does not cut the repair's internet check short: the first host is down, the next one answers. */
    @Test
    public void theRepairsInternetCheckTriesTheNextHostAfterAnEarlierCancel() {
        WifiUtilKt.cancelChecks();
        OkHttpClient client = HttpClientHolder.getClient();
        ReflectionHelpers.setStaticField(HttpClientHolder.class, "client", client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().host().contains("google")) {
                throw new IOException("unreachable");
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "")).build();
        }).build());
        try {
            assertTrue(NetworkRepairUtils.isInternetOk());
        } finally {
            ReflectionHelpers.setStaticField(HttpClientHolder.class, "client", client);
        }
    }

    /** The Wi-Fi safety scan runs to its end; the phone joins the network again and the scan starts over with all its checks. */
    @Test
    public void aSafetyScanStartedAgainRunsItsChecksBeforeItEnds() throws Exception {
        NetManageActivity manager = openManager();
        NetworkInfo onWifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(onWifi);
        AppFlow.click(AppFlow.find(manager, "tvWifiTapLocation"));
        Activity safety = AppFlow.follow(manager);
        WifiSafeScan2View scan = (WifiSafeScan2View) AppFlow.find(safety, "safescanview");
        assertTrue("the first scan runs", scan.isScanning());
        assertTrue("the first scan ends", AppFlow.waitFor(() -> !scan.isScanning()));
        AppFlow.closeAd(safety);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, onWifi));
        assertTrue("the scan starts again", AppFlow.waitFor(scan::isScanning));
        // the device search is done well before the first check, three seconds in
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            AppFlow.idle(100);
        }
        assertTrue("the second scan is still on its checks", scan.isScanning());
    }
}
