/*
 * Stand-in for AndPermission (com.yanzhenjie.permission), which no registry here serves: lets the
 * app go on with a request after explaining it, or drop it.
 */
package com.yanzhenjie.permission;

public interface Rationale {
    /** Drops the request: the listener hears that the permissions are denied. */
    void cancel();

    /** Goes on and asks Android for the permissions. */
    void resume();
}
