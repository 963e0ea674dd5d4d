package norsavia.core;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Singleton that stores global application context and paths.
 */
public final class AppContextHolder {
    /**
     * Both static fields are replaced each time init is called.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppContextHolder instance;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private static final String TAG = "aia";

    /**
     * Paths for all needed resources.
     */
    @NonNull public final StoragePaths storage;
    @NonNull public final DataStore dataStore;

    private AppContextHolder(@NonNull Context context) {
        this.dataStore = new DataStoreImpl();
        this.storage = new StoragePaths(context);
    }

    /**
     * Returns global application context.
     * @return global app context
     */
    @NonNull
    public static Context getAppContext() throws IllegalStateException {
        if (appContext == null) {
            throwNotInitialized();
        }
        // Returns the application context of whatever was passed to init, not the stored object
        // itself.
        return appContext.getApplicationContext();
    }

    /**
     * Returns AppContextHolder instance.
     * @return AppContextHolder
     */
    @NonNull
    public static AppContextHolder getInstance() {
        if (instance == null) {
            throwNotInitialized();
        }
        return instance;
    }

    /**
     * Initialise AppContextHolder with global context.
     * @param context global context.
     */
    public static void init(@NonNull Context context) {
        appContext = context;
        // Not synchronized. Each call builds a new holder with a new DataStoreImpl and
        // StoragePaths, replacing the previous one.
        instance = new AppContextHolder(context);
    }

    /**
     * Always throws. Callers use it as the failure path when init has not run.
     */
    private static void throwNotInitialized() {
        throw new IllegalStateException("The " + TAG +
                " not initialized yet! " +
                "Call \" + TAG + \"Init(context) before call getInstance().");
    }
}
