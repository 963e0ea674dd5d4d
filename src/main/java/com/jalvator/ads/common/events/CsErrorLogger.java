package com.jalvator.ads.common.events;

import android.os.Bundle;

/**
 * Where CloudSmith errors are logged, when the app sets a logger.
 */
public class CsErrorLogger {
    private static final CsErrorLogger INSTANCE = new CsErrorLogger();
    private Logger logger;

    public interface Logger {
        void logEvent(String event, Bundle params);
    }

    public static CsErrorLogger getInstance() {
        return INSTANCE;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }
}
