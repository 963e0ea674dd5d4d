/*
 * Wraps a list of app control entries so that adding, removing and clearing all synchronize on a
 * lock object supplied by the caller. This lets the owner use one monitor for this list and for
 * its own reads of the same backing list.
 */
package norsavia.core;

import com.norsavia.appcontrol.AppControlCallback;
import com.norsavia.appcontrol.AppControlListener;

import java.util.List;

public final class AppControlList implements AppControlCallback {

    private final List<AppControlListener> items;
    private final Object lock;

    /**
     *
     * @param items a list to store items.
     * @param lock an external objects to synchronize against it.
     */
    public AppControlList(List<AppControlListener> items, Object lock) {
        this.items = items;
        this.lock = lock;
    }

    @Override
    public final void addItem(AppControlListener item) {
        synchronized (lock) {
            items.add(item);
        }
    }

    @Override
    public final void clear() {
        synchronized (lock) {
            items.clear();
        }
    }

    @Override
    public final boolean deleteItem(int index) {
        synchronized (lock) {
            // List.remove(int) throws IndexOutOfBoundsException for an index outside 0..size-1,
            // and false comes back only when the removed slot held null.
            return items.remove(index) != null;
        }
    }

    @Override
    public final AppControlListener getItem(int index) {
        return items.get(index);
    }

    @Override
    public final int getItemsCount() {
        return items.size();
    }
}
