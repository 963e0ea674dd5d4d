package norsavia.core;

import com.norsavia.updater.setup.UpdateStatusListener;

/**
 * The last update's result, with listeners to its changes.
 */
public interface UpdateStatusStore {
    UpdateStatusListener.UpdateStatus getStatus();

    void setStatus(UpdateStatusListener.UpdateStatus status);

    void addStatusListener(UpdateStatusListener listener);
}
