package com.norsavia;

import norsavia.core.SdkCore;

import com.dorrarex.components.interfaces.NetworkStateNotifierInterface;

/**
 * The SDK's network state notifier, for parts outside the core.
 */
public final class NetworkStateNotifierProvider {
    private static final NetworkStateNotifierProvider INSTANCE = new NetworkStateNotifierProvider();

    private NetworkStateNotifierProvider() {
    }

    public static NetworkStateNotifierProvider getInstance() {
        return INSTANCE;
    }

    public NetworkStateNotifierInterface getNetworkStateNotifier() {
        return SdkCore.getInstance().getNetworkStateNotifier();
    }
}
