/*
 * Watches the preferred-APN content and, when the manager may write APN settings, pushes the
 * manager's current proxy data back into the APN after another writer changes it.
 */
package norsavia.core;

import android.content.ContentResolver;
import android.database.ContentObserver;

final class ApnChangeObserver extends ContentObserver {

    private ApnProxyManager owner;

    ApnChangeObserver(ApnProxyManager owner) {
        // A null handler means onChange is called on a binder thread rather than posted to a
        // looper.
        super(null);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if(!selfChange && owner.canWriteApn) {
            ContentResolver resolver = owner.context.getContentResolver();
            owner.syncApnProxy(resolver, owner.proxyData);
        }
    }
}
