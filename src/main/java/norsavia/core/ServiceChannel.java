package norsavia.core;

/**
 * The host side of a transport: tells the native process to drop bound objects.
 */
public final class ServiceChannel {
    final Transport transport;

    public ServiceChannel(Transport transport) {
        this.transport = transport;
    }

    public ServiceChannel(ServiceChannel other) {
        this(other.transport);
    }

    /** Unbinds the object; the callback, when given, runs after the message is sent. */
    public void unbind(SessionConfig config, Runnable callback) {
        TransportBuffer message = new TransportBuffer();
        message.writeInt(com.kms.ksn.locator.NativeHost.HOST_UNBIND);
        message.writeInt(config.flags);
        transport.send(message.build());
        if (callback != null) {
            callback.run();
        }
    }
}
