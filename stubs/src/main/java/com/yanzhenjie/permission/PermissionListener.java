/*
 * Stand-in for AndPermission (com.yanzhenjie.permission), which no registry here serves: the
 * result of a runtime permission request.
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
    /** Every requested permission is granted. */
    void onSucceed(int requestCode, List<String> grantPermissions);

    /** At least one requested permission is denied; the list holds the denied ones. */
    void onFailed(int requestCode, List<String> deniedPermissions);
}
