/*
 * Callable that removes the first occurrence of one IMSI from the owning whitelist's list; its
 * result, true only if something was removed, decides whether the caller saves.
 */
package com.norsavia.simwatch.whitelist;

import java.util.concurrent.Callable;

class RemoveImsiTask implements Callable<Boolean> {
    final ImsiWhitelist owner;
    final String imsi;

    RemoveImsiTask(ImsiWhitelist owner, String imsi) {
        this.owner = owner;
        this.imsi = imsi;
    }

    @Override
    public Boolean call() throws Exception {
        return removeImsi();
    }

    public Boolean removeImsi() throws Exception {
        return owner.imsis.remove(imsi);
    }
}
