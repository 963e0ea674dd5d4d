package norsavia.core;

import com.norsavia.antispam.CallFilterEvent;
import com.norsavia.antispam.impl.AntiSpamItem;
import com.norsavia.antispam.impl.AntiSpamStorage;

import java.util.Iterator;

final class FilterItemIterator implements Iterator {
    private final Iterator<AntiSpamItem> iterator;
    private final int listType;
    private final AntiSpamStorage storage;
    /**
     * Position of the last item returned, -1 before the first next(); remove() steps it back.
     */
    private int index = -1;

    public FilterItemIterator(AntiSpamStorage storage, int type) {
        listType = type;
        this.storage = storage;
        iterator = storage.getIterator(type);
    }

    /**
     * Returns null rather than throwing once the list is exhausted.
     */
    private CallFilterEvent nextItem() {
        synchronized (storage) {
            if (iterator.hasNext()) {
                ++index;
                return new FilterItem(ApkSignatureReader.toFilterItem(iterator.next()));
            } else
                return null;
        }
    }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final Object next() {
        return nextItem();
    }

    @Override
    public final void remove() {
        // Removed through the list's own iterator, which keeps it valid for the next next().
        synchronized (storage) {
            iterator.remove();
        }
        --index;
    }
}
