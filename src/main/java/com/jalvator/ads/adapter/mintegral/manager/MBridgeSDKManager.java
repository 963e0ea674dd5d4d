/*
 * Process-wide singleton for MB SDK setup, with an enum that names four initialization states. The
 * holder-class idiom creates the instance on the first getInstance call, and the JVM runs that
 * creation only once even when first calls are concurrent.
 */
package com.jalvator.ads.adapter.mintegral.manager;

public final class MBridgeSDKManager {

    public enum MBridgeSDKInitializeState {
        SDK_STATE_UN_INITIALIZE,
        SDK_STATE_INITIALIZING,
        SDK_STATE_INITIALIZE_SUCCESS,
        SDK_STATE_INITIALIZE_FAILURE
    }

    private static final class InstanceHolder {
        private static final MBridgeSDKManager INSTANCE = new MBridgeSDKManager();
    }

    private MBridgeSDKManager() {
        MBridgeSDKInitializeState sdkInitState = MBridgeSDKInitializeState.SDK_STATE_UN_INITIALIZE;
    }

    public static MBridgeSDKManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void initialize(String... sdkInfo) {

    }
}
