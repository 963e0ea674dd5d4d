package base.util.time.clock;

/**
 * The wall clock, as the SDK reads it by this name.
 */
public final class KeyBuilder {
    private KeyBuilder() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
