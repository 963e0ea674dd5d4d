package norsavia.core;

import android.content.Context;

import com.dorrarex.components.interfaces.NetworkStateChangeListener;
import com.dorrarex.components.interfaces.NetworkStateNotifierInterface;

/**
 * Runs the overdue UDS cleanup once the device is online again.
 */
final class CleanupCallbackImpl implements NetworkStateChangeListener {
    private final Context context;

    CleanupCallbackImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onNetworkStateChanged(NetworkStateNotifierInterface.NetworkState state) {
        if (state == NetworkStateNotifierInterface.NetworkState.Disconnected) {
            return;
        }
        SdkCore.getInstance().getNetworkStateNotifier().removeListener(this);
        BackgroundExecutors.getExecutor().submit(new CleanupTask(context));
    }
}
