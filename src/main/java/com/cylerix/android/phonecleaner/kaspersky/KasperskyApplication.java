/*
 * Abstract BaseApplication subclass for applications to extend; it declares no members.
 */
package com.cylerix.android.phonecleaner.kaspersky;

import com.pelrivik.android.base.BaseApplication;

public abstract class KasperskyApplication extends BaseApplication {
    static {
        InitStatus status = InitStatus.NotInited;
    }
}
