package norsavia.core;

import com.norsavia.shared.persist.Persistable;
import com.norsavia.shared.persist.Persister;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SDK's persisted state: installation uid, bases version and hash, last update and its
 * failures, protection and cloud switches, the fingerprint check, crash counters, the Wi-Fi
 * statistics packet waiting to be sent and the UDS cleanup times. save() writes it through the
 * persister that CacheRegistry was given.
 */
public class AppRecord implements Persistable {
    /** Version of the stored layout. */
    public short formatVersion = 3;
    public volatile String uid;
    /** The hash of the bases in use; empty until the first start sets one. */
    public volatile String savedHash = "";
    public volatile int basesVersion;
    public volatile long lastUpdateTime;
    public volatile boolean protectionEnabled;
    public volatile boolean cloudEnabled;
    public volatile boolean forced;
    public volatile int updateFailures;
    private volatile byte[] fingerprint;
    private volatile long lastCheckTime;
    private volatile byte[] packetData;
    private volatile long lastRun;
    private volatile long lastScan;
    /** Crash counters of the bases (see CrashInfo). */
    volatile String crashInfo;

    transient Persister persister;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getBasesVersion() {
        return basesVersion;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long time) {
        this.lastUpdateTime = time;
    }

    public boolean isCloudEnabled() {
        return cloudEnabled;
    }

    public void setProtectionEnabled(boolean enabled) {
        this.protectionEnabled = enabled;
    }

    public boolean isForced() {
        return forced;
    }

    public void markUpdateCompleted() {
        lastUpdateTime = System.currentTimeMillis();
        forced = false;
        save();
    }

    public void clearFailures() {
        updateFailures = 0;
        save();
    }

    public byte[] getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(byte[] fingerprint) {
        this.fingerprint = fingerprint;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(long time) {
        this.lastCheckTime = time;
    }

    public byte[] loadPacketData() {
        return packetData;
    }

    public void savePacketData(byte[] data) {
        this.packetData = data;
    }

    public void flush() {
        save();
    }

    public long getLastRun() {
        return lastRun;
    }

    public void setLastRun(long time) {
        this.lastRun = time;
    }

    public long getLastScan() {
        return lastScan;
    }

    public void setLastScan(long time) {
        this.lastScan = time;
    }

    public String getCrashInfo() {
        return crashInfo;
    }

    public void setCrashInfo(String crashInfo) {
        this.crashInfo = crashInfo;
    }

    /** Writes the record; a failure leaves the stored copy as it was. */
    public synchronized void save() {
        if (persister == null) {
            return;
        }
        try {
            persister.write(this);
        } catch (IOException ignored) {
        }
    }

    @Override
    public synchronized void load(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        short version = data.readShort();
        if (version != formatVersion) {
            throw new IOException("Unknown record version " + version);
        }
        uid = readString(data);
        String hash = readString(data);
        savedHash = hash != null ? hash : "";
        basesVersion = data.readInt();
        lastUpdateTime = data.readLong();
        protectionEnabled = data.readBoolean();
        cloudEnabled = data.readBoolean();
        forced = data.readBoolean();
        updateFailures = data.readInt();
        fingerprint = readBytes(data);
        lastCheckTime = data.readLong();
        packetData = readBytes(data);
        lastRun = data.readLong();
        lastScan = data.readLong();
        crashInfo = readString(data);
    }

    @Override
    public synchronized void save(OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeShort(formatVersion);
        writeString(data, uid);
        writeString(data, savedHash);
        data.writeInt(basesVersion);
        data.writeLong(lastUpdateTime);
        data.writeBoolean(protectionEnabled);
        data.writeBoolean(cloudEnabled);
        data.writeBoolean(forced);
        data.writeInt(updateFailures);
        writeBytes(data, fingerprint);
        data.writeLong(lastCheckTime);
        writeBytes(data, packetData);
        data.writeLong(lastRun);
        data.writeLong(lastScan);
        writeString(data, crashInfo);
        data.flush();
    }

    @Override
    public String toString() {
        return "app_record";
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }

    private static void writeBytes(DataOutputStream out, byte[] value) throws IOException {
        out.writeInt(value == null ? -1 : value.length);
        if (value != null) {
            out.write(value);
        }
    }
}
