package norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsavia.impl.NetworkStateNotifier;

/**
 * Before API 28: updates the notifier on each connectivity broadcast.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    private final NetworkStateNotifier notifier;

    public ConnectivityReceiver(NetworkStateNotifier notifier, byte unused) {
        this.notifier = notifier;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifier.updateState(NetworkStateNotifier.getNetworkState(notifier.context));
    }
}
