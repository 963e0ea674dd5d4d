package com.norsavia.antivirus.impl;

import com.norsavia.statistics.KsnThreatStatProcessingMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import norsavia.core.Connection;
import norsavia.core.DataStore;
import norsavia.core.ParcelReader;
import norsavia.core.ParcelWriter;
import norsavia.core.RemoteRef;
import norsavia.core.ScanEventHandler;
import norsavia.core.ServiceConfig;
import norsavia.core.TelemetryAdapter;
import norsavia.core.Transport;
import norsavia.core.TransportFactory;
import norsavia.core.UpdateOptions;
import norsavia.core.UpdateRequest;
import norsavia.core.UpdateRequestFactory;
import norsavia.core.UpdateResult;

/**
 * The native engine's object scanner, bound through the SDK's IPC: proxy takes the scan
 * requests, and handlerRegistry gives the handles through which the native side reports each
 * scan's events.
 */
public final class AvObjectScanner {
    /** On-demand scans come from the user; on-access scans watch files as they change. */
    public enum ScannerType {
        OnDemand,
        OnAccess
    }

    public final UpdateOptions proxy;
    public final UpdateRequest handlerRegistry;
    private final RemoteRef remote;
    private final Connection connection;
    private volatile TelemetryAdapter telemetryAdapter;

    private AvObjectScanner(UpdateOptions proxy, RemoteRef remote, Connection connection) {
        this.proxy = proxy;
        this.remote = remote;
        this.connection = connection;
        this.handlerRegistry = UpdateRequestFactory.getInstance();
    }

    static AvObjectScanner create(DataStore dataStore, String name, ServiceConfig config, ScannerType type) {
        Transport transport = TransportFactory.create();
        Connection connection;
        try {
            connection = dataStore.connect(config.getEndpoint(), transport);
        } catch (IOException e) {
            throw new RuntimeException("Failed to connect scanner " + name, e);
        }
        RemoteRef remote = transport.bind(connection);
        UpdateOptions proxy = (UpdateOptions) remote.lookup("com.norsavia.antivirus.impl.AvObjectScanner");
        return new AvObjectScanner(proxy, remote, connection);
    }

    RemoteRef getRemote() {
        return remote;
    }

    void setScanMode(int scanMode) {
        ParcelWriter writer = proxy.createWriter();
        writer.writeInt(2);
        writer.writeInt(scanMode);
        writer.close();
    }

    void setPaused(boolean paused) {
        ParcelWriter writer = proxy.createWriter();
        writer.writeInt(3);
        writer.writeBoolean(paused);
        writer.close();
    }

    void setTelemetryListener(TelemetryAdapter adapter) {
        this.telemetryAdapter = adapter;
    }

    /**
     * The stream is written to the pipe file and scanned there; the file is removed after.
     */
    int scanStream(InputStream memory, String name, String pipePath, String cacheDir, ScanEventHandler handler,
                   KsnThreatStatProcessingMode processingMode) {
        File pipe = new File(pipePath);
        try {
            try (OutputStream out = new FileOutputStream(pipe)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = memory.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            UpdateResult handle = handlerRegistry.register(handler);
            ParcelWriter writer = proxy.createWriter();
            writer.writeInt(5);
            writer.writeInt(2);
            writer.writeString(pipe.getAbsolutePath());
            writer.writeHandle(handle);
            writer.writeInt(processingMode.getId());
            ParcelReader reader = writer.execute();
            handle.release();
            return reader.readBoolean() ? reader.readInt() : -19;
        } catch (IOException e) {
            return -4;
        } finally {
            pipe.delete();
        }
    }

    void release() {
        proxy.release();
        remote.release();
        connection.release();
    }
}
