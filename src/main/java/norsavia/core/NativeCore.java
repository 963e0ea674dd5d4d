package norsavia.core;

/**
 * The native engine's core object, by its pointer.
 */
public final class NativeCore {
    public final long pointer;

    public NativeCore(long pointer) {
        this.pointer = pointer;
    }
}
