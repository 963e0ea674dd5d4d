/*
 * Holds the status of four components and tells one optional observer when three of them change.
 * The task reputation, web filter and AV engine setters compare with equals and store and notify
 * only on a real change. Disk space is a public field with no setter, so writing it notifies
 * nobody unless notifyObserver is called afterwards.
 */
package norsavia.core;

import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.sdkstatus.ComponentStatusObserver;

public final class ComponentStatusHolder {
    /**
     * Starts at OK, as the AV engine does, while task reputation and web filter start Off;
     * assigning it directly skips both the change check and the notification.
     */
    public ComponentStatus diskSpaceStatus = ComponentStatus.OK;
    private ComponentStatus taskReputationStatus = ComponentStatus.Off;
    private ComponentStatus avEngineStatus = ComponentStatus.OK;
    private ComponentStatus webfilterStatus = ComponentStatus.Off;
    private ComponentStatusObserver observer;

    public final ComponentStatus getAvEngineStatus() {
        return this.avEngineStatus;
    }

    public final ComponentStatus getDiskSpaceStatus() {
        return this.diskSpaceStatus;
    }

    public final ComponentStatus getTaskReputationStatus() {
        return this.taskReputationStatus;
    }

    public final ComponentStatus getWebfilterStatus() {
        return this.webfilterStatus;
    }

    public final void setObserver(ComponentStatusObserver observer) {
        this.observer = observer;
    }

    public final void setTaskReputationStatus(ComponentStatus taskReputationStatus) {
        if (!this.taskReputationStatus.equals(taskReputationStatus)) {
            this.taskReputationStatus = taskReputationStatus;
            notifyObserver();
        }
    }

    /**
     * Does nothing until setObserver has supplied a non-null observer; the callback carries no
     * status, so the observer must read the getters.
     */
    public final void notifyObserver() {
        if (this.observer != null) {
            this.observer.onStatusChanged();
        }
    }

    public final void setWebfilterStatus(ComponentStatus webfilterStatus) {
        if (!this.webfilterStatus.equals(webfilterStatus)) {
            this.webfilterStatus = webfilterStatus;
            notifyObserver();
        }
    }

    public final void setAvEngineStatus(ComponentStatus avEngineStatus) {
        if (!this.avEngineStatus.equals(avEngineStatus)) {
            this.avEngineStatus = avEngineStatus;
            notifyObserver();
        }
    }
}
