/*
 * Keeps the persisted app-control settings: a black list and a white list of matching rules, plus
 * the current mode. newInstance loads an instance through an ObjectStore. init then replaces a
 * missing list with an empty one and a missing mode with BlackList, and records the Persister that
 * save writes through. save uses that recorded Persister, so init must run before save.
 */
package com.norsavia.appcontrol.impl;

import android.content.Context;

import com.norsavia.appcontrol.AppControlListener;
import com.norsavia.appcontrol.AppControlMode;
import com.norsavia.shared.GeneralSettingsStorage;
import com.norsavia.shared.persist.Persister;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import norsavia.core.ObjectStore;

/**
 * Storer for application lists
 */
public class AppControlStorage extends GeneralSettingsStorage
{
    /**
     * Transient, so it is not written out with the lists and mode; init must supply it again after
     * each load.
     */
    private transient Persister settings;
    private static final long serialVersionUID = 1L;
    /**
     * List of black application items.
     */
    private List<AppControlListener> mBlackList;
    /**
     * List of white application items.
     */
    private List<AppControlListener> mWhiteList;
    /**
     * Current protection mode.
     */
    private AppControlMode mMode;

    /**
     * Creates AppControlStorage
     */
    public AppControlStorage(Context context, Persister storage) {
        super(context, storage);
    }

    public static final AppControlStorage newInstance(Context context, Persister settings)
    {
        return (AppControlStorage) new ObjectStore<AppControlStorage>(settings).load(context, AppControlStorage.class);
    }

    /**
     * Returns the live list, not a copy; changes made through it are persisted only by the next
     * save.
     */
    public List<AppControlListener> getBlackList() {
        return mBlackList;
    }

    public AppControlMode getMode()
    {
        return mMode;
    }

    public List<AppControlListener> getWhiteList() {
        return mWhiteList;
    }

    @Override
    public void init(Context context, Persister settingsStorage) {
        // Defaults fill only null fields, so values restored from storage are kept.
        if(mBlackList == null)
        {
            mBlackList = new ArrayList<AppControlListener>();
        }
        if(mWhiteList == null)
        {
            mWhiteList = new ArrayList<AppControlListener>();
        }
        if(mMode == null)
        {
            mMode = AppControlMode.BlackList;
        }
        settings = settingsStorage;
    }

    /**
     * Saves the storage
     */
    public synchronized void save() throws IOException
    {
        new ObjectStore<AppControlStorage>(settings).save(this);
    }

    /**
     * Changes memory only; call save to persist.
     */
    public void setMode(AppControlMode mode)
    {
        mMode = mode;
    }

}
