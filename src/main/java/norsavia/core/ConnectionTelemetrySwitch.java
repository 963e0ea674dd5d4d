/*
 * Builds a lookup array with one zero-filled slot per SecureConnectionTelemetry constant and sets
 * slot 7 to 1; a NoSuchFieldError while reading the constant leaves every slot zero.
 */
package norsavia.core;

import com.norsavia.secureconnection.SecureConnectionTelemetry;

public final class ConnectionTelemetrySwitch {

    public static final int[] secureConnectionTelemetrySwitchMap = new int[SecureConnectionTelemetry.values().length];

    static {
        try {
            SecureConnectionTelemetry telemetry = SecureConnectionTelemetry.OpenConnectionTime;
            // slot of OpenConnectionTime
            secureConnectionTelemetrySwitchMap[7] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
