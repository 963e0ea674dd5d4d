package norsavia.core;

/**
 * Header of an IPC message: the session (or request) id, the target object (flags) and whether
 * the target is a bound object.
 */
public final class SessionHeader {
    public int counter;
    public final int flags;
    public final boolean enabled;

    public SessionHeader() {
        this(0, 0, false);
    }

    public SessionHeader(int counter, int flags, boolean enabled) {
        this.counter = counter;
        this.flags = flags;
        this.enabled = enabled;
    }
}
