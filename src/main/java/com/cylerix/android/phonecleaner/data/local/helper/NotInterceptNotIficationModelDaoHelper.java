/*
 * Manages stored not-intercepted notification records through the shared DaoManager's greenDAO
 * session: inserting, counting in total, by package and by time after a start point, listing and
 * deleting. Every public method catches any Throwable, prints it and falls back to 0, null, false
 * or, for delete, true. There are two ways to empty the table: clearAllData deletes everything in
 * one transaction without loading rows, while deleteALL first loads all rows and then
 * batch-deletes them through delete.
 */
package com.cylerix.android.phonecleaner.data.local.helper;

import com.cylerix.android.phonecleaner.data.local.DaoSession;
import com.cylerix.android.phonecleaner.data.local.NotInterceptNotificationModelDao;
import com.cylerix.android.phonecleaner.data.model.NotInterceptNotificationModel;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class NotInterceptNotIficationModelDaoHelper {
    private DaoManager daoManager = DaoManager.getInstance();

    /**
     * Saves changes to an existing row by its primary key; failures are printed and otherwise
     * ignored.
     */
    private void updateNotInterceptNotificationModel(final NotInterceptNotificationModel informationProtectionNotification){
        try {
            DaoSession daoSession = daoManager.getDaoSession();
            NotInterceptNotificationModelDao  notInterceptNotificationModelDao = daoSession.getNotInterceptNotificationModelDao();
            notInterceptNotificationModelDao.update(informationProtectionNotification);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Deletes all rows inside runInTx without loading them into memory.
     */
    public void clearAllData() {
        try {
            DaoSession daoSession = daoManager.getDaoSession();
            daoSession.runInTx(() -> daoManager.getDaoSession().deleteAll(NotInterceptNotificationModel.class));
        } catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * Null or empty lists return true without touching the database; otherwise deleteInTx removes
     * the listed rows in one transaction. The result is true even when that fails, so it tells
     * nothing about success.
     */
    public boolean delete(List<NotInterceptNotificationModel> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        try {
            daoManager.getDaoSession().getNotInterceptNotificationModelDao().deleteInTx(list);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return true;
    }

    /**
     * Loads every row into memory and passes the list to delete, ending with an empty table like
     * clearAllData but at the cost of reading all rows first.
     */
    public void deleteALL() {
        try {
            List<NotInterceptNotificationModel> list = null;
            list = daoManager.getDaoSession().queryBuilder(NotInterceptNotificationModel.class).list();
            delete(list);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * All rows by ascending id; null on failure.
     */
    public List<NotInterceptNotificationModel> queryAll() {
        List<NotInterceptNotificationModel> list = null;
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(NotInterceptNotificationModel.class);
            qb.orderAsc(NotInterceptNotificationModelDao.Properties.Id);
            list = qb.list();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Rows for one package at any time; 0 on failure.
     */
    public long queryCountByPackageName(String packageName) {
        long count = 0;
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(NotInterceptNotificationModel.class);
            qb.where(NotInterceptNotificationModelDao.Properties.PackageName.eq(packageName));
            count = qb.count();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts a package's rows whose time is strictly greater than startTime; e.g. with startTime
     * 1000 a row at 1000 is left out and one at 1001 counts.
     */
    public long queryCountByPackageNameAndStartTime(String packageName,long startTime) {
        long count = 0;
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(NotInterceptNotificationModel.class);
            qb.where(NotInterceptNotificationModelDao.Properties.PackageName.eq(packageName)
                    ,NotInterceptNotificationModelDao.Properties.Time.gt(startTime));
            count = qb.count();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same strict time filter across all packages.
     */
    public long queryCountByStartTime(long startTime) {
        long count = 0;
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(NotInterceptNotificationModel.class);
            qb.where(NotInterceptNotificationModelDao.Properties.Time.gt(startTime));
            count = qb.count();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Total row count; 0 on failure.
     */
    public long queryCount() {
        long count = 0;
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(NotInterceptNotificationModel.class);
            count = qb.count();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * True when insert returns a row id other than -1; false if it throws.
     */
    public boolean insert(NotInterceptNotificationModel informationProtectionNotification) {
        try {
            return daoManager.getDaoSession().getNotInterceptNotificationModelDao().insert(informationProtectionNotification) != -1;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * True if the table has any row; false also when the count throws.
     */
    public boolean hasMsg() {
        try {
            long size = daoManager.getDaoSession().queryBuilder(NotInterceptNotificationModel.class).count();
            return size > 0;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

}
