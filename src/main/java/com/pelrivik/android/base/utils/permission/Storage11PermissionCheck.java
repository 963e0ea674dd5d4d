package com.pelrivik.android.base.utils.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.yanzhenjie.permission.PermissionListener;

import java.util.Arrays;
import java.util.List;

/**
 * The storage check of Android 11 and later: all-files access is granted on a system settings
 * page, so the check opens that page and reads the grant when the activity is resumed again.
 * The result goes to the result listener and to the permission action, as a runtime grant would.
 */
public class Storage11PermissionCheck {

    public interface ResultListener {
        void onResult(boolean granted);
    }

    public interface SettingsListener {
        void onSettingsOpened();

        void onCheckFinished();
    }

    public interface GuideListener {
        void showGuide();

        void dismissGuide();
    }

    public interface Callback {
        void onDenied();
    }

    public interface OnDeniedListener {
        void onDenied();
    }

    public interface RationaleCallback {
        void onRationale();
    }

    private static final List<String> STORAGE = Arrays.asList(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private PermissionListener permissionAction;
    private ResultListener resultListener;
    private SettingsListener settingsListener;
    private GuideListener guideListener;

    public void setRequest(PermissionListener request) {
        this.permissionAction = request;
    }

    public void setPermissionAction(PermissionListener action) {
        this.permissionAction = action;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setSettingsListener(SettingsListener listener) {
        this.settingsListener = listener;
    }

    public void setGuideListener(GuideListener listener) {
        this.guideListener = listener;
    }

    public static boolean isGranted(android.content.Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the settings page (the settings listener is told). */
    public void request(AppCompatActivity activity) {
        if (openSettings(activity) && settingsListener != null) {
            settingsListener.onSettingsOpened();
        }
    }

    /** Opens the settings page with the guide over it (the guide listener is told). */
    public void start(AppCompatActivity activity) {
        if (openSettings(activity) && guideListener != null) {
            guideListener.showGuide();
        }
    }

    public void dispatchResult(boolean granted) {
        if (resultListener != null) {
            resultListener.onResult(granted);
        }
        if (permissionAction != null) {
            if (granted) {
                permissionAction.onSucceed(0, STORAGE);
            } else {
                permissionAction.onFailed(0, STORAGE);
            }
        }
    }

    private boolean openSettings(final AppCompatActivity activity) {
        if (activity == null) {
            return false;
        }
        if (isGranted(activity)) {
            dispatchResult(true);
            return false;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            dispatchResult(false);
            return false;
        }
        // The grant is read when the user comes back from the settings page.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            private boolean left;

            @Override
            public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_PAUSE) {
                    left = true;
                    return;
                }
                if (event == Lifecycle.Event.ON_DESTROY) {
                    activity.getLifecycle().removeObserver(this);
                    return;
                }
                if (event != Lifecycle.Event.ON_RESUME || !left) {
                    return;
                }
                activity.getLifecycle().removeObserver(this);
                if (settingsListener != null) {
                    settingsListener.onCheckFinished();
                }
                if (guideListener != null) {
                    guideListener.dismissGuide();
                }
                dispatchResult(isGranted(activity));
            }
        });
        return true;
    }
}
