package com.dorrarex.components.interfaces;

/**
 * A network listener that waits for a connection to run pending work.
 */
public interface NetworkStateChangeListener extends NetworkStateListener {
}
