package com.norsavia.internal.antivirus;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Receives the scanner's telemetry records, one name and value each.
 */
@NotObfuscated
public interface TelemetryListener {
    void onTelemetry(String name, String value);
}
