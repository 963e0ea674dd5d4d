package norsavia.core;

/**
 * How many certificates a check saw, with the bounds of that count.
 */
public final class SettingsReader {
    public final long count;
    public final long lowerBound;
    public final long upperBound;

    public SettingsReader(long count, long lowerBound, long upperBound) {
        this.count = count;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }
}
