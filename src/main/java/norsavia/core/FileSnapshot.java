package norsavia.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A list kept in a file, read into memory; modified is set by changes that still need saving.
 */
public final class FileSnapshot<T> {
    /** How entries are checked when read back. */
    public static final class Policy {
        public final boolean dropUnreadable;

        public Policy(boolean dropUnreadable) {
            this.dropUnreadable = dropUnreadable;
        }
    }

    public static final Policy DEFAULT_POLICY = new Policy(true);

    public final Set<T> entries = new LinkedHashSet<>();
    public boolean modified;

    public List<T> getItems() {
        return new ArrayList<>(entries);
    }

    public void add(T item) {
        if (entries.add(item)) {
            modified = true;
        }
    }

    /** Drops everything read so far; what is added after is the new content. */
    public void flush() {
        if (!entries.isEmpty()) {
            entries.clear();
            modified = true;
        }
    }
}
