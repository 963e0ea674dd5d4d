package com.cylerix.android.battery.data.local.manage;

import com.cylerix.android.battery.data.local.BatteryRecord;
import com.cylerix.android.battery.data.local.BatteryRecordDao;
import com.cylerix.android.phonecleaner.data.local.helper.DaoManager;

import java.util.List;

/**
 * The charge records that the battery health estimate keeps, in the app's database.
 */
public class BatteryRecordDaoHelper {
    private static final long ONE_WEEK = 7L * 24 * 60 * 60 * 1000;

    private BatteryRecordDao getDao() {
        return DaoManager.getInstance().getDaoSession().getBatteryRecordDao();
    }

    public void insertRecord(BatteryRecord record) {
        try {
            getDao().insert(record);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Newest first; null when the query fails. */
    public List<BatteryRecord> queryAllRecords() {
        try {
            return getDao().queryBuilder().orderDesc(BatteryRecordDao.Properties.Time).list();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The latest record, or null when there is none. */
    public BatteryRecord getLastChargeTime() {
        try {
            List<BatteryRecord> list = getDao().queryBuilder().orderDesc(BatteryRecordDao.Properties.Time).limit(1).list();
            return list.isEmpty() ? null : list.get(0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteOverOneWeek() {
        try {
            getDao().queryBuilder().where(BatteryRecordDao.Properties.Time.lt(System.currentTimeMillis() - ONE_WEEK))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
