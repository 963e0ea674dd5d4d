/*
 * Result listener for the storage check built by StoragePermissionAction. A denial calls the
 * owner's deniedCallback when one is set; a grant does nothing.
 */
package com.cylerix.android.phonecleaner.util;

import com.pelrivik.android.base.utils.permission.Storage11PermissionCheck;

class PermissionResultListener
        implements Storage11PermissionCheck.ResultListener {
    final StoragePermissionAction owner;

    PermissionResultListener(StoragePermissionAction storagePermissionAction) {
        this.owner = storagePermissionAction;
    }

    @Override
    public void onResult(boolean granted) {
        if (!granted) {
            Storage11PermissionCheck.Callback callback = this.owner.deniedCallback;
            // deniedCallback is null when the owner was built with a result callback instead of a
            // request.
            if (callback != null) {
                callback.onDenied();
            }
        }
    }
}
