package com.cylerix.android.phonecleaner.data.local.helper;

import com.cylerix.android.phonecleaner.data.local.DaoMaster;
import com.cylerix.android.phonecleaner.data.local.DaoSession;
import com.pelrivik.android.base.AppContext;

/**
 * Owns the app's one greenDAO session. The database is opened on first use, through
 * MyGreenDaoDbHelper, so that a schema upgrade keeps the stored rows.
 */
public class DaoManager {
    private static final String DB_NAME = "phone_cleaner.db";
    private static volatile DaoManager instance;
    private DaoSession daoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            MyGreenDaoDbHelper helper = new MyGreenDaoDbHelper(AppContext.getInstance().getContext(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
