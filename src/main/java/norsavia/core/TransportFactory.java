package norsavia.core;

/**
 * New transports to the native process.
 */
public final class TransportFactory {
    private TransportFactory() {
    }

    public static Transport create() {
        return new Transport();
    }
}
