package norsavia.core;

/**
 * The access point the device is connected to: its BSSID (hex, no separators) and capabilities.
 */
public final class BeaconInfo {
    public final String bssid;
    public final String capabilities;

    public BeaconInfo(String bssid, String capabilities) {
        this.bssid = bssid;
        this.capabilities = capabilities;
    }
}
