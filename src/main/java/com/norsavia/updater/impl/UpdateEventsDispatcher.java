package com.norsavia.updater.impl;

import com.norsavia.updater.UpdateEventListener;

import java.net.URL;
import java.nio.ByteBuffer;
import java.util.List;

import norsavia.core.CallStateCallback;
import norsavia.core.ParcelReader;
import norsavia.core.UpdateRequest;

/**
 * Receives the native updater's events during a run (event, result, server URL): keeps the run's
 * result code, the server it used and whether it was aborted, and passes each event on.
 */
public final class UpdateEventsDispatcher implements UpdateRequest.Handler {
    private final List<CallStateCallback> components;
    private final UpdateEventListener callback;
    public volatile URL url;
    public volatile byte resultCode;
    public volatile boolean aborted;

    public UpdateEventsDispatcher(List<CallStateCallback> components, UpdateEventListener callback) {
        this.components = components;
        this.callback = callback;
    }

    @Override
    public ByteBuffer handle(ParcelReader arguments) {
        int event = arguments.readInt();
        int result = arguments.readInt();
        String server = arguments.readString();
        if (server != null) {
            try {
                url = new URL(server);
            } catch (java.net.MalformedURLException ignored) {
            }
        }
        resultCode = (byte) result;
        if (callback != null && callback.onUpdateEvent(event, result)) {
            aborted = true;
        }
        return null;
    }
}
