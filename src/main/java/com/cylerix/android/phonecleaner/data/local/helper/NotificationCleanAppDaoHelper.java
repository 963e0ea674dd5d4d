/*
 * Wraps the greenDAO data access object for NotificationCleanApp rows, which are looked up and
 * removed by package name, behind calls that catch every Throwable. Each method gets the DAO from
 * the shared DaoManager session at call time and runs one operation. On failure it prints the
 * stack trace and returns a fallback: null for lookups, lists and the Observable, 0 for the count,
 * and nothing for writes. Callers therefore check results for null instead of catching exceptions.
 */
package com.cylerix.android.phonecleaner.data.local.helper;

import com.cylerix.android.phonecleaner.data.local.NotificationCleanAppDao;
import com.cylerix.android.phonecleaner.data.model.NotificationCleanApp;

import rx.Observable;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * DaoHelper for NotificationCleanApp
 *
 */
public class NotificationCleanAppDaoHelper {
  /**
   * Shared singleton; the session is read from it on every call rather than kept here, so each
   * method uses whatever session it holds at that moment.
   */
  private DaoManager daoManager = DaoManager.getInstance();

  /**
   * Gives null instead of throwing when the session or its DAO cannot be obtained; insert, delete
   * and loadAll test for that null before use.
   */
  private NotificationCleanAppDao getNotificationCleanAppDao() {
    NotificationCleanAppDao notificationCleanAppDao = null;
    try {
      notificationCleanAppDao = daoManager.getDaoSession().getNotificationCleanAppDao();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return notificationCleanAppDao;
  }

  /**
   * 插入应用信息
   *
   * @param notificationCleanApp
   */
  public void insert(NotificationCleanApp notificationCleanApp) {
    try {
      AbstractDao dao = getNotificationCleanAppDao();
      if (dao != null) {
        // insertOrReplace overwrites a row with the same primary key, so storing an app twice
        // neither duplicates it nor fails.
        dao.insertOrReplace(notificationCleanApp);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  public void delete(NotificationCleanApp notificationCleanApp) {
    try {
      AbstractDao dao = getNotificationCleanAppDao();
      if (dao != null) {
        dao.delete(notificationCleanApp);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /***
   * @return 返回所有应用信息
   */
  public List<NotificationCleanApp> loadAll() {
    // Stays null if the DAO is missing or loading throws, while an empty table gives an empty
    // list; callers can tell the two apart.
    List<NotificationCleanApp> list = null;
    try {
      AbstractDao dao = getNotificationCleanAppDao();
      if (dao != null) {
        list = dao.loadAll();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * 根据包名查询
   *
   * @param packageName PKG
   */

  public NotificationCleanApp query(String packageName) {
    List<NotificationCleanApp> entities = null;
    NotificationCleanApp information = null;
    try {
      // The getter is used without a null check here; a null DAO raises inside the try, and the
      // method then returns null.
      QueryBuilder<NotificationCleanApp> queryBuilder = getNotificationCleanAppDao().queryBuilder();
      queryBuilder.where(NotificationCleanAppDao.Properties.PackageName.eq(packageName));
      entities = queryBuilder.list();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // Several rows may share a package name; only the first one returned is used, and no match
    // yields null.
    if (entities != null && !entities.isEmpty()) {
      information = entities.get(0);
    }
    return information;
  }

  public long queryCount() {
    try {
      // Counts through the session's generic query builder for the entity class; an error reports
      // 0, which looks the same as an empty table.
      return daoManager.getDaoSession().queryBuilder(NotificationCleanApp.class).count();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * 删除PKG
   *
   * @param packageName PKG
   */
  public void remove(String packageName) {
    try {
      WhereCondition where = NotificationCleanAppDao.Properties.PackageName.eq(packageName);
      QueryBuilder<NotificationCleanApp> queryBuilder = getNotificationCleanAppDao().queryBuilder();
      queryBuilder.where(where);

      // Removes every row with this package name in one SQL DELETE without loading them; entities
      // already held in the session's identity scope are left in place.
      queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * 返回rxjava类型的notificationCleanApp列表
   */
  public Observable<List<NotificationCleanApp>> observableQueryNotifiedApp() {
    try {
      // Gives an RxJava Observable that emits the whole table as one list; null comes back if
      // building it fails, so check before subscribing.
      return getNotificationCleanAppDao().queryBuilder().rx().list();
    } catch (Throwable e) {
      e.printStackTrace();
      return null;
    }
  }

}
