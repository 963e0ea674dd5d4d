/*
 * Follow-up run by the power-save notifier's scheduler; it refreshes with false, so no further
 * follow-up is scheduled.
 */
package norsavia.core;

final class PowerSaveResetTask implements Runnable {
    private PowerSaveStateNotifier owner;

    PowerSaveResetTask(PowerSaveStateNotifier powerSaveStateNotifier) {
        this.owner = powerSaveStateNotifier;
    }

    @Override
    public final void run() {
        this.owner.updateNetworkState(false);
    }
}
