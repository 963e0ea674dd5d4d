package com.cylerix.android.phonecleaner.util;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrivik.android.base.utils.permission.Storage11PermissionCheck;

import kotlin.jvm.functions.Function0;

/**
 * Confirm action of the storage dialog. Each invoke starts a fresh check and wires in result and
 * settings listeners before requesting.
 */
class StoragePermissionAction implements Function0 {
    final PermissionNavigator.PermissionResultCallback callback;
    final AppCompatActivity activity;

    StoragePermissionAction(PermissionNavigator.PermissionResultCallback callback, AppCompatActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        Storage11PermissionCheck check = new Storage11PermissionCheck();
        check.setResultListener(new PermissionResultListener2(this));
        check.setSettingsListener(new StoragePermissionListener(this));
        check.request(this.activity);
        // Function0 expects a return value. Null stands in for Unit.
        return null;
    }
}
