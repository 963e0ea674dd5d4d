package norsavia.core;

/**
 * Registers a filter handler as the monitor's SMS listener.
 */
final class SmsListenerFactory implements SmsListener {
    private final FilterHandler handler;

    SmsListenerFactory(PhoneStateMonitor monitor, FilterHandler handler) {
        this.handler = handler;
        monitor.smsListenerMap.put(handler, this);
    }

    @Override
    public boolean onSmsEvent(SmsEvent event) {
        return handler.filter(event);
    }

    @Override
    public int getPriority() {
        return handler.getPriority();
    }
}
