/*
 * Receives proxy updates from a ProxySettingsController; ProxyComponent registers a
 * NativeProxySettingsObserver through setObserver.
 */
package norsavia.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavia.WorkerTask;

public interface ProxySettingsObserver {
    void onUpdate();
    void onProxyChanged(@Nullable WorkerTask proxySettings);
    void onEndpointChanged(@NonNull String host, int port);
    void onHeaderChanged(@NonNull String name, @NonNull String value);
}
