package com.dorrarex.components.interfaces;

/**
 * Tells listeners how the device is connected.
 */
public interface NetworkStateNotifierInterface {
    /** The connection, with the index the native side knows it by. */
    enum NetworkState {
        Disconnected(0),
        ConnectedWIFI(1),
        ConnectedMobile(2);

        private final int nativeIndex;

        NetworkState(int nativeIndex) {
            this.nativeIndex = nativeIndex;
        }

        public int getNativeIndex() {
            return nativeIndex;
        }
    }

    void addListener(NetworkStateListener listener);

    void removeListener(NetworkStateListener listener);

    NetworkState getCurrentState();
}
