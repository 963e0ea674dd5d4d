package norsavia.core;

import com.dorrarex.components.urlfilter.WebAccessEvent;

/**
 * Told of each request the web filter caught.
 */
public interface AccessibilityListener {
    void onAccessEvent(WebAccessEvent event);
}
