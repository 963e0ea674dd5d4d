/*
 * Holds the swappable credential provider and runs it on request, returning whether one was
 * present.
 */
package com.norsavia.httpproxy.impl;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.WorkerTask;

@NotObfuscated
public class ProxyAuth {
    volatile WorkerTask provider;

    ProxyAuth() {
    }

    public boolean askEndpointCredentials() {
        // The volatile field is read once into a local, so a concurrent change to null between the
        // check and run() cannot cause a NullPointerException.
        WorkerTask task = this.provider;
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }
}
