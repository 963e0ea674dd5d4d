/*
 * Links the license module's network needs to the SDK core's network state notifier. Start and
 * stop add or remove the given listener on that notifier, and the connectivity query treats every
 * state other than Disconnected as connected. The notifier is reached through the owner on each
 * call instead of being held here.
 */
package norsavia.core;

import com.dorrarex.components.interfaces.NetworkStateListener;
import com.dorrarex.components.interfaces.NetworkStateNotifierInterface;
import com.norsavia.license.LicenseStateListener;

final class NetworkLicenseCallback implements LicenseStateListener {
    private NetworkStateListener components;
    private LicenseComponentHolder owner;

    NetworkLicenseCallback(LicenseComponentHolder licenseComponentHolder, NetworkStateListener components) {
        this.owner = licenseComponentHolder;
        this.components = components;
    }

    @Override
    public final void startListening() {
        this.owner.core.networkStateNotifier.addListener(this.components);
    }

    @Override
    public final boolean isNetworkConnected() {
        return this.owner.core.networkStateNotifier.getCurrentState() != NetworkStateNotifierInterface.NetworkState.Disconnected;
    }

    @Override
    public final void stopListening() {
        this.owner.core.networkStateNotifier.removeListener(this.components);
    }
}
