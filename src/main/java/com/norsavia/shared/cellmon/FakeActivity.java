package com.norsavia.shared.cellmon;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.norsavia.shared.SdkIntentFactory;
import com.norsavia.shared.SdkUtils;

import norsavia.core.ActivityLauncher;
import norsavia.core.ActivityResultListener;

/**
 * Launches the system uninstall screen or the app settings screen for a result and reports the
 * outcome to the static listener. The PARAM_MODE extra picks which one.
 */
public class FakeActivity extends Activity {
    private final static String PARAM_MODE = "PARAM_MODE";
    private final static String PACKAGE_NAME = "PACKAGE_NAME";
    private final static int MODE_SETTINGS = 1;
    private final static int MODE_UNINSTALL = 2;
    private final static int REQUEST_CODE_SETTINGS = 102;
    private final static int REQUEST_CODE_UNINSTALL = 103;

    /**
     * One process-wide listener. Each setListener call replaces the previous one, and null stops
     * reporting.
     */
    private static ActivityResultListener listener;

    public static Intent createUninstallIntent(Context context, String packageName) {
        Intent intent = new Intent(context, FakeActivity.class);

        intent.putExtra(PARAM_MODE, MODE_UNINSTALL);
        intent.putExtra(PACKAGE_NAME, packageName);
        // NEW_TASK lets callers start this activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    public static Intent createSettingsIntent(Context context, String packageName) {
        Intent intent = new Intent(context, FakeActivity.class);

        intent.putExtra(PARAM_MODE, MODE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PACKAGE_NAME, packageName);

        return intent;
    }

    private static void applyIntentFlags(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    private static void checkPackageName(String packageName) {
        if (packageName == null) {
            throw new IllegalArgumentException("packageName must be specified");
        }
    }

    public static void setListener(ActivityResultListener listener) {
        FakeActivity.listener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes before notifying, so the listener sees this activity already closing.
        finish();

        if (listener != null) {
            listener.onResult(requestCode, resultCode);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or unknown mode reads as 0, reaches the default branch and just finishes.
        int mode = getIntent().getIntExtra(PARAM_MODE, 0);
        String packageName = getIntent().getStringExtra(PACKAGE_NAME);

        switch (mode) {
            case MODE_UNINSTALL: {
                // A null package name makes onCreate throw IllegalArgumentException.
                checkPackageName(packageName);

                if (SdkUtils.isPackageExisted(FakeActivity.this, packageName)) {
                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    intent.setData(Uri.fromParts("package", packageName, null));

                    // If the uninstaller cannot be launched, a synthetic result with code 0 and no
                    // data is reported so the listener still hears back.
                    if (!ActivityLauncher.startForResult(FakeActivity.this, intent, REQUEST_CODE_UNINSTALL)) {
                        onActivityResult(REQUEST_CODE_UNINSTALL, 0, null);
                    }
                }
                break;
            }

            case MODE_SETTINGS: {
                checkPackageName(packageName);

                if (SdkIntentFactory.resolveSettingsActivity(this, packageName) != null) {
                    Intent intent = SdkIntentFactory.createAppSettingsIntent(this, packageName);
                    applyIntentFlags(intent);
                    // Tries the package's own settings screen first, then the fallback intent. If
                    // both fail, result code 0 is reported.
                    if (!ActivityLauncher.startForResult(FakeActivity.this, intent, REQUEST_CODE_SETTINGS)) {
                        intent = SdkIntentFactory.createFallbackIntent();
                        applyIntentFlags(intent);
                        if (!ActivityLauncher.startForResult(FakeActivity.this, intent, REQUEST_CODE_SETTINGS)) {
                            onActivityResult(REQUEST_CODE_SETTINGS, 0, null);
                        }
                    }
                    break;
                }
            }

            // MODE_SETTINGS falls through to here when no settings activity resolves, so the
            // activity just finishes.
            default:
                finish();
                break;
        }
    }
}
