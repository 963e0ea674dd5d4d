/*
 * Callable that always reports a change, so running it through the whitelist's runAndPersist saves
 * the list unchanged.
 */
package com.norsavia.simwatch.whitelist;

import java.util.concurrent.Callable;

class AlwaysTrueTask implements Callable<Boolean> {
    ImsiWhitelist owner;

    AlwaysTrueTask(ImsiWhitelist owner) {
        // no-op
    }

    @Override
    public Boolean call() throws Exception {
        return alwaysTrue();
    }

    public Boolean alwaysTrue() {
        return Boolean.TRUE;
    }
}
