package com.cylerix.android.wifi.data.local.dao;

import com.cylerix.android.wifi.data.entity.WifiDeviceMacInfo;
import com.cylerix.android.wifi.data.local.WifiDaoMaster;
import com.cylerix.android.wifi.data.local.WifiDaoSession;
import com.cylerix.android.wifi.data.local.WifiDeviceMacInfoDao;
import com.pelrivik.android.base.AppContext;

import java.util.List;

/**
 * The MAC-prefix to vendor table of the wifi module, in its own database.
 */
public class MacVendorDao {
    private static final String DB_NAME = "wifi_mac.db";
    private static WifiDaoSession daoSession;

    public synchronized WifiDeviceMacInfoDao getDao() {
        if (daoSession == null) {
            WifiDaoMaster.WifiDbOpenHelper helper = new WifiDaoMaster.WifiDbOpenHelper(AppContext.getInstance().getContext(), DB_NAME);
            daoSession = new WifiDaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession.getMacInfoDao();
    }

    public long count() {
        return getDao().count();
    }

    /** The vendor of a 6-hex-digit MAC prefix (LIKE: either case), or "" when it is not known. */
    public String queryDeviceCompanyName(String macHead) {
        List<WifiDeviceMacInfo> list = getDao().queryBuilder()
                .where(WifiDeviceMacInfoDao.Properties.MacHead.like(macHead)).limit(1).list();
        return list.isEmpty() ? "" : list.get(0).getDeviceCompanyName();
    }
}
