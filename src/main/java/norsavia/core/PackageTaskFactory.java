package norsavia.core;

import android.content.Context;

import com.norsavia.antivirus.impl.appinstallationcontroller.PackageState;
import com.norsavia.internal.AppInstallationListner;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Makes the tasks that report package changes, with the tracker and the app's listeners.
 */
final class PackageTaskFactory {
    private static volatile PackageTaskFactory instance;

    private final CopyOnWriteArraySet<AppInstallationListner> listeners = new CopyOnWriteArraySet<>();
    private volatile PackageStateTracker tracker;

    private PackageTaskFactory() {
    }

    static synchronized PackageTaskFactory getInstance() {
        if (instance == null) {
            instance = new PackageTaskFactory();
        }
        return instance;
    }

    void addListener(AppInstallationListner listener) {
        listeners.add(listener);
    }

    PackageChangeTask create(Context context, String packageName, PackageState state, boolean refreshCache) {
        if (tracker == null) {
            tracker = new PackageStateTracker(context.getApplicationContext());
        }
        return new PackageChangeTask(context, packageName, state, refreshCache, tracker, listeners);
    }
}
