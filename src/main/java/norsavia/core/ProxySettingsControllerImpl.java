package norsavia.core;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavia.WorkerTask;

import java.nio.charset.Charset;

/**
 * The proxy that the SDK's connections go through: the device's HTTP proxy (the system properties
 * http.proxyHost and http.proxyPort), re-read on reload. Changes are passed to the observer. The
 * last controller made is the one that the proxy job reloads.
 */
public final class ProxySettingsControllerImpl implements ProxySettingsController {
    static volatile ProxySettingsControllerImpl instance;

    private ProxySettingsObserver observer;
    private String host;
    private int port;

    public ProxySettingsControllerImpl(Context context) {
        readEndpoint();
        instance = this;
    }

    private void readEndpoint() {
        String proxyHost = System.getProperty("http.proxyHost");
        host = ProxyUtils.isEmptyHost(proxyHost) ? "" : proxyHost;
        try {
            port = host.isEmpty() ? 0 : Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            port = 0;
        }
    }

    @Override
    public synchronized int getPort() {
        return port;
    }

    @NonNull
    @Override
    public synchronized String getHost() {
        return host;
    }

    @Override
    public synchronized void setProxySettings(@Nullable WorkerTask proxySettings) {
        if (observer != null) {
            observer.onProxyChanged(proxySettings);
        }
    }

    @Override
    public synchronized void setCredentials(@NonNull String userName, @NonNull String password) {
        if (observer != null) {
            byte[] pair = (userName + ":" + password).getBytes(Charset.forName("UTF-8"));
            observer.onHeaderChanged("Proxy-Authorization", "Basic " + Base64.encodeToString(pair, Base64.NO_WRAP));
        }
    }

    @Override
    public synchronized void setObserver(@NonNull ProxySettingsObserver observer) {
        this.observer = observer;
    }

    @Override
    public synchronized void reload() {
        readEndpoint();
        if (observer != null) {
            observer.onUpdate();
            observer.onEndpointChanged(host, port);
        }
    }
}
