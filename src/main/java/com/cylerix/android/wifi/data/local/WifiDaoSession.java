/*
 * Holds the one DAO for WifiDeviceMacInfo within a greenDAO session. The constructor copies the
 * master's configuration, gives the copy its own identity scope, builds the DAO and registers it
 * by entity class.
 */
package com.cylerix.android.wifi.data.local;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.cylerix.android.wifi.data.entity.WifiDeviceMacInfo;

public class WifiDaoSession extends AbstractDaoSession {

    private final DaoConfig macInfoDaoConfig;

    private final WifiDeviceMacInfoDao macInfoDao;

    public WifiDaoSession(Database db, IdentityScopeType type,
                          Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);

        // A copy is made so each session gets its own identity scope and the master's shared
        // configuration is not changed.
        macInfoDaoConfig = new DaoConfig(daoConfigMap.get(WifiDeviceMacInfoDao.class));
        macInfoDaoConfig.initIdentityScope(type);

        macInfoDao = new WifiDeviceMacInfoDao(macInfoDaoConfig, this);

        registerDao(WifiDeviceMacInfo.class, macInfoDao);
    }

    public WifiDeviceMacInfoDao getMacInfoDao() {
        return macInfoDao;
    }

}
