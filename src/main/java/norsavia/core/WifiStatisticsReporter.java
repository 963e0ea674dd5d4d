/*
 * Records one statistics packet per Wi-Fi connection when the "wifi_statistic_enabled" setting is
 * true. On connect it builds a StatPacket from the current scan and WifiInfo and persists it. On
 * disconnect it stamps a disconnect time and persists the packet again. The finished packet is
 * uploaded only at the next connection, either to a different BSSID or after that disconnect. The
 * packet is kept both in memory and in the AppRecord, so it survives process restarts. A service
 * verdict for the same BSSID is written into it.
 */
package norsavia.core;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.norsavia.wifi.WifiVerdict;
import com.norsavia.wifi.impl.BasePacket;
import com.norsavia.wifi.impl.PacketSenderImpl;
import com.norsavia.wifi.impl.StatPacket;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class WifiStatisticsReporter {
    private final boolean statisticsEnabled;
    private StatPacket currentPacket;
    String bssid;
    final WifiScanSource provider;
    private final AppRecord storage;
    private final StatPacketUploader sender;
    final ScheduledExecutorService executor;

    WifiStatisticsReporter(ScheduledExecutorService executor, WifiScanSource provider) {
        this(executor, provider, CacheRegistry.getStatisticsRecord(),
                PacketUploaderFactory.create(new PacketSenderImpl(),
                        SdkCore.getInstance().getStatisticsConfig()));
    }

    private WifiStatisticsReporter(ScheduledExecutorService executor, WifiScanSource provider,
                                   AppRecord storage, StatPacketUploader sender) {
        // Read once; when false, every network event is ignored.
        statisticsEnabled = AppConfig.getInstance().settings.getBoolean(
                "wifi_statistic_enabled", false);
        this.storage = storage;
        this.provider = provider;
        this.sender = sender;
        this.executor = executor;
        // Records a connection that is already up at creation, without waiting for a broadcast.
        onNetworkStateChanged(provider.getNetworkState());
    }

    private void sendDisconnectPacket() {
        StatPacket packet = getCurrentPacket();
        if (null != packet) {
            packet.updateDisconnectTimeIfNeeded(System.currentTimeMillis());
            sendPacket(packet);
        }
    }

    /**
     * Makes the packet current and persists it, flushing the record in every case. If
     * serialization fails, the stored data and the current packet are both cleared.
     */
    final void sendPacket(StatPacket packet) {
        currentPacket = packet;
        bssid = packet.getBssid();
        try {
            storage.savePacketData(ApkSignatureReader.serialize(currentPacket));
        } catch (IOException e) {
            storage.savePacketData((byte[])null);
            currentPacket = null;
        }
        storage.flush();
    }

    private void reportConnection() {
        List<ScanResult> scanResults =  provider.getScanResults();
        WifiInfo info = provider.getWifiInfo();
        BeaconInfo bssidParams = provider.findConnectedBeacon(scanResults, info);
        final String connectedBssid = bssidParams.bssid;
        if (!TextUtils.isEmpty(connectedBssid) &&
                !connectedBssid.equals("000000000000") ) {
            StatPacket packet = getCurrentPacket();
            if (null != packet) {
                // Example: the stored packet is for BSSID A with no disconnect time, and the
                // device reconnects to A, so that packet is kept. If the reconnect is to B, or A's
                // packet was already closed, A is stamped, uploaded and cleared before a packet
                // for the new connection starts.
                if (packet.isDisconnectTimeSet()
                        || !packet.hasSameBssid(connectedBssid)) {
                    packet.updateDisconnectTimeIfNeeded(System.currentTimeMillis());
                    sender.upload(packet);
                    currentPacket = null;
                    storage.savePacketData((byte[])null);
                    storage.flush();
                } else {
                    // There is active packet around
                    return;
                }
            }

            try {
                packet = new StatPacket(provider, scanResults, info);
                // The retry is scheduled before persisting, and the retry task gets this same
                // packet object.
                scheduleCapabilitiesRetry(packet);
                sendPacket(packet);
            } catch (StatPacket.WifiNotConnectedException e) {
                // Almost impossible.
                // There can be case when state of connection was changed during handling of event,
                // so, just do nothing there.
            }
        }
    }

    private boolean scheduleCapabilitiesRetry(StatPacket packet) {
        // Only packets with empty capabilities get a single retry, one second later on the
        // daemon's executor.
        if (packet.checkWifiCapabilitiesEmpty()) {
            CapabilitiesRetryTask task = new CapabilitiesRetryTask(this, packet);
            executor.schedule(task, 1, TimeUnit.SECONDS);
            return true;
        }
        return false;
    }

    private StatPacket getCurrentPacket() {
        if (null != currentPacket) {
            return currentPacket;
        }

        // After a restart the in-memory field is empty, so the packet is rebuilt from storage.
        byte[] data = storage.loadPacketData();
        if (null != data) {
            try {
                currentPacket = (StatPacket)ApkSignatureReader.deserialize(data);
            } catch (BasePacket.VersionMismatchException e) {
                // Old format, create new one in additional
                List<ScanResult> scanResults = provider.getScanResults();
                // A packet stored in an older format is replaced by a fresh one for the current
                // connection, which sendPacket persists and makes current.
                WifiInfo info = provider.getWifiInfo();
                try {
                    sendPacket(new StatPacket(provider, scanResults, info));
                } catch (StatPacket.WifiNotConnectedException exception) {
                    // Almost impossible.
                    // There can be case when state of connection was changed
                    // during handling of event,
                    // so, just do nothing there.
                }

            } catch (ClassNotFoundException | IOException e) {
                // Do nothing.
            }
        }
        // Null when nothing is stored, when reading fails, or when no connection exists to build a
        // replacement.
        return currentPacket;
    }

    /** Save statistics in background for future usage. */
    @WorkerThread
    final void onNetworkStateChanged(NetworkInfo.State state) {
        if (!statisticsEnabled) {
            return;
        }

        // Other states, such as CONNECTING, are ignored.
        if (NetworkInfo.State.CONNECTED == state) {
            reportConnection();
        } else if (NetworkInfo.State.DISCONNECTED == state) {
            sendDisconnectPacket();
        }
    }

    /**
     * Apply known verdict from API to statistics if possible.
     *
     * @param bssid BSSID of point to search.
     * @param verdict Verdict of service.
     */
    final void applyVerdict(String bssid, WifiVerdict verdict) {
        StatPacket packet = getCurrentPacket();
        //resend data for given point
        if (null != packet && packet.hasSameBssid(bssid)) {
            // The verdict is recorded and the packet persisted again only when the current packet
            // is for the given BSSID.
            packet.setProductBasedSecurity(verdict.getVerdict());
            sendPacket(packet);
        }
    }
}
