/*
 * Sets up the greenDAO schema for the MAC-prefix table. WifiDbHelperBase creates the table and a
 * unique descending index on MAC_HEAD when the database is first created. WifiDaoMaster registers
 * WifiDeviceMacInfoDao, so daoConfigMap holds its configuration. newSession then hands that map to
 * WifiDaoSession, which looks the configuration up by DAO class.
 */
package com.cylerix.android.wifi.data.local;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import common.lang.text.builder.KeyBuilder;

public class WifiDaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the open helper and to the master, so the two agree on the schema version.
     */
    public static final int SCHEMA_VERSION = 1;

    public static class WifiDbOpenHelper extends WifiDbHelperBase {
        public WifiDbOpenHelper(Context context, String name)
        {
            super(context, name);
        }
    }

    public static abstract class WifiDbHelperBase extends DatabaseOpenHelper {

        public WifiDbHelperBase(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Table and index are created without an "IF NOT EXISTS" clause
            db.execSQL(new StringBuilder().append("CREATE TABLE ").append("")
                    .append("\"WIFI_DEVICE_MAC_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MAC_HEAD\" TEXT,\"DEVICE_COMPANY_NAME\" TEXT);")
                    .toString());
            KeyBuilder.appendAndExec(new StringBuilder().append("CREATE UNIQUE INDEX "), "",
                    "IDX_WIFI_DEVICE_MAC_INFO_MAC_HEAD_DESC ON \"WIFI_DEVICE_MAC_INFO\" (\"MAC_HEAD\" DESC);", db);
        }
    }

    public WifiDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Without this registration, WifiDaoSession would find no configuration for
        // WifiDeviceMacInfoDao.
        registerDaoClass(WifiDeviceMacInfoDao.class);
    }

    @Override
    public WifiDaoSession newSession() {
        // The no-argument form uses session-scoped identity, so reads within one session reuse the
        // same entity objects.
        return new WifiDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new WifiDaoSession(db, type, daoConfigMap);
    }

}
