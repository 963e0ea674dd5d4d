/*
 * setProxyHolder must be called before initialize for its settings to reach native code, because
 * initialize reads the holder only once. initialize builds a ProxySettingsControllerImpl and
 * attaches a NativeProxySettingsObserver carrying the service locator, the held settings and the
 * controller's host and port. Only after that does it publish the controller, so getComponent
 * returns null until initialization is done.
 */
package norsavia.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrarex.components.interfaces.ComponentInterface;
import com.norsavia.WorkerTask;
import com.norsavia.core.SdkInitializationStage;
import com.norsavia.httpproxy.impl.NativeProxySettingsObserver;

/**
 * Component that keeps the proxy holder set before initialization and passes it to the native proxy observer.
 */

public final class ProxyComponent implements SdkComponent {
    private volatile ProxySettingsHolder proxyHolder;
    private volatile ProxySettingsController proxySettingsController;

    @Override
    public void setProxyHolder(@Nullable ProxyHolder proxyHolder) {
        // A ProxyHolder of any other class throws ClassCastException here.
        this.proxyHolder = (ProxySettingsHolder) proxyHolder;
    }

    @Override
    public void initialize(@NonNull InitParams initParams) {
        final ProxySettingsController proxyController = new ProxySettingsControllerImpl(initParams.context);

        final ProxySettingsHolder holder = proxyHolder;
        final WorkerTask proxySettings = (holder == null) ? null : holder.proxySettings;

        proxyController.setObserver(new NativeProxySettingsObserver(
                initParams.serviceLocator,
                proxySettings,
                proxyController.getHost(),
                proxyController.getPort()));

        proxySettingsController = proxyController;
    }

    @Override
    public @NonNull SdkInitializationStage getInitStage() {
        // Asks to be initialized at the BaseLocatorInited stage.
        return SdkInitializationStage.BaseLocatorInited;
    }

    @Override
    public @NonNull ComponentInterface getComponent() {
        return proxySettingsController;
    }
}
