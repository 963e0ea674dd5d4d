package com.cylerix.android.phonecleaner.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.data.LocalApiServer;
import com.cylerix.android.phonecleaner.ui.dialog.AppUpdateDialog;
import com.cylerix.android.phonecleaner.ui.dialog.LanguageRestartDialog;
import com.cylerix.android.phonecleaner.ui.dialog.TemperatureUnitDialog;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.TemperatureFormatter;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** The More tab's own jobs, from home: temperature unit, language, feedback, share and the update check. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MoreTabJobsTest {

    @Test
    public void theChosenTemperatureUnitChangesHowTemperaturesShow() {
        MainActivity main = moreTab();
        AppFlow.click(AppFlow.find(main, "v_item3"));
        View dialog = dialogView(main, TemperatureUnitDialog.class);
        AppFlow.click(dialog.findViewById(id("rb_hs")));
        AppFlow.click(dialog.findViewById(id("btn_confirm")));

        assertNotNull(AppFlow.findText(AppFlow.find(main, "v_item3"), "℉"));
        assertFalse(TemperatureFormatter.isCelsius(main));
        assertTrue(TemperatureFormatter.formatTemperature(20, main).startsWith("68"));
    }

    @Test
    public void aPickedLanguageIsAppliedAndTheAppRestarts() {
        MainActivity main = moreTab();
        AppFlow.click(AppFlow.find(main, "v_item4"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View deutsch = AppFlow.findText(popup.getContentView(), "Deutsch");
        while (!(deutsch.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            deutsch = (View) deutsch.getParent();
        }
        AppFlow.click(deutsch);
        AppFlow.click(dialogView(main, LanguageRestartDialog.class).findViewById(id("btnRestartConfirm")));

        assertEquals("de", main.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent restart = shadowOf(main).peekNextStartedActivity();
        assertEquals(main.getPackageManager().getLaunchIntentForPackage(main.getPackageName()).getComponent(), restart.getComponent());
        // the restarted app: home, its three tabs and the More list speak German
        MainActivity home = (MainActivity) AppFlow.follow(AppFlow.follow(main));
        View tabs = AppFlow.find(home, "tab_layout");
        for (String tab : new String[] {"Bereinigen", "Tools", "Mehr"}) {
            assertNotNull(tab, AppFlow.findText(tabs, tab));
        }
        ((ViewGroup) tabs).getChildAt(2).performClick();
        AppFlow.idle(1000);
        assertNotNull(AppFlow.findText(AppFlow.find(home, "v_item4"), "Sprache"));
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        ApiServer server = LocalApiServer.get();
        MainActivity main = moreTab();
        AppFlow.click(AppFlow.find(main, "v_item5"));
        Activity feedback = AppFlow.follow(main);
        ((EditText) AppFlow.find(feedback, "et_content")).setText("The junk scan misses my downloads");
        ((EditText) AppFlow.find(feedback, "et_contact")).setText("user@example.org");
        AppFlow.click(AppFlow.find(feedback, "btn_submit"));

        assertTrue(LocalApiServer.await(feedback::isFinishing));
        String sent = server.feedback().get(server.feedback().size() - 1).get("data").getAsString();
        assertTrue(sent, sent.contains("The junk scan misses my downloads") && sent.contains("user@example.org"));
    }

    @Test
    public void shareOffersTheAppLinkToOtherApps() throws Exception {
        // a messaging app that takes shared text
        ComponentName messenger = new ComponentName("org.telegram.messenger", "org.telegram.messenger.ShareActivity");
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("text/plain");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(messenger);
        packages.addIntentFilterForActivity(messenger, sends);
        MainActivity main = moreTab();
        AppFlow.click(AppFlow.find(main, "v_item6"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(messenger.getPackageName(), send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(KvStore.getInstance().getString("share_url_key", "https://share.appmaker.example/app")));
    }

    @Test
    public void theUpdateDialogShowsForANewerVersionAndNotForTheSame() throws Exception {
        LocalApiServer.get();
        MainActivity main = moreTab();
        AppFlow.click(AppFlow.find(main, "v_item8"));
        FragmentActivity about = (FragmentActivity) AppFlow.follow(main);
        AppFlow.click(AppFlow.find(about, "btn_update"));
        String upToDate = about.getString(2131757031);
        assertTrue(LocalApiServer.await(() -> upToDate.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(updateDialog(about));
        // nor did the start's check show one: a new user runs the release the server names as latest
        assertNull(updateDialog(main));

        // an older release than the server's latest
        PackageInfo info = shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName());
        info.versionCode = 20000;
        AppFlow.click(AppFlow.find(about, "btn_update"));
        assertTrue(LocalApiServer.await(() -> updateDialog(about) != null));
    }

    private static MainActivity moreTab() {
        MainActivity main = AppFlow.home();
        ((ViewGroup) AppFlow.find(main, "tab_layout")).getChildAt(2).performClick();
        AppFlow.idle(1000);
        return main;
    }

    private static View dialogView(FragmentActivity activity, Class<? extends DialogFragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no dialog shows");
    }

    private static AppUpdateDialog updateDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppUpdateDialog && f.isVisible()) {
                return (AppUpdateDialog) f;
            }
        }
        return null;
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }
}
