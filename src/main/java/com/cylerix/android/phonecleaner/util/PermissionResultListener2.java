/*
 * Turns the single yes-or-no outcome of Storage11PermissionCheck into the combined RxPermissions
 * Permission that PermissionResultCallback expects. A caller of requestStoragePermissionRx
 * therefore gets the same result type on R and later as on the Rx path.
 */
package com.cylerix.android.phonecleaner.util;

import com.pelrivik.android.base.utils.permission.Storage11PermissionCheck;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.ArrayList;
import java.util.List;

class PermissionResultListener2 implements Storage11PermissionCheck.ResultListener {
    final StoragePermissionAction action;

    PermissionResultListener2(StoragePermissionAction action) {
        this.action = action;
    }

    @Override
    public void onResult(boolean isAllGranted) {
        // Both entries always carry the same grant state, so the combined Permission is granted
        // exactly when isAllGranted is true. A null callback on the action drops the result.
        List<Permission> permissions = new ArrayList<>();
        if (isAllGranted) {
            permissions.add(new Permission("android.permission.READ_EXTERNAL_STORAGE", true));
            permissions.add(new Permission("android.permission.WRITE_EXTERNAL_STORAGE", true));
        } else {
            permissions.add(new Permission("android.permission.READ_EXTERNAL_STORAGE", false));
            permissions.add(new Permission("android.permission.WRITE_EXTERNAL_STORAGE", false));
        }
        PermissionHelper.PermissionResultCallback permissionResultCallback = this.action.callback;
        if (permissionResultCallback != null) {
            permissionResultCallback.onResult(new Permission(permissions));
        }
    }
}
