/*
 * Stand-in for AndPermission (com.yanzhenjie.permission), which no registry here serves: called
 * before asking again for a permission the user has already refused once.
 */
package com.yanzhenjie.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
