/*
 * Opens the greenDAO database and replaces the generated development helper's upgrade handling.
 * When the schema version rises, it hands twelve DAO classes to
 * GreenDaoCompatibleUpdateHelper.compatibleUpdate on the raw SQLiteDatabase. The Database-typed
 * upgrade overload is overridden with an empty body.
 */
package com.cylerix.android.phonecleaner.data.local.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cylerix.android.phonecleaner.data.local.AggregationGarbageModelDao;
import com.cylerix.android.phonecleaner.data.local.AggregationSpGarbageModelDao;
import com.cylerix.android.phonecleaner.data.local.AggregationWhitelistModelDao;
import com.cylerix.android.phonecleaner.data.local.AppNameCacheDao;
import com.cylerix.android.phonecleaner.data.local.DaoMaster;
import com.cylerix.android.phonecleaner.data.local.HotAppDao;
import com.cylerix.android.phonecleaner.data.local.InformationProtectionAppDao;
import com.cylerix.android.phonecleaner.data.local.InformationProtectionNotificationDao;
import com.cylerix.android.phonecleaner.data.local.MulteLanguageConfigDao;
import com.cylerix.android.phonecleaner.data.local.NotInterceptNotificationModelDao;
import com.cylerix.android.phonecleaner.data.local.NotificationCleanKeyDao;
import com.cylerix.android.phonecleaner.data.local.NotificationInfoDao;
import com.cylerix.android.phonecleaner.data.local.TrashWhiteListInfoDao;

import org.greenrobot.greendao.database.Database;

public class MyGreenDaoDbHelper extends DaoMaster.DevOpenHelper {

    public MyGreenDaoDbHelper(Context context, String name) {
        super(context, name);
    }

    public MyGreenDaoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Only a rise in version runs the migration; equal or falling versions skip it.
        if (oldVersion < newVersion) {
            Thread.currentThread().getName();
            GreenDaoCompatibleUpdateHelper greenDaoCompatibleUpdateHelper = new GreenDaoCompatibleUpdateHelper();
            // Both callbacks are empty, so the migration's failure messages and its success are
            // not acted on here.
            greenDaoCompatibleUpdateHelper.setCallBack(new GreenDaoCompatibleUpdateHelper.GreenDaoCompatibleUpdateCallBack() {
                @Override
                public void onFailedLog(String e) {
                }

                @Override
                public void onFinalSuccess() {
                }
            }).compatibleUpdate(db, NotificationInfoDao.class, MulteLanguageConfigDao.class, TrashWhiteListInfoDao.class,
                    InformationProtectionAppDao.class, InformationProtectionNotificationDao.class,
                    NotificationCleanKeyDao.class, NotInterceptNotificationModelDao.class, HotAppDao.class,
                    AggregationWhitelistModelDao.class, AggregationGarbageModelDao.class, AggregationSpGarbageModelDao.class,
                    AppNameCacheDao.class);
        }
    }

    /**
     * Empty body: nothing runs when the upgrade reaches this overload, including calls forwarded
     * from the base class.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

    }
}
