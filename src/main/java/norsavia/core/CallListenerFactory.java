package norsavia.core;

/**
 * Registers a filter handler as the monitor's call listener.
 */
final class CallListenerFactory implements CallListener {
    private final FilterHandler handler;

    CallListenerFactory(PhoneStateMonitor monitor, FilterHandler handler) {
        this.handler = handler;
        monitor.callListenerMap.put(handler, this);
    }

    @Override
    public boolean onCallEvent(CallEvent event) {
        return handler.filter(event);
    }

    @Override
    public int getPriority() {
        return handler.getPriority();
    }
}
