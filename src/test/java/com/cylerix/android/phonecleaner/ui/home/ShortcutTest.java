package com.cylerix.android.phonecleaner.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.SplashActivity;
import com.cylerix.android.phonecleaner.ui.accelerate.AccelerateActivity;
import com.cylerix.android.phonecleaner.ui.battery.BatteryActivity;
import com.cylerix.android.phonecleaner.ui.clean.TrashListActivity;
import com.cylerix.android.phonecleaner.ui.cpu.CpuActivity;
import com.cylerix.android.phonecleaner.ui.imageclean.ImageCleanScanActivity;
import com.cylerix.android.phonecleaner.ui.security.SecurityActivity;
import com.cylerix.android.phonecleaner.ui.special.clean.AppSpecialCleanNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

/** Launches that ask for a job through the splash: the launcher's shortcuts and the app's deep links. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShortcutTest {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /** The splash opened with this intent, then home: the screen that home opens (not run, so that no job outlives its turn). */
    private static String launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Activity home = AppFlow.follow(splash);
        assertTrue(home instanceof MainActivity);
        return AppFlow.settle(home).getComponent().getClassName();
    }

    /** Each shortcut that the launcher reads from the launcher activity's android.app.shortcuts opens its job. */
    @Test
    public void eachLauncherShortcutOpensItsJob() throws Exception {
        Map<String, Class<?>> jobs = new LinkedHashMap<>();
        jobs.put("Home_JunkFiles", TrashListActivity.class);
        jobs.put("APPSPECIAL", AppSpecialCleanNewActivity.class);
        jobs.put("ImageClean", ImageCleanScanActivity.class);
        jobs.put("Safety_Detection", SecurityActivity.class);
        jobs.put("Home_PhoneBoost", AccelerateActivity.class);
        jobs.put("CPU_Cooling", CpuActivity.class);
        jobs.put("PowerSaving", BatteryActivity.class);
        AppFlow.home();
        Application app = RuntimeEnvironment.getApplication();
        int shortcuts = app.getPackageManager().getActivityInfo(new ComponentName(app, SplashActivity.class),
                PackageManager.GET_META_DATA).metaData.getInt("android.app.shortcuts");
        XmlResourceParser xml = app.getResources().getXml(shortcuts);
        String id = null;
        int opened = 0;
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (xml.getName().equals("shortcut")) {
                id = xml.getAttributeValue(ANDROID, "shortcutId");
            } else if (xml.getName().equals("intent")) {
                Intent shortcut = new Intent(xml.getAttributeValue(ANDROID, "action")).setComponent(new ComponentName(
                        xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass")));
                assertEquals(id, jobs.get(id).getName(), launch(shortcut));
                opened++;
            }
        }
        assertEquals(jobs.size(), opened);
    }

    /** A link to the splash with a destination opens that job. */
    @Test
    public void eachDeepLinkOpensItsJob() {
        Map<String, Class<?>> jobs = new LinkedHashMap<>();
        jobs.put("Virus", SecurityActivity.class);
        jobs.put("BatterySave", BatteryActivity.class);
        jobs.put("Booster", AccelerateActivity.class);
        jobs.put("AppClean", AppSpecialCleanNewActivity.class);
        jobs.put("JunkFile", TrashListActivity.class);
        AppFlow.home();
        for (Map.Entry<String, Class<?>> job : jobs.entrySet()) {
            Intent link = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.app-site.example/phonecleaner/open?destination=" + job.getKey()))
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
            assertEquals(job.getKey(), job.getValue().getName(), launch(link));
        }
    }
}
