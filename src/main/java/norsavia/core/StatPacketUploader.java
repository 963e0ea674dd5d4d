package norsavia.core;

import com.norsavia.wifi.impl.StatPacket;

/**
 * Uploads a finished Wi-Fi statistics packet.
 */
public interface StatPacketUploader {
    boolean upload(StatPacket packet);
}
