package com.cylerix.android.phonecleaner.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The security scan as a user runs it from home, over apps and files planted on the device. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SecurityScanFlowTest {
    static final String THREAT_APP = "com.threat.testapp";

    static File plant(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.US_ASCII));
        }
        return file;
    }

    /** Installs an app whose package file lies in the app's own folder, as Android keeps it. */
    static void install(String packageName) throws IOException {
        File apk = plant(new File(RuntimeEnvironment.getApplication().getFilesDir(), "app/" + packageName + "-1/base.apk"), "PK");
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
    }

    static SecurityActivity scanFromHome() throws InterruptedException {
        MainActivity main = AppFlow.home();
        for (int i = 0; i < 100 && !AppInstallReceiver.isPackageInstalled(THREAT_APP); i++) {
            Thread.sleep(50); // the start's installed-app list is still being made
            AppFlow.idle(100);
        }
        AppFlow.click(AppFlow.find(main, "cl1_3"));
        Activity next = AppFlow.follow(main);
        assertTrue("the Security tile opens the scan", next instanceof SecurityActivity);
        AppFlow.idle(15000);
        AppFlow.closeAd(next);
        return (SecurityActivity) next;
    }

    @Test
    public void aPlantedThreatAppIsReportedOnTheRiskList() throws Exception {
        install(THREAT_APP);
        install("com.example.notes");
        SecurityActivity security = scanFromHome();

        View risks = AppFlow.find(security, "sc_security_no");
        assertEquals(View.VISIBLE, risks.getVisibility());
        RecyclerView list = (RecyclerView) AppFlow.find(security, "recyclerview");
        assertNotNull(AppFlow.findText(list, "Threat: HEUR:Trojan.AndroidOS.TestApp.a"));
    }
}
