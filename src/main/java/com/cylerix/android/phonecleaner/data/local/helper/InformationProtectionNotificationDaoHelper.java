/*
 * Stores and reads captured notification rows through the greenDAO session held by the shared
 * DaoManager. Each row carries a package name, a time, an isOld flag and an optional icon file
 * path. setUpMsgIsOld marks rows old, and that new/old split drives the counts and the two grouped
 * listings distinctNews and distinctList. The grouped listings run raw SQL that groups rows by
 * package name, then fetch one row per package with a further query. Deleting rows through delete
 * or deleteOneById also deletes the icon files their paths name, and most methods catch any
 * Throwable, print it and fall back to null, zero, false or a partial list.
 */
package com.cylerix.android.phonecleaner.data.local.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.cylerix.android.phonecleaner.data.local.DaoSession;
import com.cylerix.android.phonecleaner.data.local.InformationProtectionNotificationDao;
import com.cylerix.android.phonecleaner.data.model.InformationProtectionNotification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Holds no state of its own besides the DaoManager reference, and fetches the DaoSession again on
 * each call.
 */
public class InformationProtectionNotificationDaoHelper {
    private DaoManager daoManager = DaoManager.getInstance();

    /**
     * Yields each package name having at least one row with isOld = 0 exactly once, the package
     * with the latest such row first; e.g. rows (a, time 5), (b, time 9), (a, time 12) give a then
     * b, since MAX(time) is 12 for a and 9 for b. The table name is written out literally, so it
     * must match the name the generated DAO uses.
     */
    private static final String SQL_DISTINCT_NEWS = "SELECT "
            + InformationProtectionNotificationDao.Properties.PackageName.columnName
            + " FROM "
            + "INFORMATION_PROTECTION_NOTIFICATION"
            + " WHERE "
            + InformationProtectionNotificationDao.Properties.IsOld.columnName
            + " = 0"
            + " GROUP BY " + InformationProtectionNotificationDao.Properties.PackageName.columnName
            + " ORDER BY MAX(" + InformationProtectionNotificationDao.Properties.Time.columnName + ")" + " DESC";

    /**
     * Same grouping and ordering as SQL_DISTINCT_NEWS but over rows with isOld = 1; it feeds
     * distinctList.
     */
    private static final String SQL_DISTINCT = "SELECT "
            + InformationProtectionNotificationDao.Properties.PackageName.columnName
            + " FROM "
            + "INFORMATION_PROTECTION_NOTIFICATION"
            + " WHERE "
            + InformationProtectionNotificationDao.Properties.IsOld.columnName
            + " = 1"
            + " GROUP BY " + InformationProtectionNotificationDao.Properties.PackageName.columnName
            + " ORDER BY MAX(" + InformationProtectionNotificationDao.Properties.Time.columnName + ")" + " DESC";

    /**
     * Removes every row in one transaction; unlike delete it leaves icon files on disk, and it
     * does not catch exceptions, so a database error reaches the caller.
     */
    public void clearAllNote() {
        DaoSession daoSession = daoManager.getDaoSession();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoManager.getDaoSession().deleteAll(InformationProtectionNotification.class);
            }
        });
    }


    /**
     * Deletes each listed row's icon file first, then the rows in one batch transaction. A null or
     * empty list returns true at once, and the result is true even when a file or the batch delete
     * fails, since failures are only printed.
     */
    public boolean delete(List<InformationProtectionNotification> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        for (InformationProtectionNotification app : list) {
            if (!TextUtils.isEmpty(app.getIcon())){
                File file = new File(app.getIcon());
                try {
                    file.delete();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        try {
            daoManager.getDaoSession().getInformationProtectionNotificationDao().deleteInTx(list);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return true;
    }

    public boolean deleteOneById(Long id){
        List<InformationProtectionNotification> informationProtectionNotificationList = null;
        // Lookup and deletion sit in separate try blocks: a failed lookup leaves the list null,
        // and the method then returns false.
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class);

            qb.where(InformationProtectionNotificationDao.Properties.Id.eq(id));

            informationProtectionNotificationList = qb.list();
        }catch (Throwable e){
            e.printStackTrace();
        }
        try {
            // Only the first match is used; matching on the primary key yields at most one row.
            if (informationProtectionNotificationList != null && informationProtectionNotificationList.size() > 0) {
                InformationProtectionNotification notification = informationProtectionNotificationList.get(0);
                if (!TextUtils.isEmpty(notification.getIcon())) {
                    File file = new File(notification.getIcon());
                    try {
                        file.delete();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                // The row goes only after its icon file, so a failure here leaves a row whose icon
                // path may point to a deleted file.
                daoManager.getDaoSession().delete(notification);
                return true;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Returns all rows by ascending id, or null if the query throws.
     */
    public List<InformationProtectionNotification> queryAllNote() {
        List<InformationProtectionNotification> list = null;
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class);
            qb.orderAsc(InformationProtectionNotificationDao.Properties.Id);
            list = qb.list();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Rows of one package with the given isOld flag, earliest time first; null on failure.
     */
    public List<InformationProtectionNotification> queryNotesByPkg(String pkg,boolean isOld) {
        List<InformationProtectionNotification> list = null;
        try {
            QueryBuilder<InformationProtectionNotification> qb = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class);
            qb.where(InformationProtectionNotificationDao.Properties.PackageName.eq(pkg), InformationProtectionNotificationDao.Properties.IsOld.eq(isOld));
            qb.orderAsc(InformationProtectionNotificationDao.Properties.Time);
            list = qb.list();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Counts the package's rows whatever their isOld flag; 0 on failure, which looks the same as
     * no rows.
     */
    public long queryNoteCountByPkg(String pkg) {
        long count = 0;
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class);
            qb.where(InformationProtectionNotificationDao.Properties.PackageName.eq(pkg));
            count = qb.count();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same count limited to one isOld value.
     */
    public long queryNoteCountByPkg(String pkg,boolean isOld) {
        long count = 0;
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class);
            qb.where(InformationProtectionNotificationDao.Properties.PackageName.eq(pkg), InformationProtectionNotificationDao.Properties.IsOld.eq(isOld));
            count = qb.count();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the first row the query yields for the package and flag, or null. No order is set,
     * so which row of that package comes back is left to the database.
     */
    private InformationProtectionNotification queryNoteByPkg(String pkg,boolean isOld) {
        List<InformationProtectionNotification> list = null;
        try {
            QueryBuilder<InformationProtectionNotification> qb = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class);
            qb.where(InformationProtectionNotificationDao.Properties.PackageName.eq(pkg),InformationProtectionNotificationDao.Properties.IsOld.eq(isOld));
            list = qb.list();
        }catch (Throwable e){
            e.printStackTrace();
        }
        if ( list != null && list.size() > 0 ){
            return list.get(0);
        }
        return null;
    }

//------------------------------ distinct --------------------------------------

    public List<String> distinctNewsPkg() {
        // Collects the package names from SQL_DISTINCT_NEWS in its order; an empty list comes back
        // if the query fails or yields no rows.
        ArrayList<String> list = new ArrayList<>();
        Cursor c = null;
        try {
            // A failure here leaves c null, so the reading loop below is skipped.
            c = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_NEWS, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    list.add(c.getString(0));
                }
                while (c.moveToNext());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Runs whether or not reading threw, so the cursor is closed in both cases.
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    /**
     * Reads the grouped package names of new rows, then calls queryNoteByPkg(p, false) once per
     * name, giving one row per package in the SQL order. The result has one entry per name read,
     * and an entry is null when its lookup fails.
     */
    public List<InformationProtectionNotification> distinctNews() {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<InformationProtectionNotification> returnList = new ArrayList<>();
        Cursor c = null;
        try {
            c = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_NEWS, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    list.add(c.getString(0));
                    c.getString(0);
                }
                while (c.moveToNext());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // One extra query per package, so n packages cost n + 1 queries; e.g. 3 packages make 4.
        for (String p : list){
            returnList.add(queryNoteByPkg(p,false));
        }

        int as = returnList.size();
        return  returnList;
    }

    /**
     * Same two-step listing as distinctNews for rows already marked old, using SQL_DISTINCT and
     * isOld true.
     */
    public List<InformationProtectionNotification> distinctList() {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<InformationProtectionNotification> returnList = new ArrayList<>();
        Cursor c = null;
        try {
            c = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    list.add(c.getString(0));
                    c.getString(0);
                }
                while (c.moveToNext());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        for (String p : list){
            returnList.add(queryNoteByPkg(p,true));
        }
        return  returnList;
    }


    /**
     * Returns the row with the lowest id among those with the given flag, or null when none match
     * or the query throws; limit(1) fetches only that row.
     */
    public InformationProtectionNotification queryNewInfo(boolean isOld) {
        List<InformationProtectionNotification> list = null;
        try {
            QueryBuilder<InformationProtectionNotification> qb = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class);
            qb.where(InformationProtectionNotificationDao.Properties.IsOld.eq(isOld));
            qb.orderAsc(InformationProtectionNotificationDao.Properties.Id);
            qb.limit(1);
            list = qb.list();
        }catch (Throwable e){
            e.printStackTrace();
        }
        if ( list != null && list.size() > 0 ){
            return list.get(0);
        }
        return null;
    }

    /**
     * Total row count, new and old; 0 on failure.
     */
    public long queryCount() {
        long count = 0;
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class);
            count = qb.count();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Loads all rows through greenDAO's Rx query and, in the subscriber, marks each one old and
     * saves it with a separate update, not in one transaction. The updates happen in the
     * subscriber, so callers should not rely on them being done when this method returns.
     */
    public void setUpMsgIsOld(){
        try {
            QueryBuilder<InformationProtectionNotification> qb = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class);
            qb.rx()
                    .list()
                    .subscribe(list -> {
                        for (InformationProtectionNotification info : list) {
                            info.setIsOld(true);
                            updateInformationProtectionNotification(info);
                        }
                    }, throwable -> {
                        throwable.toString();
                    });
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }


    /**
     * Writes the changed entity back by its primary key; failures are printed and otherwise
     * ignored.
     */
    private void updateInformationProtectionNotification(final InformationProtectionNotification informationProtectionNotification){
        try {
            DaoSession daoSession = daoManager.getDaoSession();
            InformationProtectionNotificationDao informationProtectionNotificationDao = daoSession.getInformationProtectionNotificationDao();
            informationProtectionNotificationDao.update(informationProtectionNotification);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Counts rows not yet marked old; unlike the other counts it has no catch, so a database error
     * reaches the caller.
     */
    public long queryNewCount() {
        QueryBuilder qb = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class);

        qb.where(InformationProtectionNotificationDao.Properties.IsOld.eq(false));
        return qb.count();

    }


    /**
     * Returns whether the DAO gave a row id other than -1; an exception, such as a primary-key
     * clash, yields false.
     */
    public boolean insertLocalApp(InformationProtectionNotification informationProtectionNotification) {
        try {
            return daoManager.getDaoSession().getInformationProtectionNotificationDao().insert(informationProtectionNotification) != -1;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * True when any row exists, new or old; false also when the count throws.
     */
    public boolean hasMsg() {
        try {
            long size = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class).count();
            return size > 0;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when at least one row is not marked old; false also when the count throws.
     */
    public boolean hasNewMsg() {
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class);
            qb.where(InformationProtectionNotificationDao.Properties.IsOld.eq(false));
            return qb.count() > 0;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }
}
