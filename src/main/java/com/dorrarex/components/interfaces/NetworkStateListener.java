package com.dorrarex.components.interfaces;

/**
 * Told when the connection changes.
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkStateNotifierInterface.NetworkState state);
}
