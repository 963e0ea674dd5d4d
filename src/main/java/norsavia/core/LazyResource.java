/*
 * Holds a value that exists only while active: setActive(true) builds it with create,
 * setActive(false) hands it to release, and register ties the active state to whether a cloud
 * statistic type is enabled in a configurator, applying the current state before it subscribes.
 */
package norsavia.core;

import com.norsavia.internal.cloudrequests.CloudRequestsConfigurator;
import com.norsavia.internal.cloudrequests.CloudStatisticType;

public abstract class LazyResource<Type> implements Activatable {
    public Type value;

    protected abstract Type create();

    protected abstract void release(Type resource);

    @Override // norsavia.core.Activatable
    public final synchronized void setActive(boolean active) {
        if (active && this.value == null) {
            this.value = create();
            return;
        }
        if (!active && this.value != null) {
            // The field is cleared before release runs, so a failing release still leaves the
            // resource inactive; repeated calls with the same state do nothing.
            Type value = this.value;
            this.value = null;
            release(value);
        }
    }

    public final void register(CloudStatisticType statType, CloudRequestsConfigurator configurator) {
        setActive(configurator.isEnabled(statType));
        configurator.setListener(statType, this);
    }
}
