package norsavia.core;

import android.content.Context;

import com.dorrarex.components.apptracking.AppTrackingController;
import com.dorrarex.components.utils.PackageUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Follows the app in front through usage statistics, checking every second while a listener is
 * set, and reports each change of package.
 */
final class AppTrackingImpl implements AppTrackingController {
    private final Context context;
    private volatile AppsChangeListener listener;
    private volatile AppEventListener eventListener;
    private ScheduledExecutorService poller;
    private Set<AppInfo2> current = Collections.emptySet();

    AppTrackingImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized void setAppsChangeListener(AppsChangeListener listener) {
        this.listener = listener;
        if (poller == null) {
            poller = Executors.newSingleThreadScheduledExecutor();
            poller.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, 0, 1, TimeUnit.SECONDS);
        }
    }

    @Override
    public void setAppEventListener(AppEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public synchronized void stopTracking() {
        if (poller != null) {
            poller.shutdownNow();
            poller = null;
        }
        listener = null;
    }

    private void poll() {
        PackageQueryResult front;
        try {
            front = PackageUtils.getForegroundPackage(context);
        } catch (SecurityException e) {
            return;
        }
        if (front == null) {
            return;
        }
        Set<AppInfo2> previous;
        Set<AppInfo2> next = new HashSet<>();
        next.add(new ForegroundApp(front.packageName));
        synchronized (this) {
            if (!current.isEmpty() && current.iterator().next().getPackageName().equals(front.packageName)) {
                return;
            }
            previous = current;
            current = next;
        }
        AppsChangeListener target = listener;
        if (target != null) {
            target.onAppsChanged(previous, next);
            AppEventListener events = eventListener;
            if (events != null) {
                events.onAppEvent();
            }
        }
    }

    /** The app in front: a full-screen application window. */
    private static final class ForegroundApp implements AppInfo2 {
        private final String packageName;

        ForegroundApp(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public String getPackageName() {
            return packageName;
        }

        @Override
        public String getName() {
            return packageName;
        }

        @Override
        public Bounds getBounds() {
            return null;
        }

        @Override
        public WindowType getWindowType() {
            return WindowType.TYPE_APPLICATION;
        }

        @Override
        public boolean isModal() {
            return false;
        }

        @Override
        public boolean isFullscreen() {
            return true;
        }
    }
}
