package norsavia.core;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the automatic updates that the alarm asks for, and tells the callbacks when one finished.
 */
public final class UpdateScheduler implements UpdateCallback {
    private static final UpdateScheduler INSTANCE = new UpdateScheduler();

    public volatile WeakReference<Context> contextRef;
    public volatile boolean running;
    private volatile boolean pending;
    private final List<UpdateCallback> callbacks = new CopyOnWriteArrayList<>();
    private final AutoUpdateManager manager = new AutoUpdateManager();

    private UpdateScheduler() {
    }

    public static UpdateScheduler getInstance() {
        return INSTANCE;
    }

    public boolean addCallback(UpdateCallback callback) {
        return callbacks.add(callback);
    }

    /** Asks for an update when one is due; with no context yet, it waits for one. */
    public void runPending(UpdateCallback callback) {
        WeakReference<Context> ref = contextRef;
        Context context = ref != null ? ref.get() : null;
        if (context == null) {
            pending = true;
            return;
        }
        pending = false;
        running = manager.requestUpdate(context, this);
    }

    public boolean isPending() {
        return pending;
    }

    @Override
    public void onFinished() {
        running = false;
        for (UpdateCallback callback : callbacks) {
            callback.onFinished();
        }
    }
}
