package norsavia.core;

import android.net.wifi.ScanResult;

import com.norsavia.wifi.impl.StatPacket;

import java.util.List;

/**
 * A second look for the access point's security, which a fresh connection may not know yet.
 */
final class CapabilitiesRetryTask implements Runnable {
    private final WifiStatisticsReporter reporter;
    private final StatPacket packet;

    CapabilitiesRetryTask(WifiStatisticsReporter reporter, StatPacket packet) {
        this.reporter = reporter;
        this.packet = packet;
    }

    @Override
    public void run() {
        List<ScanResult> results = reporter.provider.getScanResults();
        BeaconInfo beacon = reporter.provider.findConnectedBeacon(results, reporter.provider.getWifiInfo());
        if (packet.hasSameBssid(beacon.bssid)) {
            packet.setCapabilities(beacon.capabilities);
            reporter.sendPacket(packet);
        }
    }
}
