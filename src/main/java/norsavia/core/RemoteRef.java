package norsavia.core;

/**
 * A connection's view of the native process: binds its objects by class name.
 */
public final class RemoteRef {
    final IpcDispatcher dispatcher;

    RemoteRef(IpcDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public Object lookup(String className) {
        return dispatcher.bindService(className);
    }

    public boolean isClosed() {
        return dispatcher.channel == null;
    }

    public void release() {
        dispatcher.close();
    }
}
