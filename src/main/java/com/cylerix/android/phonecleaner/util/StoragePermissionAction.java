package com.cylerix.android.phonecleaner.util;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrivik.android.base.utils.permission.Storage11PermissionCheck;
import com.yanzhenjie.permission.PermissionListener;

import kotlin.jvm.functions.Function0;

/**
 * Function0 that runs a storage permission check with the stored request, activity and callback.
 * Built with a request, it runs the request's check with guide and result listeners; built with a
 * result callback, it is the confirm action of the storage dialog, which starts a fresh check and
 * wires in result and settings listeners before requesting.
 */
class StoragePermissionAction
        implements Function0 {
    final Storage11PermissionCheck.Callback deniedCallback;
    final PermissionHelper.PermissionResultCallback callback;
    final AppCompatActivity activity;
    final PermissionListener request;

    StoragePermissionAction(PermissionListener request,
                            AppCompatActivity appCompatActivity,
                            Storage11PermissionCheck.Callback cb) {
        this.request = request;
        this.activity = appCompatActivity;
        this.deniedCallback = cb;
        this.callback = null;
    }

    StoragePermissionAction(PermissionHelper.PermissionResultCallback callback, AppCompatActivity activity) {
        this.callback = callback;
        this.activity = activity;
        this.request = null;
        this.deniedCallback = null;
    }

    @Override
    public Object invoke() {
        if (request == null) {
            Storage11PermissionCheck check = new Storage11PermissionCheck();
            check.setResultListener(new PermissionResultListener2(this));
            check.setSettingsListener(new StoragePermissionListener(this));
            check.request(this.activity);
            // Function0 expects a return value. Null stands in for Unit.
            return null;
        }
        // A new check is built on each invoke, so no state carries over between runs.
        Storage11PermissionCheck permissionCheck = new Storage11PermissionCheck();
        permissionCheck.setRequest(request);
        permissionCheck.setGuideListener(new PermissionGuideListener2(this));
        permissionCheck.setResultListener(new PermissionResultListener(this));
        // Both listeners are set before start, so they are in place when the check begins.
        permissionCheck.start(activity);
        return null;
    }
}
