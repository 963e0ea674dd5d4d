/*
 * Stand-in for AndPermission (com.yanzhenjie.permission), which no registry here serves: asks
 * Android for runtime permissions through the activity's result registry and reports which were
 * granted or denied; tells whether a denial is permanent; offers the app's settings page.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class AndPermission {
    private static final AtomicInteger requestSeq = new AtomicInteger();

    private AndPermission() {
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /** True when one of the denied permissions can no longer be asked for (no rationale is shown). */
    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** A dialog that sends the user to this app's settings page to grant permissions there. */
    public static SettingDialog defaultSettingDialog(Activity activity) {
        return new SettingDialog(activity);
    }

    public static final class SettingDialog {
        private final Activity activity;

        SettingDialog(Activity activity) {
            this.activity = activity;
        }

        public void show() {
            new AlertDialog.Builder(activity)
                    .setTitle("Permission denied")
                    .setMessage("Some permissions were denied. Open settings to allow them.")
                    .setPositiveButton("Settings", (dialog, which) -> activity.startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null))))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    public static final class Request {
        private final Activity activity;
        private int requestCode;
        private String[] permissions = new String[0];
        private PermissionListener callback;
        private RationaleListener rationale;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request callback(PermissionListener callback) {
            this.callback = callback;
            return this;
        }

        public Request rationale(RationaleListener rationale) {
            this.rationale = rationale;
            return this;
        }

        public void start() {
            List<String> denied = deniedOf(Arrays.asList(permissions));
            if (denied.isEmpty()) {
                deliver(denied);
                return;
            }
            boolean askedBefore = false;
            for (String permission : denied) {
                askedBefore |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
            if (askedBefore && rationale != null) {
                rationale.showRequestPermissionRationale(requestCode, new Rationale() {
                    @Override
                    public void cancel() {
                        deliver(denied);
                    }

                    @Override
                    public void resume() {
                        ask(denied);
                    }
                });
            } else {
                ask(denied);
            }
        }

        private void ask(List<String> denied) {
            if (!(activity instanceof ComponentActivity)) {
                deliver(denied);
                return;
            }
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "AndPermission#" + requestSeq.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        launcher[0].unregister();
                        deliver(deniedOf(Arrays.asList(permissions)));
                    });
            launcher[0].launch(denied.toArray(new String[0]));
        }

        private List<String> deniedOf(List<String> asked) {
            List<String> denied = new ArrayList<>();
            for (String permission : asked) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        private void deliver(List<String> denied) {
            if (callback == null) {
                return;
            }
            if (denied.isEmpty()) {
                callback.onSucceed(requestCode, new ArrayList<>(Arrays.asList(permissions)));
            } else {
                callback.onFailed(requestCode, denied);
            }
        }
    }
}
