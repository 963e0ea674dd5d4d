package com.norsavia.shared;

import android.content.Context;

import com.norsavia.shared.persist.Persister;

import java.io.Serializable;

/**
 * Settings object kept through a Persister (see norsavia.core.ObjectStore); init runs after it
 * is created or read back.
 */
public abstract class GeneralSettingsStorage implements Serializable {
    private static final long serialVersionUID = 1L;

    protected GeneralSettingsStorage(Context context, Persister persister) {
        init(context, persister);
    }

    public abstract void init(Context context, Persister persister);
}
