/*
 * Runs on its own thread to detect SIM changes and report them through the task's callbacks. It
 * first blocks on task.lock until airplane mode is off and the SIM state is Absent or Loaded,
 * makes a first pass, and then marks the stores that are present as active. After that, each
 * notify from SimStateReceiver, which updates task.state and task.simStates under the same lock,
 * triggers another pass. A pass compares the single stored SIM id with the provider's current id,
 * then diffs per-slot states against the dual SIM store and saves the new slot states.
 */
package com.norsavia.simwatch.generic;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.dorrarex.components.dualsim.DualSimUtils;
import com.norsavia.simwatch.SimInfo;
import com.norsavia.simwatch.dualsim.DualSimState;

import java.util.ArrayList;
import java.util.List;

class SimWatchWorker
        implements Runnable {

    static final String MSG_SIM_CHANGED = "Reporting sim change: {0} -> {1} (whitelisted: {2})";
    static final String MSG_CURRENT_SIM_IDS = "Reporting current sim IDs: {0}";

    final SimWatchTask task;

    SimWatchWorker(SimWatchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            waitForSimReady();
            // Interrupting the thread ends the loop, either here or through the
            // InterruptedException thrown by wait.
            while (!Thread.currentThread().isInterrupted()) {
                checkAndReport();
                synchronized (task.lock) {
                    // No condition is checked after waking, so each notify, or a spurious wakeup,
                    // leads to exactly one more pass.
                    task.lock.wait();
                }
            }
        } catch (InterruptedException ex) {
            // Exit
        }
    }

    private boolean isSimStateSettled() {
        return task.state == SimState.Absent || task.state == SimState.Loaded;
    }

    private void waitForSimReady()
            throws InterruptedException {
        synchronized (task.lock) {
            // The condition is only re-evaluated after a notify on task.lock.
            while (isAirplaneModeOn(task.context.getContentResolver()) ||
                    !(task.state == SimState.Absent || task.state == SimState.Loaded)) {
                task.lock.wait();
            }
        }

        // This pass runs before setActive and setEnabled. On stores not yet active it records the
        // ids without change events, and the dual SIM part reports the current ids instead of a
        // diff.
        checkAndReport();

        if (task.simIdStore != null) {
            task.simIdStore.setActive(true);

            if (task.callback != null) {
                final String[] ids = task.getCurrentSimIds();
                task.callback.onImsisChanged(ids);
            }
        }

        if (task.dualSimStore != null) {
            task.dualSimStore.setEnabled(true);
        }
    }

    private void checkAndReport() {
        // While airplane mode is on, nothing is read or stored, so a change is picked up on the
        // first pass after it ends.
        if (isAirplaneModeOn(task.context.getContentResolver())) return;
        reportCurrentSim();
        reportSimIds();
    }

    private void reportSimIds() {
        if (task.dualSimStore == null) return;

        // The slots are reread here as well, so the pass uses fresh states even when no broadcast
        // has set them.
        task.simStates = DualSimState.readAllSlots(DualSimUtils.getSimSource(task.context));
        // Slots that read back as invalid keep their stored state, e.g. stored [A, B] and read
        // [A2, invalid] give [A2, B].
        final DualSimState[] updated = resolveStates(task.dualSimStore.getStates(), task.simStates);
        if (task.callback != null) {
            if (task.dualSimStore.isEnabled()) {
                final List<Pair<DualSimState, DualSimState>> diff = diffStates(task.dualSimStore.getStates(), updated);
                for (Pair<DualSimState, DualSimState> pair : diff) {
                    // Whitelist status is judged on the new SIM of each pair.
                    final boolean isWhitelisted = task.whiteList.contains(pair.second.getSimId());
                    task.callback.onSimsChanged(new Pair<SimInfo, SimInfo>(pair.first, pair.second), isWhitelisted);
                }
            } else {
                final String[] ids = task.getCurrentSimIds();
                task.callback.onImsisChanged(ids);
            }
        }

        // The resolved states are stored even when no callback is set, so the next diff starts
        // from them.
        task.dualSimStore.setStates(updated);
    }

    private DualSimState[] resolveStates(@Nullable DualSimState[] old, DualSimState[] updated) {
        final int size = updated.length;
        final DualSimState[] res = new DualSimState[size];
        for (int i = 0; i < size; i++) {
            final DualSimState state = updated[i];
            // stateAt falls back to an empty slot state when the stored array has no entry for
            // this index.
            res[i] = state.isValid() ? state : stateAt(old, i);
        }
        return res;
    }

    private static List<Pair<DualSimState, DualSimState>> diffStates(DualSimState[] oldStates,
                                                                     DualSimState[] newStates) {
        // Compares up to the longer array, e.g. one stored slot and two current slots compare slot
        // 1 against DualSimState.forSlot(1).
        final int size = Math.max(oldStates == null ? 0 : oldStates.length, newStates.length);
        final List<Pair<DualSimState, DualSimState>> changes = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            final DualSimState oldState = stateAt(oldStates, i);
            final DualSimState newState = stateAt(newStates, i);
            if (hasChanged(oldState, newState)) {
                changes.add(new Pair<>(oldState, newState));
            }
        }
        return changes;
    }

    private static DualSimState stateAt(@Nullable DualSimState[] source, int index) {
        return source != null && index < source.length ? source[index] : DualSimState.forSlot(index);
    }

    private static boolean hasChanged(DualSimState oldState, DualSimState newState) {
        return isSimChanged(oldState, newState) || isSimStateChanged(oldState, newState);
    }

    /**
     * Compares the id type used on the running SDK level. On R and later, a stored state with an
     * ICC id or IMSI counts as unchanged here; on Q, one with an IMSI does. That leaves only the
     * SIM state comparison for those states.
     */
    private static boolean isSimChanged(DualSimState oldState, DualSimState newState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (oldState.getIccId() != null) return false;
            if (oldState.getSimImsi() != null) return false;
            return isSubIdChanged(oldState, newState);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (oldState.getSimImsi() != null) return false;
            return isIccIdChanged(oldState, newState);
        } else {
            return isImsiChanged(oldState, newState);
        }
    }

    private static boolean isSimStateChanged(SimInfo oldState, SimInfo newState) {
        return oldState.getSimState() != newState.getSimState();
    }

    private static boolean isImsiChanged(SimInfo oldState, SimInfo newState) {
        return isDifferent(oldState.getSimImsi(), newState.getSimImsi());
    }

    private static boolean isSubIdChanged(DualSimState oldState, DualSimState newState) {
        return isDifferent(oldState.getSubId(), newState.getSubId());
    }

    private static boolean isIccIdChanged(DualSimState oldState, DualSimState newState) {
        return isDifferent(oldState.getIccId(), newState.getIccId());
    }

    private static boolean isDifferent(@Nullable String left, @Nullable String right) {
        // Null-safe: two nulls are equal, and null against a value counts as different.
        return (left == null) ? right != null : !left.equals(right);
    }

    private void reportCurrentSim() {
        if (task.simIdStore == null) return;

        // This snapshot is taken before handleSimState may rewrite the store, so old and new
        // differ after a change.
        final DualSimState oldState = DualSimState.create(task.simIdStore.getImsi(), task.simIdStore.getIccId(),
                task.simIdStore.getSubId(), task.simIdStore.getStateKey());

        // The change event is suppressed until the store is active. environmentCallback, if set,
        // takes precedence over callback.
        if (handleSimState(task.state) && task.simIdStore.isActive()) {
            if (task.environmentCallback != null) {
                task.environmentCallback.onEvent(new SimChangedEvent());

            } else if (task.callback != null) {
                final DualSimState newState = DualSimState.create(task.simIdStore.getImsi(), task.simIdStore.getIccId(),
                        task.simIdStore.getSubId(), task.simIdStore.getStateKey());
                final Pair<SimInfo, SimInfo> states = new Pair<SimInfo, SimInfo>(oldState, newState);
                final boolean isWhitelisted = task.whiteList.contains(newState.getSimId());

                task.callback.onSimsChanged(states, isWhitelisted);
            }
        }

    }

    private boolean handleSimState(SimState state) {
        // A whitelisted current id is never reported and leaves the stored id and state key
        // untouched.
        final String currentId = task.simIdProvider.getSimId();
        if (task.whiteList.contains(currentId)) return false;

        boolean changed = false;
        switch (state) {
            case Unknown:
                break;
            case Absent:
                if (task.simIdStore != null) {
                    task.simIdStore.setStateKey(task.state.getKey());
                }
                break;

            case NotReady:
                break;

            case Ready:
                // In Ready the id is only used once the provider returns one, while Loaded passes
                // it on even when it is null.
                if (currentId != null) {
                    changed = reportSimIdChange(currentId);
                    if (task.simIdStore != null) {
                        task.simIdStore.setStateKey(task.state.getKey());
                    }
                }
                break;

            case Loaded:
                changed = reportSimIdChange(currentId);
                if (task.simIdStore != null) {
                    task.simIdStore.setStateKey(task.state.getKey());
                }
                break;

            default:
                throw new IllegalArgumentException("Unexpected sim state: " + task.state.getKey());
        }
        return changed;
    }

    private boolean reportSimIdChange(String currentId) {
        boolean changed = false;
        if (task.simIdStore != null && !task.simIdStore.matchesCurrentId(currentId)) {
            // A first id, with nothing stored before, is saved but not counted as a change: stored
            // null and current X give false, stored X and current Y give true.
            changed = task.simIdStore.getCurrentId() != null;
            task.simIdStore.setSimId(currentId);
        }
        return changed;
    }

    private void handleSimIdChange(String newImsi) {
    }

    @SuppressLint("NewApi")
    private boolean isAirplaneModeOn(ContentResolver resolver) {
        // Reads the global airplane mode setting and treats a missing value as off.
        return Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
