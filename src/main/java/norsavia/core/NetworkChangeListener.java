package norsavia.core;

import com.dorrarex.components.interfaces.NetworkStateListener;
import com.dorrarex.components.interfaces.NetworkStateNotifierInterface;
import com.norsavia.impl.NetworkStateNotifier;

/**
 * Waits for a connection after an update that failed for want of one (result 5), then requests
 * the update again once and stops listening.
 */
final class NetworkChangeListener implements NetworkStateListener {
    private final UpdateEventListener owner;
    private final NetworkStateNotifier notifier;

    NetworkChangeListener(UpdateEventListener owner, NetworkStateNotifier notifier) {
        this.owner = owner;
        this.notifier = notifier;
    }

    @Override
    public void onNetworkStateChanged(NetworkStateNotifierInterface.NetworkState state) {
        if (state == NetworkStateNotifierInterface.NetworkState.Disconnected) {
            return;
        }
        notifier.removeListener(this);
        owner.scheduler.requestUpdate(owner.appContext, owner.listener);
    }
}
