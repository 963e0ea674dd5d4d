package norsavia.core;

import com.norsavia.SdkInitEvent;

/**
 * Told of the SDK's start events.
 */
public interface InitEventListener {
    void onInitEvent(SdkInitEvent event);
}
