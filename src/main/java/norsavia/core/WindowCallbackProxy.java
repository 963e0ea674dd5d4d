package norsavia.core;

import android.app.Activity;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** Proxy to get access to activity's callback interface to track window focus events */
public final class WindowCallbackProxy implements InvocationHandler {
    /**
     * Held weakly so the installed proxy does not keep a closed activity or its listener alive
     * through the window.
     */
    private final WeakReference<Activity> activityRef;
    private final Method focusChangedMethod;
    private final WeakReference<ActivityFocusListener> listenerRef;
    private Window.Callback delegate;

    /** Removes the proxy from the activity's window, putting back the callback that it replaced */
    public static void clearCallback(Activity activity) {
        final Window window = activity.getWindow();
        final InvocationHandler handler = window.getCallback() != null && Proxy.isProxyClass(window.getCallback().getClass()) ? Proxy.getInvocationHandler(window.getCallback()) : null;
        window.setCallback(handler instanceof WindowCallbackProxy && ((WindowCallbackProxy) handler).delegate != null ? ((WindowCallbackProxy) handler).delegate : activity);
    }

    /** Sets proxy as Window.Callback for activity */
    static void installCallback(Activity activity, ActivityFocusListener listener) throws NoSuchMethodException{
        // The proxy implements only Window.Callback. Every call goes through invoke below, which
        // forwards it to the window's previous callback, or to the activity when there was none
        // or it was the activity itself (kept weakly), since Activity implements Window.Callback.
        final Window window = activity.getWindow();
        final WindowCallbackProxy handler = new WindowCallbackProxy(activity, listener);
        handler.delegate = window.getCallback() != activity ? window.getCallback() : null;
        Window.Callback callback = (Window.Callback)Proxy.newProxyInstance(activity.getClass().getClassLoader(), new Class<?>[] {Window.Callback.class}, handler);
        window.setCallback(callback);
    }

    private WindowCallbackProxy(Activity activity, ActivityFocusListener listener) throws NoSuchMethodException {
        activityRef = new WeakReference<Activity>(activity);
        listenerRef = new WeakReference<ActivityFocusListener>(listener);
        // Looked up once so invoke can recognise focus events by Method equality.
        focusChangedMethod = Window.Callback.class.getMethod("onWindowFocusChanged", Boolean.TYPE);
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        final Activity activity = activityRef.get();
        if (activity == null || activity.isDestroyed()) {
            return method.getReturnType() == Boolean.TYPE ? Boolean.FALSE : null;    // Activity has gone, drop dispatch
        }

        // The listener is notified before the activity's own handler runs, and the call is still
        // forwarded afterwards.
        if (method.equals(focusChangedMethod)) {
            final ActivityFocusListener listener = listenerRef.get();
            if (listener != null) {
                listener.onWindowFocusChanged(activity, (Boolean) args[0]);
            }
        }

        // Forward the call to the previous Window.Callback, or the activity's own implementation
        final Object target = delegate != null ? delegate : activity;
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
