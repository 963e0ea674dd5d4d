package com.norsavia.webfilter;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.InputStream;

/**
 * A filtered web request, which the listener may block.
 */
@PublicAPI
public interface EventCallback {
    void block(InputStream data);

    DetectionMethod getDetectionMethod();

    String getUrl();
}
