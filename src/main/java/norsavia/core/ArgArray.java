package norsavia.core;

/**
 * Fixed-size argument list of a native call.
 */
public final class ArgArray {
    public final Object[] values;

    public ArgArray(int size) {
        this.values = new Object[size];
    }
}
