/*
 * Maps engine listening callbacks onto the shared web filter status: a start sets OK, and error
 * codes -1 and -2 set the permission and socket errors.
 */
package norsavia.core;

import com.norsavia.sdkstatus.ComponentStatus;

public final class WebFilterStatusListener implements WebFilterStatusCallback
{
    @Override
    public final void onListeningStarted() {
        UpdaterFacade.getSharedLock().setWebfilterStatus(ComponentStatus.OK);
    }

    @Override
    public final void onListeningFailed(final int errorCode) {
        final ComponentStatusHolder holder = UpdaterFacade.getSharedLock();
        // Any other error code leaves the status unchanged.
        switch (errorCode) {
            case -1:
                holder.setWebfilterStatus(ComponentStatus.InsufficientPermission);
                break;

            case -2:
                holder.setWebfilterStatus(ComponentStatus.SocketListeningError);
                break;
        }
    }
}
