package norsavia.core;

import android.content.Context;

import com.dorrarex.components.interfaces.NetworkStateListener;
import com.dorrarex.components.interfaces.NetworkStateNotifierInterface;
import com.norsavia.AppSettings;
import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.license.LicenseConfig;
import com.norsavia.license.LicenseManager;
import com.norsavia.license.LicenseOptions;
import com.norsavia.license.LicenseProperties;
import com.norsavia.license.LicenseStateListener;

import java.io.File;

/**
 * The licence component's view of the SDK: its folders, the product's licence settings, and the
 * network callback that rechecks the licence once connected.
 */
public final class LicenseComponentHolder implements LicenseConfig {
    final NorsaViaImpl core;
    private volatile LicenseStateListener networkCallback;

    public LicenseComponentHolder(NorsaViaImpl core, byte unused) {
        this.core = core;
    }

    @Override
    public File getDataDir() {
        return core.getComponentFile(com.norsavia.updater.impl.ComponentType.Data);
    }

    @Override
    public File getLicenseDir() {
        return core.getComponentFile(com.norsavia.updater.impl.ComponentType.Local);
    }

    @Override
    public String getLicenseKey() {
        return AppSettings.getInstance().getActivationCode();
    }

    @Override
    public String getProductId() {
        return String.valueOf(AppSettings.getInstance().getProductId());
    }

    @Override
    public String getProductVersion() {
        return NorsaViaImpl.getSdkVersion();
    }

    @Override
    public LicenseProperties getSettings() {
        AppSettings settings = AppSettings.getInstance();
        return new LicenseProperties(settings.getActivationServerUrl(), settings.getProductId(),
                settings.getApplicationId(), settings.getPartnerNumber(), settings.getLocalizationId());
    }

    @Override
    public synchronized LicenseStateListener load(Context context, LicenseOptions licenseOptions) {
        if (networkCallback == null) {
            networkCallback = new NetworkLicenseCallback(this, new NetworkStateListener() {
                @Override
                public void onNetworkStateChanged(NetworkStateNotifierInterface.NetworkState state) {
                    if (state != NetworkStateNotifierInterface.NetworkState.Disconnected) {
                        networkCallback.stopListening();
                        LicenseManager.getInstance().resetState();
                    }
                }
            });
        }
        return networkCallback;
    }

    @Override
    public void reset() {
        LicenseManager.getInstance().clear();
    }

    @Override
    public void onLicenseActivated() {
        AutoUpdateManager.scheduleAutoUpdate(core.getAppContext());
    }
}
