/*
 * Hands each value this RxJava Consumer receives to PermissionHelper's callback, after casting it
 * to an RxPermissions Permission.
 */
package com.cylerix.android.phonecleaner.util;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

public final class PermissionResultConsumer implements Consumer {
    private final PermissionHelper.PermissionResultCallback callback;

    @Override
    public final void accept(Object result) {
        // A value of any other type throws ClassCastException; with no callback, the result is
        // dropped.
        Permission permission = (Permission) result;
        if (this.callback != null)
            this.callback.onResult(permission);
    }

    public PermissionResultConsumer(PermissionHelper.PermissionResultCallback callback) {
        super();
        this.callback = callback;
    }
}
