package norsavia.core;

import com.dorrarex.components.interfaces.NetworkStateListener;
import com.dorrarex.components.interfaces.NetworkStateNotifierInterface;
import com.norsavia.p2p.P2PSender;

/**
 * Sends the pending peer statistics when a connection comes up.
 */
public final class P2PSenderListener implements NetworkStateListener {
    private final P2PSender sender;

    public P2PSenderListener(P2PSender sender) {
        this.sender = sender;
    }

    @Override
    public void onNetworkStateChanged(NetworkStateNotifierInterface.NetworkState state) {
        if (state != NetworkStateNotifierInterface.NetworkState.Disconnected) {
            sender.send();
        }
    }
}
