package norsavia.core;

import java.util.regex.Pattern;

/**
 * Package names that the root detector checks.
 */
public final class PackageFilter {
    public final Pattern pattern;

    public PackageFilter(Pattern pattern) {
        this.pattern = pattern;
    }
}
