package com.cylerix.android.phonecleaner.util;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrivik.android.base.utils.permission.Storage11PermissionCheck;
import com.yanzhenjie.permission.c_2;

import kotlin.jvm.functions.Function0;

/**
 * Function0 that runs a storage permission check with the stored request, activity and callback.
 */
class StoragePermissionAction
        implements Function0 {
    final Storage11PermissionCheck.Callback callback;
    final AppCompatActivity activity;
    final c_2 request;

    StoragePermissionAction(c_2 request,
                            AppCompatActivity appCompatActivity,
                            Storage11PermissionCheck.Callback cb) {
        this.request = request;
        this.activity = appCompatActivity;
        this.callback = cb;
    }

    @Override
    public Object invoke() {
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
