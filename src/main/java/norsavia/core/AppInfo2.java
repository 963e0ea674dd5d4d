package norsavia.core;

/**
 * A window on the screen and the app it belongs to.
 */
public interface AppInfo2 {
    /** The window's kind, as the window manager names it. */
    enum WindowType {
        TYPE_APPLICATION,
        TYPE_INPUT_METHOD,
        TYPE_SYSTEM,
        TYPE_ACCESSIBILITY_OVERLAY,
        TYPE_SPLIT_SCREEN_DIVIDER,
        TYPE_UNKNOWN
    }

    String getPackageName();

    String getName();

    Bounds getBounds();

    WindowType getWindowType();

    boolean isModal();

    boolean isFullscreen();
}
