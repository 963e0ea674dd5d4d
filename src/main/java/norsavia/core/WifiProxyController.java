package norsavia.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorrarex.components.io.IoUtils;
import com.dorrarex.components.webfilter.ProxySettings.ProxyData;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the current Wi-Fi network's proxy in step with proxyData by writing the hidden
 * IpConfiguration fields through reflection, and mirrors the legacy wifi_http_proxy/wifi_http_port
 * system settings.
 */
public class WifiProxyController extends ProxySettingsBase {
    private boolean receiverActive;
    private WifiStateReceiver wifiReceiver;
    private ContentObserver proxyObserver;

    public WifiProxyController(Context context) {
        super(context, null, 0);
    }

    private void unregisterWifiReceiver() {
        if (this.wifiReceiver != null) {
            this.context.unregisterReceiver(this.wifiReceiver);
            this.wifiReceiver = null;
        }
    }

    /**
     * Registers at most once. Marks receiverActive, which lets syncProxySettings write system
     * settings.
     */
    private void registerWifiReceiver() {
        if (this.wifiReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.wifiReceiver = new WifiStateReceiver(this, (byte) 0);
            this.context.registerReceiver(this.wifiReceiver, filter);
            this.receiverActive = true;
        }
    }

    /**
     * Runs synchronized because the receiver, the observer and enableWifiAndApplyProxy share
     * receiverActive and the receiver field.
     */
    final synchronized void applyWifiProxy() {
        Context appContext = this.context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        WifiConfiguration configuration = findCurrentConfiguration(wifiManager);

        try {
            // Registered before the early return, so connectivity changes are still watched while
            // no Wi-Fi configuration matches.
            this.registerWifiReceiver();
            if (configuration == null) {
                // There is a connection, but no configured Wi-Fi network matches it. Legacy
                // settings writes are turned off until the next registration.
                if (activeNetwork != null) {
                    this.receiverActive = false;
                }
                return;
            }

            boolean changed = this.setProxyOnConfiguration(configuration, this.proxyData);
            if (changed) {
                wifiManager.updateNetwork(configuration);
                if (isWifiConnected(activeNetwork)) {
                    // reconnect so that the new proxy settings take effect
                    this.connectToNetwork(wifiManager, configuration);
                    // connectToNetwork unregisters the receiver, so it is registered again here.
                    this.registerWifiReceiver();
                }
            }
        } catch (Exception e) {
            // On any reflection or update failure, stop watching connectivity and stop writing
            // system settings.
            this.receiverActive = false;
            this.unregisterWifiReceiver();
        } finally {
            // Also runs on the early return when no configuration matches.
            wifiManager.saveConfiguration();
        }
    }

    /**
     * Applies each network's stored per-SSID proxy. Networks without a stored entry, or that fail,
     * are skipped. Only the first changed network whose SSID matches the current connection is
     * reconnected, and only after all networks are saved.
     */
    private void applyProxyToConfiguredNetworks() {
        Context appContext = this.context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        WifiConfiguration currentConfiguration = null;
        List<WifiConfiguration> configurations = null;

        try {
            // Without permission this behaves like an empty list, and nothing is saved.
            configurations = wifiManager.getConfiguredNetworks();
        } catch (SecurityException ignored) {
        }

        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                try {
                    ProxyData data = this.proxySettings.findProxyForSsid(configuration.SSID);
                    if (data != null && this.setProxyOnConfiguration(configuration, data)) {
                        wifiManager.updateNetwork(configuration);
                        if (currentConfiguration == null && connectionInfo != null &&
                                isSameSsid(configuration.SSID, connectionInfo.getSSID())) {
                            currentConfiguration = configuration;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            wifiManager.saveConfiguration();
        }

        if (currentConfiguration != null) {
            this.connectToNetwork(wifiManager, currentConfiguration);
        }
    }

    /**
     * Returns the first configured network whose SSID matches the current connection. Returns null
     * when there is no connection info, no permission, or no match.
     */
    private static WifiConfiguration findCurrentConfiguration(WifiManager wifiManager) {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return null;
        } else {
            List<WifiConfiguration> configurations = null;

            try {
                configurations = wifiManager.getConfiguredNetworks();
            } catch (SecurityException ignored) {
            }

            if (configurations == null) {
                return null;
            } else {
                Iterator<WifiConfiguration> iterator = configurations.iterator();

                WifiConfiguration configuration;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    configuration = iterator.next();
                } while (!isSameSsid(configuration.SSID, connectionInfo.getSSID()));

                return configuration;
            }
        }
    }

    /**
     * Only acts while receiverActive is set. Returns the system proxy that was in place before any
     * write, or EMPTY.
     */
    ProxyData syncProxySettings(ContentResolver resolver, ProxyData data) {
        ProxyData current = null;
        if (this.receiverActive) {
            try {
                String host = Settings.System.getString(resolver, "wifi_http_proxy");
                // A missing or unparsable port throws, leaves current null, and so blocks the
                // write below.
                if (host != null) {
                    current = new ProxyData(host,
                            Integer.parseInt(
                                    Settings.System.getString(resolver, "wifi_http_port")));
                }
            } catch (Exception ignored) {
            }

            // Overwrites only when a value already exists and differs. An absent setting is never
            // created here.
            if (current != null && !current.equals(data)) {
                Settings.System.putString(resolver, "wifi_http_proxy", data.getHost());
                Settings.System.putString(resolver, "wifi_http_port", String.valueOf(data.getPort()));
            }
        }

        return current == null ? ProxyData.EMPTY : current;
    }

    private static Object readDeclaredField(Class<?> type, String name, Object target)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        return readField(field, target);
    }

    private static Object readField(Field field, Object target)
            throws IllegalArgumentException, IllegalAccessException {
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * The receiver is dropped first, so the broadcasts caused by this disconnect and reconnect are
     * not received.
     */
    private void connectToNetwork(WifiManager wifiManager, WifiConfiguration configuration) {
        this.unregisterWifiReceiver();

        try {
            wifiManager.disconnect();
        } catch (SecurityException ignored) {
        }


        boolean connected;
        try {
            // hidden WifiManager.connect(WifiConfiguration, ActionListener)
            Class<?>[] parameterTypes = new Class<?>[2];
            parameterTypes[0] = WifiConfiguration.class;
            parameterTypes[1] = Class.forName(WifiManager.class.getName() + "$ActionListener");
            Method connectMethod = WifiManager.class.getMethod("connect", parameterTypes);
            connectMethod.invoke(wifiManager, configuration, null);
            connected = true;
        } catch (Throwable e) {
            connected = false;
        }

        if (!connected) {
            try {
                wifiManager.reconnect();
            } catch (SecurityException ignored) {
            }
        }

    }

    public static boolean isWifiConnected(NetworkInfo info) {
        // Type 1 is ConnectivityManager.TYPE_WIFI.
        return info != null && info.isConnectedOrConnecting() && info.getType() == 1;
    }

    // Writes the proxy into the hidden IpConfiguration of the network; returns whether anything changed.
    private boolean setProxyOnConfiguration(WifiConfiguration configuration, ProxyData data)
            throws
            NoSuchFieldException,
            IllegalAccessException,
            NoSuchMethodException,
            InstantiationException,
            InvocationTargetException,
            ClassNotFoundException {
        // Stays true only on the paths that write a new or different host and port.
        boolean changed = true;
        Field ipConfigurationField = WifiConfiguration.class.getDeclaredField("mIpConfiguration");
        ipConfigurationField.setAccessible(true);

        Object ipConfiguration = ipConfigurationField.get(configuration);

        Field proxySettingsField = ipConfiguration.getClass().getDeclaredField("proxySettings");
        Field httpProxyField = ipConfiguration.getClass().getDeclaredField("httpProxy");

        proxySettingsField.setAccessible(true);

        // Index into the proxySettings enum: the first constant for an empty host, the second
        // otherwise.
        int proxyState = TextUtils.isEmpty(data.getHost()) ? 0 : 1;

        Object curProxySettings = proxySettingsField.get(ipConfiguration);
        Object proxySettings = proxySettingsField.getType().getEnumConstants()[proxyState];
        Object httpProxy = readField(httpProxyField, ipConfiguration);
        boolean settingsChanged;
        if (!proxySettings.equals(curProxySettings)) {
            proxySettingsField.set(ipConfiguration, proxySettings);
            settingsChanged = true;
        } else {
            settingsChanged = false;
        }

        // Clearing: httpProxy is nulled and the SSID's stored entry is removed. The result reports
        // only whether the enum changed.
        if (proxyState == 0) {
            httpProxyField.set(ipConfiguration, null);
            this.proxySettings.removeProxy(configuration.SSID).apply();
            changed = settingsChanged;
        } else if (httpProxy == null) {
            // Builds httpProxy as (host, port, "") through its three-argument constructor.
            Object newHttpProxy = httpProxyField.getType().getConstructor(
                    String.class, Integer.TYPE, String.class)
                    .newInstance(data.getHost(), data.getPort(), "");
            httpProxyField.set(ipConfiguration, newHttpProxy);
            // There was no earlier proxy to remember, so an empty entry of ("", 0) is stored for
            // the SSID.
            this.proxySettings.setProxy(configuration.SSID, "", 0).apply();
        } else {
            Field hostField = httpProxy.getClass().getDeclaredField("mHost");
            Field portField = httpProxy.getClass().getDeclaredField("mPort");
            hostField.setAccessible(true);
            portField.setAccessible(true);

            String host = (String) readField(hostField, httpProxy);
            // Reads the old values before they are overwritten in place, because they are still
            // needed below.
            int port = (Integer) readField(portField, httpProxy);
            if (host.equals(data.getHost()) && port == data.getPort()) {
                changed = settingsChanged;
            } else {
                hostField.set(httpProxy, data.getHost());
                portField.set(httpProxy, data.getPort());
            }

            // remember the network's own proxy unless it is the local one
            if (!host.equals(ProxyData.LOCAL.getHost())) {
                this.proxySettings.setProxy(configuration.SSID, host, port).apply();
                this.proxyAddress = new InetSocketAddress(host, port);
            }
        }

        return changed;
    }

    /**
     * Removes at most one leading and one trailing quote from each value, so "\"Home\"" matches
     * "Home". A null first SSID never matches.
     */
    private static boolean isSameSsid(String ssid, String otherSsid) {
        if (ssid != null) {
            ssid = ssid.replaceAll("(^\")|(\"$)", "");
        }

        if (otherSsid != null) {
            otherSsid = otherSsid.replaceAll("(^\")|(\"$)", "");
        }

        return ssid != null && ssid.equals(otherSsid);
    }

    /**
     * Registers the observer once, on all of Settings.System including descendants.
     */
    public final void refreshProxy() {
        Cursor cursor = null;
        if (this.proxyObserver == null) {
            this.proxyObserver = new ProxySettingObserver(this);
            this.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.proxyObserver);
        }

        ContentResolver resolver = this.context.getContentResolver();

        ProxyData data;
        try {
            cursor = resolver.query(Settings.System.CONTENT_URI, new String[]{"_id", "name", "value"}, "name=\"wifi_http_proxy\"", null, null);
            // A null cursor throws here, and the exception is swallowed.
            if (cursor.moveToFirst()) {
                this.receiverActive = true;
                data = this.syncProxySettings(resolver, this.proxyData);
                // A previous non-local system proxy is saved under the "wifi_http_proxy" key so it
                // can be restored later.
                if (!data.isEmpty() && !data.getHost().equals(ProxyData.LOCAL.getHost())) {
                    this.proxySettings.setProxy("wifi_http_proxy", data.getHost(), data.getPort()).apply();
                }
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        data = this.proxySettings.getProxyData("wifi_http_proxy");
        if (!data.isEmpty()) {
            this.proxyAddress = new InetSocketAddress(data.getHost(), data.getPort());
        }

        this.applyWifiProxy();
        // Set only after the first apply attempt.
        this.initialized = true;
    }

    /**
     * Restores the saved proxy into the system settings, then applies per-SSID proxies to all
     * configured networks. Wi-Fi is enabled temporarily if needed.
     */
    public final synchronized void enableWifiAndApplyProxy() {
        // Stops observing first, so the restoring write below does not trigger another sync.
        if (this.proxyObserver != null) {
            this.context.getContentResolver().unregisterContentObserver(this.proxyObserver);
            this.proxyObserver = null;
        }

        this.syncProxySettings(this.context.getContentResolver(), this.proxySettings.getProxyData("wifi_http_proxy"));
        this.unregisterWifiReceiver();
        Context appContext = this.context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        if (wifiEnabled) {
            this.applyProxyToConfiguredNetworks();
        } else {
            try {
                boolean enabledHere = wifiManager.setWifiEnabled(true);
                if (enabledHere) {
                    // wait up to five seconds for WIFI_STATE_ENABLED
                    for (int i = 0; i < 5 && wifiManager.getWifiState() != 3; ++i) {
                        try {
                            TimeUnit.SECONDS.sleep(1L);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }

                this.applyProxyToConfiguredNetworks();
                // Wi-Fi is switched back off only if this method turned it on.
                if (enabledHere) {
                    wifiManager.setWifiEnabled(false);
                }
            } catch (SecurityException ignored) {
            }
        }
    }
}
