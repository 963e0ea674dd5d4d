/*
 * Stand-in for the antivirus engine's native process (the native library that can't be had here).
 * It answers the SDK's IPC messages in-process: a message carries the target object's id in its
 * header (0 addresses the host itself, which binds objects by class name), then the command and
 * its arguments. The objects it serves are the object scanner (file, folder and self scans through
 * NativeObjectScanner), the cloud reputation facade (which reports the cloud unreachable), the
 * updater (no update server can be reached from here, so an update ends in a network error) and
 * the bases storage (lists the bases folder). Calls back into Java go through the Callback with
 * the handle the Java side passed.
 */
package com.kms.ksn.locator;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class NativeHost {
    /** Header layout: object id, session id, flags. */
    public static final int HEADER_SIZE = 12;
    /** Host commands. */
    public static final int HOST_BIND = 0;
    public static final int HOST_UNBIND = 1;
    /** Updater reply when no update server can be reached. */
    public static final int UPDATE_NETWORK_ERROR = -3;

    /** The Java side, called for handles it passed. */
    public interface Callback {
        ByteBuffer call(long handle, ByteBuffer arguments);
    }

    private static final NativeHost INSTANCE = new NativeHost();

    private final AtomicInteger ids = new AtomicInteger(1);
    private final Map<Integer, Object> objects = new ConcurrentHashMap<>();

    private NativeHost() {
    }

    public static NativeHost getInstance() {
        return INSTANCE;
    }

    /**
     * Handles one message and returns the reply body (tagged values), or null for a message that
     * has none.
     */
    public ByteBuffer transact(ByteBuffer message, Callback callback) {
        ByteBuffer in = message.duplicate().order(message.order());
        int objectId = in.getInt();
        in.getInt();
        in.getInt();
        List<Object> args = WireFormat.readAll(in);
        int command = args.isEmpty() ? -1 : (Integer) args.get(0);
        if (objectId == 0) {
            if (command == HOST_BIND) {
                int id = ids.getAndIncrement();
                objects.put(id, create((String) args.get(1)));
                return WireFormat.body(true, id);
            }
            if (command == HOST_UNBIND) {
                objects.remove((Integer) args.get(1));
            }
            return null;
        }
        Object target = objects.get(objectId);
        if (target instanceof NativeObjectScanner) {
            return scanner((NativeObjectScanner) target, command, args, callback);
        }
        if (target instanceof String) {
            return service((String) target, command, args, callback);
        }
        return WireFormat.body(false);
    }

    private Object create(String className) {
        if (className.endsWith("AvObjectScanner")) {
            String bases = ServiceLocator.getInstance().getBasesPath();
            return new NativeObjectScanner(bases != null ? bases : ".");
        }
        return className;
    }

    private ByteBuffer scanner(NativeObjectScanner scanner, int command, List<Object> args, final Callback callback) {
        switch (command) {
            case 0: {
                @SuppressWarnings("unchecked")
                List<String> masks = (List<String>) args.get(2);
                return WireFormat.body(true, scanner.countFiles((String) args.get(1), masks));
            }
            case 1: {
                @SuppressWarnings("unchecked")
                List<String> masks = (List<String>) args.get(3);
                final long handle = (Long) args.get(4);
                return WireFormat.body(true, scanner.scanFolder((String) args.get(2), masks, sink(callback, handle)));
            }
            case 2:
                scanner.setScanMode((Integer) args.get(1));
                return null;
            case 3:
                scanner.setPaused((Boolean) args.get(1));
                return null;
            case 5: {
                final long handle = (Long) args.get(3);
                return WireFormat.body(true, scanner.scanFile((String) args.get(2), sink(callback, handle)));
            }
            case 6:
                return WireFormat.body(true, scanner.isDirectory((String) args.get(1)));
            case 7:
                scanner.stop();
                return null;
            case 10:
                return WireFormat.body(true, selfScan(scanner));
            default:
                return WireFormat.body(false);
        }
    }

    /** -56 when the app's own package is on the threat list, else 0. */
    private static int selfScan(NativeObjectScanner scanner) {
        String[] strings = ServiceLocator.getInstance().getStringArgs();
        String sourceDir = strings.length > 12 ? strings[12] : null;
        if (sourceDir == null) {
            return 0;
        }
        try {
            return scanner.lookup(new File(sourceDir)) != null ? -56 : 0;
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    private static NativeObjectScanner.EventSink sink(final Callback callback, final long handle) {
        return new NativeObjectScanner.EventSink() {
            @Override
            public int onEvent(int eventType, int resultCode, String path, String virusName) {
                ByteBuffer reply = callback.call(handle, WireFormat.body(eventType, resultCode, path, virusName));
                Object action = reply == null ? null : WireFormat.read(reply);
                return action instanceof Integer ? (Integer) action : 0;
            }
        };
    }

    private ByteBuffer service(String className, int command, List<Object> args, Callback callback) {
        if (className.endsWith("UdsFacade") && command == 0) {
            return WireFormat.body(true, 0);
        }
        if (className.endsWith("UpdaterImpl") && command == 1) {
            // The run's events go to the handle the request carries: it ends (event 4) unable to
            // reach a server.
            for (Object arg : args) {
                if (arg instanceof Long) {
                    callback.call((Long) arg, WireFormat.body(4, UPDATE_NETWORK_ERROR, null));
                }
            }
            return WireFormat.body(UPDATE_NETWORK_ERROR);
        }
        if (command == 4) {
            File[] files = new File((String) args.get(1)).listFiles();
            List<Object> reply = new ArrayList<>();
            reply.add(files == null ? 0 : files.length);
            if (files != null) {
                for (File file : files) {
                    reply.add(file.isDirectory() ? 1 : 0);
                    reply.add(file.getAbsolutePath());
                }
            }
            return WireFormat.body(reply.toArray());
        }
        return WireFormat.body(false);
    }
}
