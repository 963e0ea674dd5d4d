package norsavia.core;

import com.dorrarex.components.urlfilter.WebAccessEvent;

/**
 * Blocks every caught request with an empty page.
 */
final class DefaultAccessibilityListener implements AccessibilityListener {
    @Override
    public void onAccessEvent(WebAccessEvent event) {
        event.block(null);
    }
}
