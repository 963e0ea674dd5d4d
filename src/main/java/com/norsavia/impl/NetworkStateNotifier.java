/*
 * Tracks whether the device is disconnected or connected via Wi-Fi or mobile, and pushes each
 * change to native code and registered listeners. The constructor reads the state and reports it
 * to native code at once. startMonitoring registers a connectivity broadcast receiver only below
 * API 28. updateState is the single path that changes the cached state. The listener set is
 * guarded by its own lock, and listeners are called on a snapshot outside that lock.
 */
package com.norsavia.impl;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.dorrarex.components.interfaces.NetworkStateListener;
import com.dorrarex.components.interfaces.NetworkStateNotifierInterface;

import java.util.HashSet;
import java.util.Set;

import norsavia.core.ConnectivityReceiver;
import norsavia.core.NetworkCallbackStateNotifier;
import norsavia.core.NetworkInfoUtils;

public class NetworkStateNotifier implements NetworkStateNotifierInterface {
    public final Context context;
    private ConnectivityReceiver connectivityReceiver;
    private NetworkStateNotifierInterface.NetworkState currentState;
    private final Set<NetworkStateListener> listeners = new HashSet<>();
    private final long nativeHandle;

    /**
     * Reports the state as its native index to the bridge for the given handle.
     */
    private void notifyNetworkStateNative(long handle, int stateIndex) { com.kms.ksn.locator.NativeBridge.notifyNetworkState(handle, stateIndex); }

    /**
     * The application context is kept, so an Activity context passed here is not retained.
     */
    public NetworkStateNotifier(Context context, long nativeHandle) {
        this.context = context.getApplicationContext();
        this.currentState = getNetworkState(this.context);
        this.nativeHandle = nativeHandle;
        notifyNetworkStateNative(nativeHandle, this.currentState.getNativeIndex());
    }

    /**
     * Unregisters the receiver only if startMonitoring registered one; super.finalize runs even if
     * unregistering throws.
     */
    @Override // java.lang.Object
    public void finalize() throws Throwable {
        try {
            if (this.connectivityReceiver != null) {
                this.context.unregisterReceiver(this.connectivityReceiver);
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public void removeListener(NetworkStateListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public NetworkStateNotifierInterface.NetworkState getCurrentState() {
        // Queries the system each time rather than returning the cached currentState, so the
        // result may differ from what listeners were last told.
        return getNetworkState(this.context);
    }

    /**
     * A connected network of type 1 or 9 maps to ConnectedWIFI and any other connected type to
     * ConnectedMobile, e.g. type 0 gives ConnectedMobile. Null or not connected gives
     * Disconnected.
     */
    public static NetworkStateNotifierInterface.NetworkState getNetworkState(Context context) {
        NetworkInfo activeNetworkInfo = NetworkInfoUtils.getActiveNetworkInfo(context);
        NetworkStateNotifierInterface.NetworkState curState = NetworkStateNotifierInterface.NetworkState.Disconnected;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // 1 is TYPE_WIFI, 9 is TYPE_ETHERNET
            switch (activeNetworkInfo.getType()) {
                case 1:
                case 9:
                    return NetworkStateNotifierInterface.NetworkState.ConnectedWIFI;
                default:
                    return NetworkStateNotifierInterface.NetworkState.ConnectedMobile;
            }
        }
        return curState;
    }

    /**
     * The object built is a NetworkCallbackStateNotifier, which is assignable to this class.
     * Monitoring is started before it is returned.
     */
    public static NetworkStateNotifier create(Context context, long nativeHandle) {
        NetworkCallbackStateNotifier notifier = new NetworkCallbackStateNotifier(context, nativeHandle);
        notifier.startMonitoring();
        return notifier;
    }

    public void startMonitoring() {
        // On API 28 and above no broadcast receiver is registered and the field is left null, so
        // finalize has nothing to unregister.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.connectivityReceiver = null;
            return;
        }
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.connectivityReceiver = new ConnectivityReceiver(this, (byte) 0);
        this.context.registerReceiver(this.connectivityReceiver, connectivityFilter);
    }

    /**
     * Non-forced update: does nothing when the state is unchanged.
     */
    public final void updateState(NetworkStateNotifierInterface.NetworkState particularType) {
        updateState(particularType, false);
    }

    /**
     * With force set, native code and listeners are notified even if newState equals the cached
     * state.
     */
    public final void updateState(NetworkStateNotifierInterface.NetworkState newState, boolean force) {
        NetworkStateListener[] toNotify;
        if (force || this.currentState != newState) {
            this.currentState = newState;
            notifyNetworkStateNative(this.nativeHandle, newState.getNativeIndex());
            synchronized (this.listeners) {
                // Listeners are copied under the lock and called outside it, so a listener may add
                // or remove listeners during its callback without a
                // ConcurrentModificationException.
                toNotify = this.listeners.isEmpty() ? null : this.listeners.toArray(new NetworkStateListener[this.listeners.size()]);
            }
            if (toNotify != null) {
                for (NetworkStateListener listener : toNotify) {
                    listener.onNetworkStateChanged(this.currentState);
                }
            }
        }
    }

    @Override
    public void addListener(NetworkStateListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }
}
