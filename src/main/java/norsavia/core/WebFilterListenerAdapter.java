/*
 * Forwards each engine access event to a WebAccessListener, wrapping it in a new
 * WebAccessEventWrapper on every call.
 */
package norsavia.core;

import com.dorrarex.components.urlfilter.WebAccessEvent;
import com.norsavia.webfilter.WebAccessListener;

final class WebFilterListenerAdapter implements AccessibilityListener {
    private WebAccessListener listener;

    WebFilterListenerAdapter(final WebAccessListener listener_) {
        listener = listener_;
    }

    @Override
    public final void onAccessEvent(final WebAccessEvent ev) {
        listener.onWebAccess(new WebAccessEventWrapper(ev));
    }
}
