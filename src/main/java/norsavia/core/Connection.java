package norsavia.core;

import com.dorrarex.components.io.IoUtils;

/**
 * An open connection to the native process's endpoint.
 */
public final class Connection implements IoUtils.Releasable {
    public final String endpoint;
    volatile boolean open = true;

    Connection(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public void release() {
        open = false;
    }
}
