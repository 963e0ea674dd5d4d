/*
 * Shows the scan result after the delay chosen by CleanSizeCallback, provided the widget is still
 * running. It dismisses the widget and then opens a toast with the cleaned size stored on it.
 */
package com.cylerix.android.phonecleaner.widget.floatwindow;

import com.cylerix.android.phonecleaner.widget.PermissionManager;

class ShowResultRunnable implements Runnable {
    final HomeWidgetTrashClean widget;

    ShowResultRunnable(HomeWidgetTrashClean widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        if (!widget.running)
            return;
        PermissionManager manager = PermissionManager.INSTANCE;
        widget.getContext();
        PermissionManager.dismissHomeWidgetTrash();
        // The size is read when this runs, so it reflects the latest value set by onProgress.
        new HomeWidgetTrashCleanToast(widget.getContext()).showCleanResult(widget.cleanedSize);
    }
}
