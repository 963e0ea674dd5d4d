package norsavia.core;

import com.norsavia.shared.persist.Persister;

import java.io.IOException;

/**
 * The process's one AppRecord, read through the persister on first use.
 */
public final class CacheRegistry extends AppRecord {
    private static volatile Persister defaultPersister;
    private static volatile CacheRegistry instance;

    private CacheRegistry() {
    }

    /** Later records are read and written through this persister. */
    public static synchronized void setPersister(Persister persister) {
        defaultPersister = persister;
        instance = null;
    }

    public static CacheRegistry getInstance() {
        if (instance == null) {
            synchronized (CacheRegistry.class) {
                if (instance == null) {
                    CacheRegistry record = new CacheRegistry();
                    record.persister = defaultPersister;
                    if (record.persister != null) {
                        try {
                            record.persister.read(record);
                        } catch (IOException ignored) {
                        }
                    }
                    instance = record;
                }
            }
        }
        return instance;
    }

    public static AppRecord getAppRecord() {
        return getInstance();
    }

    public static AppRecord getRecord() {
        return getInstance();
    }

    public static AppRecord getCache() {
        return getInstance();
    }

    public static AppRecord getStatisticsRecord() {
        return getInstance();
    }
}
