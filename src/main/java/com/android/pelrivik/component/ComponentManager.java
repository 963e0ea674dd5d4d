/*
 * A single process-wide registry that holds one implementation each for six helper and callback
 * interfaces. The holder class creates the instance when getInstance first touches it. Each getter
 * installs and caches a default on first use when nothing is set, so a getter does not return
 * null. Setters replace the stored object, and registerComponent fills the battery and lifecycle
 * slots with one object.
 */
package com.android.pelrivik.component;

import com.android.pelrivik.component.defaults.AppHelper;
import com.android.pelrivik.component.defaults.BatteryCallback;
import com.android.pelrivik.component.defaults.DefaultTemperatureFormatter;
import com.android.pelrivik.component.defaults.EmptyAppHelper;
import com.android.pelrivik.component.defaults.EmptyBatteryCallback;
import com.android.pelrivik.component.defaults.EmptyLifecycleCallback;
import com.android.pelrivik.component.defaults.EmptyMessageCallback;
import com.android.pelrivik.component.defaults.EmptyStatusCallback;
import com.android.pelrivik.component.defaults.LifecycleCallback;
import com.android.pelrivik.component.defaults.MessageCallback;
import com.android.pelrivik.component.defaults.StatusCallback;
import com.android.pelrivik.component.defaults.TemperatureFormatter;

public class ComponentManager {
    private AppHelper appHelper;
    private LifecycleCallback lifecycleCallback;
    private MessageCallback messageCallback;
    private StatusCallback statusCallback;
    private TemperatureFormatter temperatureFormatter;
    private BatteryCallback batteryCallback;

    private static class SingletonHolder {
        /**
         * Created during initialization of the nested class, which happens on the first
         * getInstance call.
         */
        private static ComponentManager instance = new ComponentManager();
    }

    public static ComponentManager getInstance() {
        return SingletonHolder.instance;
    }

    private ComponentManager() {

    }

    public LifecycleCallback getLifecycleCallback() {
        // A default stored here persists, so after setLifecycleCallback(null) the next get returns
        // a fresh empty callback and keeps it. The same holds for every getter below.
        if (lifecycleCallback == null) {
            lifecycleCallback = new EmptyLifecycleCallback();
        }
        return lifecycleCallback;
    }

    public MessageCallback getMessageCallback() {
        if (messageCallback == null) {
            messageCallback = new EmptyMessageCallback();
        }
        return messageCallback;
    }

    public AppHelper getAppHelper() {
        if (appHelper == null) {
            appHelper = new EmptyAppHelper();
        }
        return appHelper;
    }

    public TemperatureFormatter getTemperatureFormatter() {
        if (temperatureFormatter == null) {
            // Unlike the other slots, the default here is DefaultTemperatureFormatter, which gives
            // a unit but formats every value as an empty string.
            temperatureFormatter = new DefaultTemperatureFormatter();
        }
        return temperatureFormatter;
    }

    public StatusCallback getStatusCallback() {
        if (statusCallback == null) {
            statusCallback = new EmptyStatusCallback();
        }
        return statusCallback;
    }

    public void setLifecycleCallback(LifecycleCallback lifecycleCallback) {
        this.lifecycleCallback = lifecycleCallback;
    }

    public void setAppHelper(AppHelper appHelper) {
        this.appHelper = appHelper;
    }

    public void setMessageCallback(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setTemperatureFormatter(TemperatureFormatter temperatureFormatter) {
        this.temperatureFormatter = temperatureFormatter;
    }

    public BatteryCallback getBatteryCallback() {
        // This class has no setter for this field; only registerComponent fills it.
        if (batteryCallback == null) {
            batteryCallback = new EmptyBatteryCallback();
        }
        return batteryCallback;
    }

    /**
     * A feature module joins the app: its screens open through the battery callback, and it
     * hears the app's lifecycle and battery broadcasts.
     */
    public <T extends BatteryCallback & LifecycleCallback> void registerComponent(T component) {
        // The type bound requires the argument to implement both interfaces. The same object goes
        // into both slots and replaces any lifecycle callback set earlier through
        // setLifecycleCallback.
        this.batteryCallback = component;
        this.lifecycleCallback = component;
    }
}
