/*
 * Exposes a WebAccessEvent as a WebAccessRequest, passing block calls through and reading the
 * event's URL and detection method.
 */
package norsavia.core;

import com.dorrarex.components.urlfilter.WebAccessEvent;
import com.norsavia.webfilter.DetectionMethod;
import com.norsavia.webfilter.WebAccessRequest;

import java.io.InputStream;

final class WebAccessEventWrapper implements WebAccessRequest {
    private WebAccessEvent event;

    WebAccessEventWrapper(final WebAccessEvent ev) {
        event = ev;
    }

    @Override
    public final void block(final InputStream data) {
        event.block(data);
    }

    @Override
    public final DetectionMethod getDetectionMethod() {
        // Maps by ordinal, returning the public DetectionMethod at the same index as the event's
        // method.
        return DetectionMethod.values()[event.detectionMethod.ordinal()];
    }

    @Override
    public final String getUrl() {
        return event.url;
    }
}
