package norsavia.core;

import com.norsavia.wifi.impl.PacketSenderImpl;
import com.norsavia.wifi.impl.StatPacket;

/**
 * The Wi-Fi statistics uploader: sends through the sender when the statistics are on.
 */
final class PacketUploaderFactory {
    private PacketUploaderFactory() {
    }

    static StatPacketUploader create(final PacketSenderImpl sender, final AppConfig config) {
        return new StatPacketUploader() {
            @Override
            public boolean upload(StatPacket packet) {
                return config.settings.getBoolean("wifi_statistic_enabled", false) && sender.send(packet);
            }
        };
    }
}
