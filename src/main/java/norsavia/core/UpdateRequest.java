package norsavia.core;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Gateway between the SDK and the native process: hands out handles through which the native
 * side calls Java handlers back, resolves bound objects to their sessions, and opens component
 * archives for loading.
 */
public class UpdateRequest {
    /** Java code that the native side calls through a handle. */
    public interface Handler {
        /** Answers one call; the reply is tagged values, or null for none. */
        ByteBuffer handle(ParcelReader arguments);
    }

    /** Finds the session of a bound object. */
    public interface SessionResolver {
        SessionConfig resolve(UpdateResult result);
    }

    private static final AtomicLong HANDLES = new AtomicLong(0x10000);
    private static final Map<Long, Handler> HANDLERS = new ConcurrentHashMap<>();

    public final SessionResolver resolver = new SessionResolver() {
        @Override
        public SessionConfig resolve(UpdateResult result) {
            return result instanceof UpdateOptions ? ((UpdateOptions) result).config : null;
        }
    };

    /** A new handle for the handler; release the handle to drop it. */
    public UpdateResult register(Handler handler) {
        long id = HANDLES.incrementAndGet();
        HANDLERS.put(id, handler);
        return new UpdateResult(id);
    }

    /** Runs an update with its events going to the dispatcher; returns the dispatcher's handle. */
    public UpdateResult execute(com.norsavia.updater.impl.UpdateEventsDispatcher dispatcher) {
        return register(dispatcher);
    }

    /** A loader that binds the archive's components in the native process. */
    public ComponentLoader createLoader(ComponentArchive archive) {
        return new ComponentLoader(archive);
    }

    static Handler lookup(long handle) {
        return HANDLERS.get(handle);
    }

    static void unregister(long handle) {
        HANDLERS.remove(handle);
    }
}
