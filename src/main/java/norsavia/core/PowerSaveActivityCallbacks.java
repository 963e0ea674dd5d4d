/*
 * Activity lifecycle callbacks that make the owning power-save notifier refresh the network state,
 * including its 500 ms follow-up, whenever an activity resumes or stops.
 */
package norsavia.core;

import android.app.Activity;

final class PowerSaveActivityCallbacks extends ActivityLifecycleBase {
    private PowerSaveStateNotifier owner;

    private PowerSaveActivityCallbacks(PowerSaveStateNotifier powerSaveStateNotifier) {
        this.owner = powerSaveStateNotifier;
    }

    PowerSaveActivityCallbacks(PowerSaveStateNotifier powerSaveStateNotifier, byte b) {
        this(powerSaveStateNotifier);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.owner.updateNetworkState(true);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        this.owner.updateNetworkState(true);
    }
}
