/*
 * Holds process-wide SDK state and drives initialization: initialize stores the context, product
 * id and data directory, the locator steps announce stages with InitParams through
 * initStageNotifier, and markNativeInited flags the SDK as ready and tells registered listeners.
 * Subclasses supply initCore and getSourceText, and other code reaches the shared state through
 * getInstance and the getters.
 */
package norsavia.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.norsavia.AvailabilityCheck;
import com.norsavia.core.SdkInitializationStage;
import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.impl.NetworkStateNotifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide SDK core. The single instance is created lazily and is always a NorsaViaImpl.
 */
public abstract class SdkCore {
    /**
     * Only listeners added before markNativeInited runs receive the NativeInited event;
     * addInitListener does not replay it.
     */
    private final List<InitEventListener> initListeners = new ArrayList<>();

    public final InitStageNotifier initStageNotifier = new InitStageNotifier();

    public volatile boolean initialized;

    public String sdkVersion;

    public volatile AvailabilityCheck statsCallback;

    @SuppressLint("general_purpose_lock_used")
    private static volatile SdkCore instance;

    public static SdkCore getInstance() {
        if(instance!=null) {
            return instance;
        }else{
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new NorsaViaImpl();
                }
            }
        }
        return instance;
    }

    public SdkCore(){
    }

    public abstract void initCore();

    public final void checkInitialized(){
        // Throws until markNativeInited has set the flag.
        if (!initialized) {
            throw new IllegalStateException("SDK is not initialized");
        }
    }

    public abstract String getSourceText();

    protected NetworkStateNotifier networkStateNotifier;

    protected volatile Context appContext;

    protected int productId;

    protected File dataDir;

    protected final void initProductLocator(long locatorHandle) {
        // The notifier is created before the stage is announced, so stage listeners can already
        // read it through getNetworkStateNotifier.
        networkStateNotifier = NetworkStateNotifier.create(appContext, locatorHandle);
        // Uses appContext, productId and dataDir from initialize; if this is called earlier, it
        // passes null and 0.
        initStageNotifier.notifyStage(SdkInitializationStage.ProductLocatorInited,
                new InitParams(appContext, productId, locatorHandle, dataDir));
    }

    protected final void markNativeInited() {
        // Set before the listeners run, so any of them that calls checkInitialized passes.
        initialized = true;
        com.norsavia.SdkInitEvent event = com.norsavia.SdkInitEvent.NativeInited;
        for(final InitEventListener listener : initListeners){
            listener.onInitEvent(event);
        }
        ApkSignatureReader.nativeInited = true;
    }

    public final NetworkStateNotifier getNetworkStateNotifier() {
        return networkStateNotifier;
    }

    public final Context getAppContext() {
        return appContext;
    }

    public final File getComponentFile(final com.norsavia.updater.impl.ComponentType type) {
        // dataDir is null until initialize runs.
        return ComponentPaths.getInstance().resolve(dataDir, type);
    }

    protected final void initBaseLocator(long locatorHandle) {
        initStageNotifier.notifyStage(SdkInitializationStage.BaseLocatorInited,
                new InitParams(appContext, locatorHandle));
    }

    protected final void initialize(final Context context,
                              final int productId,
                              final File libsRoot) {
        // Keeps the application context rather than the given one, so a shorter-lived context is
        // not held.
        appContext = context.getApplicationContext();
        this.productId = productId;
        dataDir = libsRoot;
        initStageNotifier.notifyStage(SdkInitializationStage.Initial, new InitParams(appContext));
    }

    public final void addInitListener(InitEventListener listener){
        initListeners.add(listener);
    }

    /** The product's configuration, which the statistics follow. */
    public final AppConfig getStatisticsConfig() {
        return AppConfig.getInstance();
    }
}
