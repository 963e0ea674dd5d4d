package com.dorrarex.components.financialcategorizer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import norsavia.core.AppContextHolder;
import norsavia.core.ConfigStore;

/**
 * The financial app categorizer: set up on the folder of its bases, which an update may replace
 * only while the update lock is not held.
 */
public final class FinancialCategorizer {
    private static volatile FinancialCategorizer instance;

    public final ReentrantLock updateLock = new ReentrantLock();
    public final ConfigStore settings = ConfigStore.getInstance();
    public final File dataDir;
    private volatile String basesPath;

    private FinancialCategorizer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static FinancialCategorizer getInstance() {
        if (instance == null) {
            synchronized (FinancialCategorizer.class) {
                if (instance == null) {
                    instance = new FinancialCategorizer(AppContextHolder.getAppContext().getDir("fincat", 0));
                }
            }
        }
        return instance;
    }

    public void lockUpdateNative(ReentrantLock lock) {
        lock.lock();
    }

    public void unlockUpdateNative(ReentrantLock lock) {
        lock.unlock();
    }

    /** Takes the bases in the folder given; a missing folder is an error. */
    public void initialize(ConfigStore settings, String path) throws IOException {
        if (!new File(path).isDirectory()) {
            throw new IOException("No categorizer bases in " + path);
        }
        basesPath = path;
    }
}
