package norsavia.core;

import com.norsavia.updater.setup.UpdateStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process's update status.
 */
public final class UpdateStatusHolder implements UpdateStatusStore {
    private static final UpdateStatusHolder INSTANCE = new UpdateStatusHolder();

    private final List<UpdateStatusListener> listeners = new CopyOnWriteArrayList<>();
    private volatile UpdateStatusListener.UpdateStatus status;

    private UpdateStatusHolder() {
    }

    public static UpdateStatusHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public UpdateStatusListener.UpdateStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(UpdateStatusListener.UpdateStatus status) {
        this.status = status;
        for (UpdateStatusListener listener : listeners) {
            listener.onUpdateStatusChanged(status);
        }
    }

    @Override
    public void addStatusListener(UpdateStatusListener listener) {
        listeners.add(listener);
    }
}
