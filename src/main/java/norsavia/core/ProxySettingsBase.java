package norsavia.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrarex.components.webfilter.ProxySettings.ProxyData;

import java.net.InetSocketAddress;

/**
 * A proxy the web filter manages for one kind of network: where it listens (proxyData), the
 * proxy the network had before (proxyAddress), and the proxies it saved per network.
 */
public abstract class ProxySettingsBase implements ProxyConfigurator {
    /** The proxies saved per network (SSID or "apn"), in the app's preferences. */
    public static final class Store {
        private final SharedPreferences prefs;
        private SharedPreferences.Editor editor;

        Store(Context context, String name) {
            this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        private SharedPreferences.Editor edit() {
            if (editor == null) {
                editor = prefs.edit();
            }
            return editor;
        }

        public ProxyData getProxyData(String key) {
            String host = prefs.getString(key + ".host", null);
            return host == null ? ProxyData.EMPTY : new ProxyData(host, prefs.getInt(key + ".port", 0));
        }

        public ProxyData getProxy(String key) {
            return getProxyData(key);
        }

        public ProxyData findProxyForSsid(String ssid) {
            return getProxyData(ssid);
        }

        public synchronized Store setProxy(String key, String host, int port) {
            edit().putString(key + ".host", host).putInt(key + ".port", port);
            return this;
        }

        public Store putProxy(String key, ProxyData data) {
            return setProxy(key, data.getHost(), data.getPort());
        }

        public synchronized Store removeProxy(String key) {
            edit().remove(key + ".host").remove(key + ".port");
            return this;
        }

        public synchronized void apply() {
            if (editor != null) {
                editor.apply();
                editor = null;
            }
        }

        public void save() {
            apply();
        }
    }

    protected final Context context;
    /** Where the web filter listens for this network. */
    protected volatile ProxyData proxyData;
    /** The proxy that the network used before the web filter. */
    protected volatile InetSocketAddress proxyAddress;
    protected volatile boolean running;
    protected volatile boolean initialized;
    protected final Store proxySettings;
    protected final Store proxyStore;

    protected ProxySettingsBase(Context context, String host, int port) {
        this.context = context;
        this.proxyData = new ProxyData(host == null ? ProxyData.LOCAL.getHost() : host, port);
        this.proxySettings = new Store(context, "sdk_proxies_" + getClass().getSimpleName());
        this.proxyStore = proxySettings;
    }

    @Override
    public void setProxy(String host, int port) {
        this.proxyData = new ProxyData(host == null || host.isEmpty() ? ProxyData.LOCAL.getHost() : host, port);
    }

    public final String getHost() {
        return proxyData.getHost();
    }

    public final int getPort() {
        return proxyData.getPort();
    }

    /** The device's own HTTP proxy, from the system properties; EMPTY when there is none. */
    protected final ProxyData getSystemProxy() {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty()) {
            return ProxyData.EMPTY;
        }
        try {
            return new ProxyData(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        } catch (NumberFormatException e) {
            return new ProxyData(host, 80);
        }
    }

    /** The proxy to send requests on to, or null to go straight to the hosts. */
    public final InetSocketAddress getUpstreamAddress() {
        return proxyAddress;
    }
}
