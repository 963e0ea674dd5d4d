/*
 * Carries proxy settings passed in from outside until ProxyComponent.initialize reads the
 * package-private field; null is stored and passed on as is.
 */
package norsavia.core;

import androidx.annotation.Nullable;

import com.norsavia.WorkerTask;

/**
 * Transfers user-supplied proxy parameter inside SDK.
 */
public final class ProxySettingsHolder implements ProxyHolder {
    final WorkerTask proxySettings;

    public ProxySettingsHolder(@Nullable WorkerTask proxySettings) {
        this.proxySettings = proxySettings;
    }
}
