package com.dorrarex.components.webfilter;

import java.io.IOException;

/**
 * The other side closed the connection before a message began.
 */
public class ConnectionClosedException extends IOException {
    public ConnectionClosedException() {
        super("Connection closed");
    }
}
