package norsavia.core;

import com.norsavia.appcontrol.WindowRect;
import com.norsavia.appcontrol.WindowType;

/**
 * A window as the app-control policy sees it.
 */
public final class AppInfoSnapshot {
    public final String name;
    public final WindowRect rect;
    public final WindowType type;
    public final boolean modal;
    public final boolean fullscreen;

    public AppInfoSnapshot(String name, WindowRect rect, WindowType type, boolean modal, boolean fullscreen) {
        this.name = name;
        this.rect = rect;
        this.type = type;
        this.modal = modal;
        this.fullscreen = fullscreen;
    }

    @Override
    public String toString() {
        return name + " " + type + (modal ? " modal" : "") + (fullscreen ? " fullscreen" : "");
    }
}
