/*
 * Reads and writes NotificationInfo rows for a single source type, so subclasses can split the one
 * table by overriding getSourceType, which returns 0 here. Each builder query appends
 * getSourceTypeWhere, and the three raw SQL strings splice in the same value when an instance is
 * built. Rows carry an IsOld flag: setUpMsgIsOld marks every row of the type as old, and the
 * distinct, count and per-package queries split results by it. Errors are caught and printed,
 * falling back to false, 0, null or an empty list. Deletes also remove the icon file each row
 * names.
 */
package com.cylerix.android.phonecleaner.data.local.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.cylerix.android.phonecleaner.data.local.NotificationInfoDao;
import com.cylerix.android.phonecleaner.data.model.NotificationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class NotificationDaoHelper {
  /**
   * Package names with at least one old row of this source type. IsOld is compared with 1 because
   * greenDAO stores booleans as integers.
   */
  private final String SQL_DISTINCT =
      "SELECT DISTINCT " + NotificationInfoDao.Properties.PackageName.columnName + " FROM "
          + "NOTIFICATION_INFO" + " WHERE " + NotificationInfoDao.Properties.IsOld.columnName
          + " = 1 AND " + NotificationInfoDao.Properties.SourceType.columnName + " = " + getSourceType()
          + " ORDER BY " + NotificationInfoDao.Properties.Time.columnName + " DESC";
  /**
   * Package names with new rows (IsOld = 0), one per package through GROUP BY, sorted by each
   * package's latest Time. Example: new rows (a, 5), (b, 9), (a, 12) give a first, since its
   * maximum 12 beats 9, then b.
   */
  private final String SQL_DISTINCT_NEWS = "SELECT " + NotificationInfoDao.Properties.PackageName.columnName
      + " FROM " + "NOTIFICATION_INFO" + " WHERE "
      + NotificationInfoDao.Properties.IsOld.columnName + " = 0  AND "
      + NotificationInfoDao.Properties.SourceType.columnName + " = " + getSourceType()
      + " GROUP BY " + NotificationInfoDao.Properties.PackageName.columnName + " ORDER BY MAX("
      + NotificationInfoDao.Properties.Time.columnName + ") DESC";
  /**
   * Same grouping and newest-first ordering as the news query, but over every row of this source
   * type whatever its IsOld flag.
   */
  private final String SQL_DISTINCT_ALL = "SELECT " + NotificationInfoDao.Properties.PackageName.columnName
      + " FROM " + "NOTIFICATION_INFO" + " WHERE "
      + NotificationInfoDao.Properties.SourceType.columnName + " = " + getSourceType()
      + " GROUP BY " + NotificationInfoDao.Properties.PackageName.columnName + " ORDER BY MAX("
      + NotificationInfoDao.Properties.Time.columnName + ") DESC";
  private DaoManager daoManager;

  public NotificationDaoHelper() {
    daoManager = DaoManager.getInstance();
  }

  /**
   * Selects which part of NOTIFICATION_INFO this helper sees. The SQL field initializers call it
   * during construction, before any subclass fields are set, so an override must return a value
   * that does not depend on subclass fields.
   */
  protected int getSourceType() {
    return 0;
  }

  /***
   * 是否有新消息
   */
  public boolean hasNewMsg() {
    long total = 0;
    try {
      QueryBuilder<NotificationInfo> queryBuilder =
          daoManager.getDaoSession().queryBuilder(NotificationInfo.class);
      // Both conditions are ANDed: rows not yet old and of this source type. An error counts as no
      // new messages.
      queryBuilder.where(NotificationInfoDao.Properties.IsOld.eq(false), getSourceTypeWhere());
      total = queryBuilder.count();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return total > 0;
  }

  /**
   * 是否有消息
   */
  public boolean hasMsg() {
    long total = 0;
    try {
      QueryBuilder<NotificationInfo> queryBuilder =
          daoManager.getDaoSession().queryBuilder(NotificationInfo.class);
      // Counts every row of this source type, old or new; an error gives false.
      queryBuilder.where(getSourceTypeWhere());
      total = queryBuilder.count();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return total > 0;
  }

  /**
   * 将Old置位为true
   */
  public void setUpMsgIsOld() {
    try {
      QueryBuilder<NotificationInfo> queryBuilder =
          daoManager.getDaoSession().queryBuilder(NotificationInfo.class);
      queryBuilder.where(getSourceTypeWhere());

      // The loop runs in the subscriber when the Observable emits, so it may finish after this
      // method returns. Every row of the type is rewritten, including ones already old, and each
      // row is updated separately rather than in one transaction.
      queryBuilder.rx().list().subscribe(list -> {
            for (NotificationInfo info : list) {
              info.setIsOld(true);
              updateNotificationInfo(info);
            }
          },
          throwable -> {
            throwable.toString();
          });
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /***
   * 更新Info
   *
   * @param newsInfo
   */
  private void updateNotificationInfo(NotificationInfo newsInfo) {
    NotificationInfoDao notificationInfoDao = null;
    try {
      notificationInfoDao = daoManager.getDaoSession().getNotificationInfoDao();
      // update matches by primary key, so the entity must have been loaded from this table with
      // its Id set.
      notificationInfoDao.update(newsInfo);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * 不重复的包名
   */
  public List<NotificationInfo> distinctList() {
    Cursor cursor = null;
    ArrayList<String> pkgNameList = new ArrayList<>();
    ArrayList<NotificationInfo> infoArrayList = new ArrayList<>();
    try {
      // Two steps: the raw SQL gives the package names, then queryNoteByPkg fetches one old row
      // for each. A failed lookup adds null, so list entries can be null.
      cursor = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT, null);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    try {
      // moveToFirst is false on an empty result, which skips the loop; finally closes the cursor
      // even if reading throws.
      if (cursor != null && cursor.moveToFirst()) {
        do {
          pkgNameList.add(cursor.getString(0));
          cursor.getString(0);
        } while (cursor.moveToNext());
      }
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    // query
    if (!pkgNameList.isEmpty()) {
      for (String pkgName : pkgNameList) {
        // true picks old rows, matching the SQL's IsOld = 1 filter; the list keeps the package
        // order the SQL returned.
        NotificationInfo notificationInfo = queryNoteByPkg(pkgName, true);
        infoArrayList.add(notificationInfo);
      }
    }

    return infoArrayList;
  }

  /**
   * 消息发生更新的app
   */
  public List<NotificationInfo> distinctNews() {
    Cursor cursor = null;
    ArrayList<String> pkgNameList = new ArrayList<>();
    ArrayList<NotificationInfo> infoArrayList = new ArrayList<>();
    try {
      // Same two steps over SQL_DISTINCT_NEWS: each package is paired with one of its new rows,
      // ordered by its most recent new notification.
      cursor = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_NEWS, null);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    try {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          pkgNameList.add(cursor.getString(0));
          cursor.getString(0);
        } while (cursor.moveToNext());
      }
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    if (!pkgNameList.isEmpty()) {
      for (String pkgName : pkgNameList) {
        NotificationInfo notificationInfo = queryNoteByPkg(pkgName, false);
        infoArrayList.add(notificationInfo);
      }
    }
    infoArrayList.size();
    return infoArrayList;
  }

  public ArrayList<String> distinctNewsPkg() {
    Cursor cursor = null;
    ArrayList<String> list = new ArrayList<>();
    try {
      // Only the names from the news query. If rawQuery throws, the cursor stays null, the catch
      // runs, and the empty list is returned.
      cursor = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_NEWS, null);
      if (cursor.moveToFirst()) {
        do {
          list.add(cursor.getString(0));
        } while (cursor.moveToNext());
      }
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return list;
  }

  public List<String> distinctAllPkg() {
    Cursor cursor = null;
    ArrayList<String> list = new ArrayList<>();
    try {
      // Every package of this source type, most recently active first; empty on error.
      cursor = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_ALL, null);
      if (cursor.moveToFirst()) {
        do {
          list.add(cursor.getString(0));
        } while (cursor.moveToNext());
      }
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return list;
  }

  /**
   * 查询消息总数量
   */
  public long queryCount() {
    try {
      QueryBuilder<NotificationInfo> queryBuilder =
          daoManager.getDaoSession().queryBuilder(NotificationInfo.class);
      queryBuilder.where(getSourceTypeWhere());
      // Total rows of this source type, old and new; 0 also signals failure.
      return queryBuilder.count();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return 0;
  }


  public NotificationInfo queryNewInfo(boolean isOld) {
    List<NotificationInfo> entities = null;
    try {
      QueryBuilder<NotificationInfo> queryBuilder =
          daoManager.getDaoSession().queryBuilder(NotificationInfo.class);
      // Among rows whose IsOld equals the argument, ordering by Id ascending with limit 1 returns
      // the one with the lowest Id, or null if none or on error.
      queryBuilder.where(NotificationInfoDao.Properties.IsOld.eq(isOld), getSourceTypeWhere());
      queryBuilder.orderAsc(NotificationInfoDao.Properties.Id);
      queryBuilder.limit(1);
      entities = queryBuilder.list();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    if (entities != null && !entities.isEmpty()) {
      return entities.get(0);
    }
    return null;
  }


  public long queryNewCount() {
    try {
      QueryBuilder<NotificationInfo> queryBuilder =
          daoManager.getDaoSession().queryBuilder(NotificationInfo.class);
      // Same filter as hasNewMsg, but it returns the number of new rows.
      queryBuilder.where(NotificationInfoDao.Properties.IsOld.eq(false), getSourceTypeWhere());
      return queryBuilder.count();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return 0;
  }

  public long queryNoteCountByPkg(String packageName) {
    try {
      QueryBuilder<NotificationInfo> queryBuilder =
          daoManager.getDaoSession().queryBuilder(NotificationInfo.class);
      // Counts one package's rows of this source type, old and new together.
      queryBuilder.where(NotificationInfoDao.Properties.PackageName.eq(packageName),
          getSourceTypeWhere());
      return queryBuilder.count();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return 0;
  }

  public long queryNoteCountByPkg(String packageName, boolean isOld) {
    try {
      QueryBuilder<NotificationInfo> queryBuilder =
          daoManager.getDaoSession().queryBuilder(NotificationInfo.class);
      // Narrows the count further to rows whose IsOld matches the argument.
      queryBuilder.where(NotificationInfoDao.Properties.PackageName.eq(packageName),
          NotificationInfoDao.Properties.IsOld.eq(isOld),
          getSourceTypeWhere());
      return queryBuilder.count();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return 0;
  }

  public List<NotificationInfo> queryAllNote() {
    List<NotificationInfo> entities = null;
    try {
      QueryBuilder<NotificationInfo> queryBuilder =
          daoManager.getDaoSession().queryBuilder(NotificationInfo.class);
      queryBuilder.where(getSourceTypeWhere());
      queryBuilder.orderAsc(NotificationInfoDao.Properties.Id);
      // Sorted by Id. null means the query failed; an empty list means there are no rows.
      entities = queryBuilder.list();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return entities;
  }

  public List<NotificationInfo> queryNotesByPkg(String packageName, boolean isOld) {
    List<NotificationInfo> entities = null;
    try {
      QueryBuilder<NotificationInfo> queryBuilder =
          daoManager.getDaoSession().queryBuilder(NotificationInfo.class);
      queryBuilder.where(NotificationInfoDao.Properties.PackageName.eq(packageName),
          NotificationInfoDao.Properties.IsOld.eq(isOld),
          getSourceTypeWhere());
      // Oldest first by Time; null on failure.
      queryBuilder.orderAsc(NotificationInfoDao.Properties.Time);
      entities = queryBuilder.list();
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return entities;
  }

  /**
   * 删除指定的消息
   * 始终返回true
   */
  public boolean delete(List<NotificationInfo> infoList) {
    if (infoList != null && !infoList.isEmpty()) {
      //删除图标
      for (NotificationInfo notificationInfo : infoList) {
        if (!TextUtils.isEmpty(notificationInfo.getIcon())) {
          File file = new File(notificationInfo.getIcon());
          try {
            file.delete();
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
      }

      //删除list
      try {
        // Removes all given rows in one transaction, matched by key.
        daoManager.getDaoSession().getNotificationInfoDao().deleteInTx(infoList);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    return true;
  }

  public boolean deleteOneById(Long id) {
    boolean flag = false;
    try {
      QueryBuilder<NotificationInfo> queryBuilder =
          daoManager.getDaoSession().queryBuilder(NotificationInfo.class);
      // The source-type condition means an id that belongs to another source type is not found,
      // and false is returned.
      queryBuilder.where(NotificationInfoDao.Properties.Id.eq(id), getSourceTypeWhere());
      List<NotificationInfo> entities = queryBuilder.list();
      if (entities != null && entities.size() > 0) {
        NotificationInfo notificationInfo = entities.get(0);
        //删除图标
        if (!TextUtils.isEmpty(notificationInfo.getIcon())) {
          File file = new File(notificationInfo.getIcon());
          try {
            file.delete();
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
        daoManager.getDaoSession().delete(notificationInfo);
        // Set only after the row delete returned without throwing; icon-file errors are caught
        // above and do not affect it.
        flag = true;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return flag;
  }

  /***
   * 将普通消息增加到数据库
   *
   * @param icon icon文件
   */
  public boolean insertLocalApp(String packageName, String appName,
      String info,
      String icon, long time, String shortCup) {
    boolean res = false;
    try {
      NotificationInfoDao notificationInfoDao =
          daoManager.getDaoSession().getNotificationInfoDao();
      // insert returns the new row id; either -1 or an exception yields false.
      long insert =
          notificationInfoDao.insert(
              new NotificationInfo(packageName, appName, info, icon, time, shortCup,
                  getSourceType()));
      if (insert != -1) {
        res = true;
      }
    } catch (Throwable e) {
      e.printStackTrace();
      return false;
    }
    return res;
  }


  @Deprecated
  public boolean insertLocalApp(NotificationInfo notificationInfo) {
    try {
      NotificationInfoDao notificationInfoDao =
          daoManager.getDaoSession().getNotificationInfoDao();
      // Inserts the entity as given, with whatever source type it already carries.
      long insert = notificationInfoDao.insert(notificationInfo);
      return insert != -1;
    } catch (Throwable e) {
      e.printStackTrace();
      return false;
    }
  }

  /***
   * 根据包名查询第一条PKG消息
   *
   * @param packageName
   */
  private NotificationInfo queryNoteByPkg(String packageName, boolean isOld) {
    List<NotificationInfo> entities = null;
    try {
      QueryBuilder<NotificationInfo> queryBuilder =
          daoManager.getDaoSession().queryBuilder(NotificationInfo.class);
      // No ORDER BY here, so the row that comes first is whatever order SQLite returns for these
      // three conditions.
      queryBuilder.where(NotificationInfoDao.Properties.PackageName.eq(packageName),
          NotificationInfoDao.Properties.IsOld.eq(isOld),
          getSourceTypeWhere());
      entities = queryBuilder.list();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    if (entities != null && entities.size() > 0) {
      return entities.get(0);
    }

    return null;
  }

  public WhereCondition getSourceTypeWhere() {
    // Condition SourceType = getSourceType(), appended to every builder query in this class.
    return NotificationInfoDao.Properties.SourceType.eq(getSourceType());
  }
}
