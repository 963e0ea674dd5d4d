package norsavia.core;

import android.content.Context;

/**
 * A session with the remote object the config names.
 */
final class SessionImpl implements Session {
    private final Context context;
    private final SessionConfig config;

    SessionImpl(Context context, SessionConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public SessionConfig getConfig() {
        return config;
    }
}
