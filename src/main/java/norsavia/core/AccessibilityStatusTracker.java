package norsavia.core;

import android.content.ActivityNotFoundException;
import android.content.Context;

import com.dorrarex.components.accessibility.AccessibilityState;
import com.norsavia.accessibility.AccessibilityStateListener;
import com.norsavia.accessibility.AccessibilityStatus;
import com.norsavia.accessibility.AccessibilityTag;
import com.norsavia.accessibility.OpenAccessibilitySettingsException;

/**
 * Constructing an instance registers it with the TaskScheduler singleton for this context.
 */
public final class AccessibilityStatusTracker implements AccessibilityTag, ScheduleListener {
    private final Context context;
    private AccessibilityStatus currentStatus;
    private AccessibilityStateListener stateListener;

    public AccessibilityStatusTracker(Context context) {
        this.context = context;
        TaskScheduler.getInstance(context).register(this);
    }

    public final void enableHandlingAccessibilityEventsOnBackgroundThread(boolean enable) {
        TaskScheduler.getInstance(this.context).setBackgroundHandling(enable);
    }

    /**
     * A ServiceConnectionFailed report overrides the settings check. The status then stays
     * PermissionGrantedButServiceNotEnabled until another state arrives, even when the service
     * appears enabled.
     */
    public final AccessibilityStatus getCurrentStatus() {
        String serviceName = TaskScheduler.getInstance(this.context).serviceName;
        boolean connectionFailed = this.currentStatus == AccessibilityStatus.PermissionGrantedButServiceNotEnabled;
        boolean serviceRunning = AccessibilityHelper.isServiceEnabled(this.context, serviceName) && !connectionFailed;
        boolean permissionGranted = AccessibilityHelper.isPermissionGranted(this.context, serviceName);
        if (permissionGranted && serviceRunning) {
            return AccessibilityStatus.ServiceEnabled;
        } else {
            return permissionGranted ? AccessibilityStatus.PermissionGrantedButServiceNotEnabled : AccessibilityStatus.PermissionNotGranted;
        }
    }

    /**
     * Reports only whether the permission is granted, not whether the service is connected.
     */
    public final boolean isSettingsOn() {
        return AccessibilityHelper.isPermissionGranted(this.context, TaskScheduler.getInstance(this.context).serviceName);
    }

    public final void openSettings() throws OpenAccessibilitySettingsException {
        try {
            AccessibilityHelper.openAccessibilitySettings(this.context);
        } catch (ActivityNotFoundException e) {
            throw new OpenAccessibilitySettingsException();
        }
    }

    public final void setStateListener(AccessibilityStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Any state not listed throws IllegalStateException.
     */
    @Override
    public final void onStateChanged(AccessibilityState state) {
        AccessibilityStatus status;
        switch(state) {
            case Enabled:
            case ServiceConnectionSucceeded:
                status = AccessibilityStatus.ServiceEnabled;
                break;
            case Disabled:
                status = AccessibilityStatus.PermissionNotGranted;
                break;
            case ServiceConnectionFailed:
                status = AccessibilityStatus.PermissionGrantedButServiceNotEnabled;
                break;
            default:
                throw new IllegalStateException();
        }

        this.currentStatus = status;
        if (this.stateListener != null) {
            // The listener gets true only for Enabled. ServiceConnectionSucceeded reports false
            // even though the stored status is ServiceEnabled.
            this.stateListener.onAccessibilityStateChanged(state == AccessibilityState.Enabled);
        }

    }

}
