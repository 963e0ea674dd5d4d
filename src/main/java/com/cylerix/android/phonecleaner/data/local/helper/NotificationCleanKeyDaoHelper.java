/*
 * Stores NotificationCleanKey rows, matched by their Key column, through the greenDAO session held
 * by the shared DaoManager. Each public method wraps its single DAO call in a catch-all that
 * prints the stack trace and returns a fallback: -1 from insert, null from loadAll, query and
 * observableQuery, 0 from queryCount, and nothing from the void writers.
 */
package com.cylerix.android.phonecleaner.data.local.helper;

import com.cylerix.android.phonecleaner.data.local.NotificationCleanKeyDao;
import com.cylerix.android.phonecleaner.data.model.NotificationCleanKey;

import rx.Observable;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Notification Clean Key
 *
 */
public class NotificationCleanKeyDaoHelper {
  private DaoManager daoManager = DaoManager.getInstance();

  /**
   * No null guard or catch here; any failure propagates to the caller, and every caller in this
   * class runs it inside its own try block.
   */
  private NotificationCleanKeyDao getNotificationCleanKeyDao() {
	return daoManager.getDaoSession().getNotificationCleanKeyDao();
  }

  public long insert(NotificationCleanKey notificationCleanKey) {
	try {
	  // insertOrReplace returns the stored row's id and replaces a row with the same primary key;
	  // the -1 below is reached only when this throws.
	  return getNotificationCleanKeyDao().insertOrReplace(notificationCleanKey);
	} catch (Throwable e) {
	  e.printStackTrace();
	}
	return -1;
  }

  public void delete(NotificationCleanKey notificationCleanKey) {
	try {
	  getNotificationCleanKeyDao().delete(notificationCleanKey);
	} catch (Throwable e) {
	  e.printStackTrace();
	}
  }

  public List<NotificationCleanKey> loadAll() {
	try {
	  return getNotificationCleanKeyDao().loadAll();
	} catch (Throwable e) {
	  e.printStackTrace();
	}

	return null;
  }

  /**
   * Observable Query
   */

  public Observable<List<NotificationCleanKey>> observableQuery() {
	try {
	  // Observable that emits all keys as one list when subscribed; null if building it throws, so
	  // subscribers must check first.
	  return getNotificationCleanKeyDao().queryBuilder().rx().list();
	} catch (Throwable e) {
	  e.printStackTrace();
	  return null;
	}
  }

  /**
   * 查找key
   *
   * @param keyName
   */

  public NotificationCleanKey query(String keyName) {
	List<NotificationCleanKey> entities = null;
	try {
	  QueryBuilder<NotificationCleanKey> queryBuilder = getNotificationCleanKeyDao().queryBuilder();
	  queryBuilder.where(NotificationCleanKeyDao.Properties.Key.eq(keyName));
	  entities = queryBuilder.list();
	} catch (Throwable e) {
	  e.printStackTrace();
	}
	// The first of possibly several rows with the same key is returned; null covers both no match
	// and a failed query.
	return (entities == null || entities.isEmpty()) ? null : entities.get(0);
  }

  /**
   * 返回key的数量
   */

  public long queryCount() {
	try {
	  // Counts via the session's generic builder for the class; 0 also means the query failed.
	  return daoManager.getDaoSession().queryBuilder(NotificationCleanKey.class).count();
	} catch (Throwable e) {
	  e.printStackTrace();
	}
	return 0;
  }

  /**
   * 移除keyname
   *
   * @param keyName
   */
  public void remove(String keyName) {
	try {
	  WhereCondition where = NotificationCleanKeyDao.Properties.Key.eq(keyName);
	  QueryBuilder<NotificationCleanKey> queryBuilder = getNotificationCleanKeyDao().queryBuilder();
	  queryBuilder.where(where);
	  // One bulk SQL delete of every row with this key, without loading them; entities already
	  // cached in the session are not detached.
	  queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	} catch (Throwable e) {
	  e.printStackTrace();
	}
  }
}
