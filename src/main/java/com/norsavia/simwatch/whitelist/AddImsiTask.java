/*
 * Callable that adds one IMSI to the owning whitelist's list when it is absent, returning whether
 * the list changed.
 */
package com.norsavia.simwatch.whitelist;

import java.util.concurrent.Callable;

class AddImsiTask implements Callable<Boolean> {
    final ImsiWhitelist owner;
    final String imsi;

    AddImsiTask(ImsiWhitelist owner, String imsi) {
        this.owner = owner;
        this.imsi = imsi;
    }

    @Override
    public Boolean call() throws Exception {
        return addIfAbsent();
    }

    public Boolean addIfAbsent() throws Exception {
        // Locking the list makes the check and the add one step against concurrent adds.
        synchronized (owner.imsis) {
            if (owner.imsis.contains(imsi)) {
                return false;
            }
            return owner.imsis.add(imsi);
        }
    }
}
