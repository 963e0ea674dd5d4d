package com.cylerix.android.phonecleaner.ui.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.SplashActivity;
import com.cylerix.android.phonecleaner.ui.special.clean.AppSpecialCleanNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShortcutTest {

    /** The launcher's "WhatsApp Cleaning" shortcut opens the splash with its action; home then opens the job. */
    @Test
    public void appSpecialShortcutOpensWhatsAppCleaning() {
        AppFlow.home();
        Intent shortcut = new Intent("com.cylerix.android.phonecleaner.shortcut.APPSPECIAL")
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shortcut).setup().get();
        Activity home = AppFlow.follow(splash);
        assertTrue(home instanceof MainActivity);
        assertTrue(AppFlow.follow(home) instanceof AppSpecialCleanNewActivity);
    }
}
