package com.norsavia.wifi.impl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A statistics packet kept between runs; one of another layout version is refused when read.
 */
public abstract class BasePacket implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int VERSION = 1;

    /** A stored packet of another layout. */
    public static final class VersionMismatchException extends IOException {
        public VersionMismatchException(int version) {
            super("Packet version " + version);
        }
    }

    private int version = VERSION;

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (version != VERSION) {
            throw new VersionMismatchException(version);
        }
    }
}
