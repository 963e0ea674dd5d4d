/*
 * Checks that the app's manifest declares what the SDK needs: one service, one activity, three
 * permissions, and two broadcast receivers that must resolve for fixed intents. The static block
 * builds these requirement tables once as unmodifiable collections. isManifestValid reads the
 * package info and queries receivers through the package manager call helper. It adds one to a
 * counter per failed class or permission group and one per unresolved receiver intent, and reports
 * valid only when the counter stays zero.
 */
package norsavia.core;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;

import com.norsavia.AppInstallationReceiver;
import com.norsavia.SdkService;
import com.norsavia.StartReceiver;
import com.norsavia.shared.cellmon.FakeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ManifestIntegrityChecker {
    private static final List<Class<? extends Activity>> activityClasses;
    private static final List<String> requiredPermissions;
    private static final Map<Class<? extends BroadcastReceiver>, List<Intent>> receiverIntents;
    private static final List<Class<? extends Service>> serviceClasses;

    static {
        ArrayList services = new ArrayList();
        services.add(SdkService.class);
        serviceClasses = Collections.unmodifiableList(services);
        ArrayList activities = new ArrayList();
        activities.add(FakeActivity.class);
        activityClasses = Collections.unmodifiableList(activities);
        // Order does not matter, since each entry is looked up with contains below.
        requiredPermissions = Collections.unmodifiableList(Arrays.asList(Manifest.permission.WAKE_LOCK, Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE));
        HashMap receivers = new HashMap();
        ArrayList startIntents = new ArrayList();
        startIntents.add(new Intent("com.avsdk.READY"));
        startIntents.add(new Intent("com.avsdk.LAUNCH"));
        receivers.put(StartReceiver.class, startIntents);
        // The three package broadcasts carry a data Uri with the "package" scheme so that the
        // receiver queries match filters declaring that scheme, which an intent without data would
        // not.
        Uri packageUri = Uri.parse("package://");
        ArrayList packageIntents = new ArrayList();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED);
        added.setData(packageUri);
        packageIntents.add(added);
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED);
        replaced.setData(packageUri);
        packageIntents.add(replaced);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED);
        removed.setData(packageUri);
        packageIntents.add(removed);
        receivers.put(AppInstallationReceiver.class, packageIntents);
        receiverIntents = Collections.unmodifiableMap(receivers);
    }

    // Counts required manifest entries that are missing; true when none are missing
    public static boolean isManifestValid(Context context) {
        String packageName = context.getPackageName();
        new PackageManagerCall<>();
        // The result may be null when the lookup fails; that case is handled just below.
        PackageInfo info = (PackageInfo) PackageManagerCall.execute(context, new PackageInfoRequest(packageName, 4101));
        ActivityInfo[] activities = null;
        ServiceInfo[] services;
        String[] requestedPermissions;
        if (info != null) {
            activities = info.activities;
            services = info.services;
            requestedPermissions = info.requestedPermissions;
        } else {
            requestedPermissions = null;
            services = null;
        }
        int missing;
        // A failed package lookup counts as nothing missing, so it alone does not fail
        // the activity, service or permission checks.
        if (info != null && (activities == null || !PackageUtils2.allClassesDeclared(activityClasses, activities))) {
            // With the package found, a null activity array also counts as one missing group.
            missing = 1;
        } else {
            missing = 0;
        }
        // Same rule for services: a null array or any undeclared class adds exactly one.
        if (info != null && (services == null || !PackageUtils2.allClassesDeclared(serviceClasses, services))) {
            missing++;
        }
        if (info != null) {
            // A null permission list becomes empty, so all three count as missing. However many
            // are missing, the group adds only one: e.g. a manifest with INTERNET alone gives
            // missingPermissions 2 but missing grows by 1.
            List<String> declared = Arrays.asList(requestedPermissions != null ? requestedPermissions : new String[0]);
            int missingPermissions = 0;
            for (String permission : requiredPermissions) {
                if (!declared.contains(permission)) {
                    missingPermissions++;
                }
            }
            if (missingPermissions != 0) {
                missing++;
            }
        }
        new PackageManagerCall<>();
        // Receiver checks run even when the package lookup failed, and they count per intent: if
        // StartReceiver resolves for neither of its two intents, missing grows by 2.
        for (Map.Entry<Class<? extends BroadcastReceiver>, List<Intent>> entry : receiverIntents.entrySet()) {
            for (Intent receiverIntent : entry.getValue()) {
                String name = entry.getKey().getName();
                Iterator iterator = ((List) PackageManagerCall.execute(context, new ReceiverQueryRequest(receiverIntent))).iterator();
                boolean registered = false;
                while (iterator.hasNext()) {
                    // A match needs the resolved receiver's class name to equal the required
                    // class's full name exactly.
                    if (((ResolveInfo) iterator.next()).activityInfo.name.equals(name)) {
                        registered = true;
                        break;
                    }
                }
                if (!registered) {
                    missing++;
                }
            }
        }
        // E.g. all class groups and permissions present but one package intent unresolved gives
        // missing 1 and false.
        return missing == 0;
    }
}
