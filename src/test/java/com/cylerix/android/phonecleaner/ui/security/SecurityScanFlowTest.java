package com.cylerix.android.phonecleaner.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.ThreatInfo;
import com.cylerix.android.phonecleaner.kaspersky.ThreatScanner;
import com.cylerix.android.phonecleaner.notification.service.InstallService;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyVirusActivity;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The security scan as a user runs it from home, over apps and files planted on the device. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SecurityScanFlowTest {
    static final String THREAT_APP = "com.threat.testapp";
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    /** Installs an app whose package file lies in the app's own folder, as Android keeps it. */
    static void install(String packageName) throws IOException {
        File apk = AppFlow.plant(new File(RuntimeEnvironment.getApplication().getFilesDir(), "app/" + packageName + "-1/base.apk"), "PK");
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
    }

    static SecurityActivity scanFrom(MainActivity main) throws InterruptedException {
        // the app reads its list of installed apps half a second after it starts: a user opens the scan later
        assertTrue(AppFlow.waitFor(() -> AppInstallReceiver.Companion.getUserAppInfos() != null));
        AppFlow.click(AppFlow.find(main, "cl1_3"));
        Activity next = AppFlow.follow(main);
        assertTrue("the Security tile opens the scan, not " + next, next instanceof SecurityActivity);
        AppFlow.idle(15000);
        // the scan runs on the machine's time: its result shows once it has ended
        assertTrue(AppFlow.waitFor(() -> AppFlow.find(next, "sc_security_ok").isShown() || AppFlow.find(next, "sc_security_no").isShown()));
        AppFlow.closeAd(next);
        return (SecurityActivity) next;
    }

    /** The row of the risk list whose title or detail shows this text, scrolled to as a user does. */
    static View row(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            AppFlow.idle(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppFlow.findText(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The virus warning: a notification, or its screen when the app shows pushes as screens. */
    static boolean warned() {
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadowOf(AppFlow.notificationManager()).size() == 1
                || screen != null && NotifyVirusActivity.class.getName().equals(screen.getComponent().getClassName());
    }

    /** Android's downloads, which also answer each download's local file name (Robolectric's leave it out). */
    @Implements(DownloadManager.class)
    public static class DownloadsWithFileNames extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor rows = new MatrixCursor(new String[] {DownloadManager.COLUMN_LOCAL_FILENAME});
            for (long id : ((ShadowDownloadManager.ShadowQuery) Shadow.extract(query)).getIds()) {
                rows.addRow(new Object[] {((ShadowDownloadManager.ShadowRequest) Shadow.extract(getRequest(id))).getDestination().getPath()});
            }
            return rows;
        }
    }

    /** A file finishes downloading: Android's DownloadManager announces it to the app. */
    static void download(File file) throws InterruptedException {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("https://files.example/" + file.getName())).setDestinationUri(Uri.fromFile(file)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppFlow.waitFor(() -> ThreatScanner.INSTANCE.getUnignoredThreats().toString().contains(file.getPath()));
    }

    @Test
    @Config(shadows = DownloadsWithFileNames.class)
    public void theScanReportsAThreatAppAndADownloadedThreatFileAndDeletesTheFile() throws Exception {
        install(THREAT_APP);
        install("com.example.notes");
        MainActivity main = AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        File threat = AppFlow.plant(new File(Environment.getExternalStorageDirectory(), "Download/invoice.txt"), EICAR);
        download(threat);
        assertTrue("the download scan keeps the threat", ThreatScanner.INSTANCE.getUnignoredThreats().toString().contains(threat.getPath()));

        SecurityActivity security = scanFrom(main);
        assertEquals(View.VISIBLE, AppFlow.find(security, "sc_security_no").getVisibility());
        assertEquals("2", ((TextView) AppFlow.find(security, "tv_count")).getText().toString());
        RecyclerView list = (RecyclerView) AppFlow.find(security, "recyclerview");
        assertNotNull(row(list, "Threat: HEUR:Trojan.AndroidOS.TestApp.a"));
        View fileRow = row(list, threat.getPath());
        assertNotNull(AppFlow.findText(fileRow, "Threat: EICAR-Test-File"));

        AppFlow.click(fileRow.findViewById(R.id.tv_repair));
        assertFalse("the file threat is deleted", threat.exists());
        AppFlow.idle(500);
        assertNull(row(list, threat.getPath()));
    }

    @Test
    public void aCleanSetIsReportedSafe() throws Exception {
        install("com.example.notes");
        SecurityActivity security = scanFrom(AppFlow.home());
        assertEquals(View.VISIBLE, AppFlow.find(security, "sc_security_ok").getVisibility());
        assertNotNull(AppFlow.findText(security.getWindow().getDecorView(), "Your phone is safe"));
    }

    @Test
    public void anIgnoredThreatMovesToTheIgnoreListAndARescanSkipsIt() throws Exception {
        install(THREAT_APP);
        MainActivity main = AppFlow.home();
        SecurityActivity security = scanFrom(main);
        View threatRow = row((RecyclerView) AppFlow.find(security, "recyclerview"), "Threat: HEUR:Trojan.AndroidOS.TestApp.a");
        AppFlow.click(threatRow.findViewById(R.id.tv_ignore));
        AppFlow.idle(3000);
        AppFlow.closeAd(security);
        assertEquals("nothing else is at risk", View.VISIBLE, AppFlow.find(security, "sc_security_ok").getVisibility());

        AppFlow.tab(main, 2);
        View item = AppFlow.findText(main.getWindow().getDecorView(), "Ignored risks");
        while (!item.isClickable()) {
            item = (View) item.getParent(); // the tap lands on the row that holds the title
        }
        AppFlow.click(item);
        Activity ignored = AppFlow.follow(main);
        assertTrue("not " + ignored, ignored instanceof SecurityIgnoreListActivity);
        assertEquals(1, ((RecyclerView) AppFlow.find(ignored, "rv")).getAdapter().getItemCount());

        AppFlow.tab(main, 0);
        assertEquals(View.VISIBLE, AppFlow.find(scanFrom(main), "sc_security_ok").getVisibility());
    }

    @Test
    public void anUpdatedAppIsScannedAndAThreatIsWarnedOf() throws Exception {
        install(THREAT_APP);
        AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + THREAT_APP)));
        AppFlow.idle(100);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !InstallService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("the update starts the install scan", started);
        Robolectric.buildService(InstallService.class, started).create().startCommand(0, 1);
        AppFlow.waitFor(() -> !ThreatScanner.INSTANCE.getUnignoredThreats().isEmpty());
        assertEquals(THREAT_APP, ThreatScanner.INSTANCE.getUnignoredThreats().get(0).getPackageName());
        assertTrue("the user is warned", AppFlow.waitFor(SecurityScanFlowTest::warned));
    }

    /** A download is scanned while the security scan runs, and its scan ends first: the security scan still finds the threat app. */
    @Test
    public void aDownloadScannedDuringTheScanLeavesTheEngineToTheScan() throws Exception {
        install(THREAT_APP);
        AppFlow.home();
        assertTrue(AppFlow.waitFor(() -> AppInstallReceiver.Companion.getUserAppInfos() != null));
        List<ThreatInfo> found = new ArrayList<>();
        List<Runnable> background = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(background::add)); // the two scans run in the order below
        ThreatScanner.INSTANCE.scanInstalledApps(new ThreatScanner.ScanListener() {
            @Override
            public void onResult(ArrayList<ThreatInfo> list) {
                found.addAll(list);
            }

            @Override
            public void onProgress(int progress, int total, int threatCount) {
            }
        });
        ThreatScanner.INSTANCE.scanFile(AppFlow.plant(new File(Environment.getExternalStorageDirectory(), "Download/notes.txt"), "shopping list").getPath(), null, null, null);
        RxJavaPlugins.setIoSchedulerHandler(null);
        background.get(1).run();
        AppFlow.idle(100);
        background.get(0).run();
        AppFlow.idle(100);
        assertEquals(1, found.size());
    }

    /** A page starts a file scan and the user closes the page before the scan ends: the closed page hears no result. */
    @Test
    public void aFileScanFromAPageClosedBeforeItsEndReportsNothingToThePage() throws Exception {
        AppFlow.home();
        ActivityController<SecurityIgnoreListActivity> page = Robolectric.buildActivity(SecurityIgnoreListActivity.class).setup();
        List<ArrayList<ThreatInfo>> heard = new ArrayList<>();
        List<Runnable> background = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(background::add));
        ThreatScanner.INSTANCE.scanFile(AppFlow.plant(new File(Environment.getExternalStorageDirectory(), "Download/invoice.txt"), EICAR).getPath(), page.get(), null, new ThreatScanner.ScanListener() {
            @Override
            public void onResult(ArrayList<ThreatInfo> list) {
                heard.add(list);
            }

            @Override
            public void onProgress(int progress, int total, int threatCount) {
            }
        });
        RxJavaPlugins.setIoSchedulerHandler(null);
        page.get().finish();
        page.pause().stop().destroy();
        background.get(0).run();
        AppFlow.idle(100);
        assertTrue("the closed page heard " + heard, heard.isEmpty());
    }

    /** The user scanned yesterday before the clocks went forward at 2:00, and scans again today: today starts a new day's count. */
    @Test
    public void aScanTheDayAfterTheClocksWentForwardCountsANewDay() throws Exception {
        install("com.example.notes");
        Calendar yesterday = Calendar.getInstance(TimeZone.getTimeZone("GMT-04:00"));
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        int month = yesterday.get(Calendar.MONTH);
        TimeZone zone = TimeZone.getDefault();
        // New York's offsets, with summer time starting at 2:00 yesterday
        TimeZone.setDefault(new SimpleTimeZone(-5 * 3600000, "Eastern", month, yesterday.get(Calendar.DAY_OF_MONTH), 0, 2 * 3600000,
                (month + 6) % 12, 1, 0, 2 * 3600000));
        try {
            MainActivity main = AppFlow.home();
            Calendar lastScan = Calendar.getInstance();
            lastScan.add(Calendar.DAY_OF_MONTH, -1);
            lastScan.set(Calendar.HOUR_OF_DAY, 1);
            KvStore.getInstance().putLong("open_time_security", lastScan.getTimeInMillis());
            KvStore.getInstance().putInt("open_count_security_today", 2);
            KvStore.getInstance().putInt("open_count_security", 5);

            scanFrom(main);
            assertEquals(1, KvStore.getInstance().getInt("open_count_security_today", 0));
            assertEquals(6, KvStore.getInstance().getInt("open_count_security", 0));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
