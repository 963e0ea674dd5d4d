package norsavia.core;

import com.norsavia.updater.setup.UpdateStatusListener;

/**
 * Keeps the bases hash in the record after a successful update, so the next start uses it.
 */
public final class StatusListener implements UpdateStatusListener {
    @Override
    public void onUpdateStatusChanged(UpdateStatus status) {
        if (status == UpdateStatus.Success && UpdaterFacade.getBasesHash() != null) {
            AppRecord record = CacheRegistry.getAppRecord();
            record.savedHash = UpdaterFacade.getBasesHash();
            record.save();
        }
    }
}
