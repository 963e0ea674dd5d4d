/*
 * Handles trash-scan results for the floating clean widget and decides when the result is shown. A
 * progress report stores the size on the widget and schedules ShowResultRunnable. An error
 * dismisses the widget through PermissionManager instead. Both callbacks do nothing once the
 * widget's running flag is false.
 */
package com.cylerix.android.phonecleaner.widget.floatwindow;

import com.cylerix.android.phonecleaner.ui.clean.TrashScanner;
import com.cylerix.android.phonecleaner.widget.PermissionManager;
import com.pelrivik.android.base.AppContext;

class CleanSizeCallback implements TrashScanner.ScanProgressCallback {
    final HomeWidgetTrashClean widget;

    CleanSizeCallback(HomeWidgetTrashClean widget) {
        this.widget = widget;
    }

    @Override
    public void onProgress(long cleanSize) {
        if (!widget.running)
            return;
        widget.cleanedSize = cleanSize;
        // Keep the scan animation visible for at least three seconds
        long delay = 3000 - (System.currentTimeMillis() - widget.startTime);
        // Example: a report 1200 ms after show() waits 1800 ms, while one after 4000 ms gives a
        // negative delay and is posted at once. Each call posts its own runnable.
        AppContext.postDelayed(new ShowResultRunnable(widget), delay <= 0 ? 0 : delay);


    }

    @Override
    public void onError(Throwable e) {
        if (!widget.running)
            return;
        PermissionManager manager = PermissionManager.INSTANCE;
        widget.getContext();
        PermissionManager.dismissHomeWidgetTrash();

    }
}
