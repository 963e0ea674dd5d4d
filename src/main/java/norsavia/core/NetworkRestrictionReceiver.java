package norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsavia.impl.NetworkStateNotifier;

/**
 * Re-reads the connection when background data is restricted or Wi-Fi changes; the state is
 * pushed even when unchanged.
 */
final class NetworkRestrictionReceiver extends BroadcastReceiver {
    private final NetworkStateNotifier notifier;

    NetworkRestrictionReceiver(NetworkStateNotifier notifier, byte unused) {
        this.notifier = notifier;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifier.updateState(NetworkStateNotifier.getNetworkState(notifier.context), true);
    }
}
