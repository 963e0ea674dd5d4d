/*
 * Adapts a WebAccessEvent to WebFilterEventListener, forwarding block calls and exposing the
 * event's URL and detection method.
 */
package norsavia.core;

import com.dorrarex.components.urlfilter.WebAccessEvent;
import com.norsavia.webfilter.DetectionMethod;

import java.io.InputStream;

final class AltWebAccessEventWrapper implements WebFilterEventListener {
    private WebAccessEvent event;

    AltWebAccessEventWrapper(final WebAccessEvent ev) {
        event = ev;
    }

    @Override
    public final void block(final InputStream data) {
        event.block(data);
    }

    @Override
    public final DetectionMethod getDetectionMethod() {
        // Picks the public DetectionMethod at the same ordinal as the event's method, so the two
        // enums are matched by their order.
        return DetectionMethod.values()[event.detectionMethod.ordinal()];
    }

    @Override
    public final String getUrl() {
        return event.url;
    }
}
