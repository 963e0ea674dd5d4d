package norsavia.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrarex.components.interfaces.ComponentInterface;
import com.norsavia.WorkerTask;

/**
 * Allows application to change the proxy settings used by different SDK components.
 */
public interface ProxySettingsController extends ComponentInterface {
    /**
     * Gets proxy server port number
     *
     * @return proxy server port number
     */
    int getPort();

    /**
     * Gets proxy server host
     *
     * @return proxy server host
     */
    @NonNull
    String getHost();

    /**
     * Sets the configuration to be used as proxy settings by different SDK components.
     *
     * @param proxySettings custom proxy configuration
     */
    void setProxySettings(@Nullable WorkerTask proxySettings);

    /**
     * Specifies the credentials to be used for authentication on the proxy server.
     *
     * @param userName the name to be used on the authentication
     * @param password the password to be used on the authentication
     */
    void setCredentials(@NonNull String userName, @NonNull String password);

    /**
     * ProxyComponent calls this once in initialize. The observer it passes is built from the host
     * and port of this same controller.
     */
    void setObserver(@NonNull ProxySettingsObserver observer);

    void reload();
}
