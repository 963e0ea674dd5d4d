package norsavia.core;

import android.net.ConnectivityManager;
import android.net.Network;

import com.norsavia.impl.NetworkStateNotifier;

/**
 * From API 24: updates the notifier when a network comes or goes.
 */
final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    private final NetworkStateNotifier notifier;

    ConnectivityCallback(NetworkStateNotifier notifier, byte unused) {
        this.notifier = notifier;
    }

    @Override
    public void onAvailable(Network network) {
        notifier.updateState(NetworkStateNotifier.getNetworkState(notifier.context));
    }

    @Override
    public void onLost(Network network) {
        notifier.updateState(NetworkStateNotifier.getNetworkState(notifier.context));
    }
}
