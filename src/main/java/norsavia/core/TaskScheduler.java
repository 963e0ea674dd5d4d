package norsavia.core;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;
import com.dorrarex.components.accessibility.AccessibilityState;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands the app's accessibility events to the features that registered for them, on the
 * service's thread or on a background thread, and tells listeners when the service changes.
 */
public final class TaskScheduler {
    private static volatile TaskScheduler instance;

    /** The app's accessibility service, by class name ("accessibility_service" setting). */
    public final String serviceName;
    private final Map<AccessibilityHandlerType, AccessibilityEventListener> handlers =
            new EnumMap<>(AccessibilityHandlerType.class);
    private final List<ScheduleListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private volatile boolean backgroundHandling;

    private TaskScheduler(Context context) {
        String name = context.getPackageName() + "/.AccessibilityService";
        try {
            name = ConfigStore.getInstance().getString("accessibility_service", name);
        } catch (RuntimeException ignored) {
        }
        this.serviceName = name;
    }

    public static TaskScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void register(ScheduleListener listener) {
        listeners.add(listener);
    }

    public synchronized void registerHandler(AccessibilityHandlerType type, AccessibilityEventListener handler) {
        handlers.put(type, handler);
    }

    public void setBackgroundHandling(boolean enable) {
        backgroundHandling = enable;
    }

    /** The service passes each event here. */
    public void onAccessibilityEvent(final AccessibilityService service, final AccessibilityEvent event) {
        final AccessibilityEventListener[] targets;
        synchronized (this) {
            targets = handlers.values().toArray(new AccessibilityEventListener[0]);
        }
        for (final AccessibilityEventListener handler : targets) {
            if (backgroundHandling) {
                background.execute(new Runnable() {
                    @Override
                    public void run() {
                        handler.onAccessibilityEvent(service, event);
                    }
                });
            } else {
                handler.onAccessibilityEvent(service, event);
            }
        }
    }

    /** The service tells its state changes here. */
    public void onStateChanged(AccessibilityState state) {
        for (ScheduleListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }
}
