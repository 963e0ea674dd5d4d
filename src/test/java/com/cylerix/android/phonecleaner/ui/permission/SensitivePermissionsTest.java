package com.cylerix.android.phonecleaner.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.PermissionHelper2;
import com.cylerix.android.phonecleaner.widget.PermissionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Tools -> Sensitive Permissions: after the scan, the by-app page lists an installed app that asks
 * for contacts and location, whose detail shows those two permission groups; the by-permission
 * page's contacts row opens the list of the apps that read contacts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SensitivePermissionsTest {

    static View waitForText(View root, String text) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            Thread.sleep(50);
            AppFlow.idle(100);
            found = AppFlow.findText(root, text);
        }
        return found;
    }

    /** Chat (contacts and location) is installed; the user opens Tools -> Sensitive Permissions. */
    static DangerousPermissionsActivity openAudit() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        chat.requestedPermissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(context.getPackageManager()).installPackage(chat);

        MainActivity main = AppFlow.home();
        // the app's installed-app list, scanned at start, is filled
        for (int i = 0; i < 200 && !AppInstallReceiver.hasAppInfo(chat.packageName); i++) {
            Thread.sleep(50);
            AppFlow.idle(50);
        }
        AppFlow.click(((ViewGroup) AppFlow.find(main, "tab_layout")).getChildAt(1));
        AppFlow.idle(1000);
        // The scan's pictures cycle without end: frames then follow the clock, as on a device.
        ShadowChoreographer.setPaused(true);
        AppFlow.click(AppFlow.find(main, "tv_utilities4"));
        return (DangerousPermissionsActivity) AppFlow.follow(main);
    }

    @Test
    public void byAppPageListsTheAppAndOpensItsPermissionGroups() throws Exception {
        DangerousPermissionsActivity audit = openAudit();
        View byApp = AppFlow.findText(audit.getWindow().getDecorView(), "By app");
        ((View) byApp.getParent()).performClick();
        TextView name = (TextView) waitForText(audit.getWindow().getDecorView(), "Chat");
        assertNotNull("the by-app page lists Chat", name);
        AppFlow.closeAd(audit);
        RecyclerView list = (RecyclerView) AppFlow.find(audit, "recyclerview");
        AppFlow.click(list.findContainingItemView(name));

        AppDetailActivity detail = (AppDetailActivity) AppFlow.follow(audit);
        assertEquals("Chat", ((TextView) AppFlow.find(detail, "tv_apk_name")).getText().toString());
        RecyclerView groups = (RecyclerView) AppFlow.find(detail, "recyclerview");
        assertEquals(2, groups.getAdapter().getItemCount());
    }

    @Test
    public void byPermissionPageOpensTheListOfAppsThatReadContacts() throws Exception {
        DangerousPermissionsActivity audit = openAudit();
        String contacts = audit.getString(PermissionHelper2.getPermissionTitleRes(0, true));
        View row = waitForText(audit.getWindow().getDecorView(), contacts);
        assertNotNull("the contacts row shows", row);
        AppFlow.closeAd(audit);
        while (!(row instanceof PermissionItemView)) {
            row = (View) row.getParent();
        }
        AppFlow.click(row.findViewById(R.id.cl_view));

        AutoStartListActivity apps = (AutoStartListActivity) AppFlow.follow(audit);
        assertNotNull("Chat is listed", waitForText(apps.getWindow().getDecorView(), "Chat"));
    }
}
