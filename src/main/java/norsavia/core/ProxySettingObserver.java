package norsavia.core;

import android.database.ContentObserver;

final class ProxySettingObserver extends ContentObserver {
    private WifiProxyController controller;

    ProxySettingObserver(WifiProxyController controller) {
        // No handler, so onChange runs on whatever thread delivers the notification.
        super(null);
        this.controller = controller;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Changes this observer reports about itself are ignored.
        if (!selfChange) {
            this.controller.syncProxySettings(this.controller.context.getContentResolver(), this.controller.proxyData);
        }
    }
}
