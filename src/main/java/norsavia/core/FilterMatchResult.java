package norsavia.core;

import com.norsavia.antispam.impl.AntiSpamItem;

/**
 * Which kinds of list entries matched an event (bits 1, 2, 4 black list; 8, 16, 32 white list),
 * and the last entry that matched.
 */
public final class FilterMatchResult {
    public int matchFlags;
    public final AntiSpamItem item;

    public FilterMatchResult(int matchFlags, AntiSpamItem item) {
        this.matchFlags = matchFlags;
        this.item = item;
    }
}
