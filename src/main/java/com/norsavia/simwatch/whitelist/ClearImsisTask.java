/*
 * Callable that empties the owning whitelist's list and reports true even when it was already
 * empty, so the caller always saves.
 */
package com.norsavia.simwatch.whitelist;

import java.util.concurrent.Callable;

class ClearImsisTask implements Callable<Boolean> {
    final ImsiWhitelist owner;

    ClearImsisTask(ImsiWhitelist owner) {
        this.owner = owner;
    }

    @Override
    public Boolean call() throws Exception {
        return clearAll();
    }

    public Boolean clearAll() throws Exception {
        owner.imsis.clear();
        return true;
    }
}
