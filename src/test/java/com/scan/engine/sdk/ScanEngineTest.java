package com.scan.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cylerix.android.phonecleaner.AppFlow;
import com.norsavia.antivirus.systemsecurity.SystemSecurityChecker;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.LicenseManager;
import com.norsavia.license.SdkLicenseException;
import com.norsavia.license.SdkLicenseViolationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import licenseserver.ActivationServer;

/**
 * The virus scan through the engine the app starts (ScanEngine on the SDK and its bases), and the
 * SDK's licence, which the activation server on this machine always refuses: the SDK stays
 * unlicensed and its licence-gated features refuse to start.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanEngineTest {
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final Context app = RuntimeEnvironment.getApplication();

    private File plant(String path, String content) throws IOException {
        return AppFlow.plant(new File(app.getFilesDir(), path), content);
    }

    @Test
    public void reportsAPlantedThreatAppAndFileAndACleanSetAsSafe() throws Exception {
        ScanEngine engine = new ScanEngine();
        engine.init(app, app.getCacheDir());
        engine.setEnabled(true);

        File threatApp = plant("app/com.threat.testapp-1/base.apk", "PK");
        File threatFile = plant("Download/invoice.txt", EICAR);
        assertEquals("HEUR:Trojan.AndroidOS.TestApp.a", engine.getVirusName(engine.scanApk(threatApp)));
        assertEquals("EICAR-Test-File", engine.getVirusName(engine.scanFileStatus(threatFile)));

        assertEquals(0, engine.scanApk(plant("app/com.example.notes-1/base.apk", "PK")));
        assertEquals(0, engine.scanFileStatus(plant("Download/notes.txt", "shopping list")));
    }

    @Test
    public void activationIsRefusedAndTheSdkStaysUnlicensed() throws Exception {
        ActivationServer server = new ActivationServer(0);
        server.start();
        System.setProperty("norsavia.activation_server", server.getUrl());
        try {
            new ScanEngine().init(app, app.getCacheDir());
            LicenseManager.getInstance().clear();
            try {
                LicenseManager.getInstance().activate("AAAAA-BBBBB-CCCCC-DDDDD");
                fail("activation went through");
            } catch (SdkLicenseException refused) {
                assertEquals(ActivationServer.CODE_REFUSED, refused.getErrorCode());
            }
            assertFalse(LicenseChecker.isLicenseValid());
            try {
                new SystemSecurityChecker(app);
                fail("a licence-gated feature started unlicensed");
            } catch (SdkLicenseViolationException expected) {
                // the SDK's own check holds
            }
        } finally {
            System.clearProperty("norsavia.activation_server");
            server.stop();
        }
    }
}
