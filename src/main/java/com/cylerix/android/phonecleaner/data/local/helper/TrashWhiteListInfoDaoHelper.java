/*
 * Keeps a database table of whitelisted trash entries through greenDAO, and builds lookup maps
 * that other code can check found items against. The add methods look up an existing row by path
 * plus package name, or by path plus trash type, and refill that row or a new one before insert
 * writes it with insertOrReplace. The query methods return rows sorted by timestamp, or the first
 * match, and return null when the session or query throws. The map builders turn those rows into
 * path-keyed or package-keyed maps and merge in the path lists from WhiteListManager. A single
 * shared instance holds the one DaoManager that every call goes through.
 */
package com.cylerix.android.phonecleaner.data.local.helper;

import android.text.TextUtils;

import com.cylerix.android.phonecleaner.data.local.TrashWhiteListInfoDao;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashWhiteListInfo;
import com.cylerix.android.phonecleaner.data.model.TrasjChildDetails;
import com.cylerix.android.phonecleaner.util.WhiteListManager;
import com.jalvator.ads.optAdApi.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class TrashWhiteListInfoDaoHelper {
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * reference to an object that is not fully built.
     */
    private volatile static TrashWhiteListInfoDaoHelper singleton;
    /**
     * Taken once when the singleton is built, and used by every query and write.
     */
    private DaoManager daoManager = DaoManager.getInstance();

    private TrashWhiteListInfoDaoHelper() {

    }

    /**
     * Returns null instead of throwing when the session or DAO cannot be obtained, so each caller
     * must either check for null or run inside its own catch.
     */
    private TrashWhiteListInfoDao getDao() {
        try {
            return daoManager.getDaoSession().getTrashWhiteListInfoDao();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed the outer check from each building one.
     */
    public static TrashWhiteListInfoDaoHelper getInstance() {
        if (singleton == null) {
            synchronized (TrashWhiteListInfoDaoHelper.class) {
                if (singleton == null) {
                    singleton = new TrashWhiteListInfoDaoHelper();
                }
            }
        }
        return singleton;
    }

    /**
     * Looking the row up first means an entry that is already whitelisted keeps its key, so
     * insertOrReplace overwrites that row instead of adding a second one for the same path and
     * package. The name, type and timestamp are refreshed on every call.
     */
    public void add(TrashChild child) {
        TrashWhiteListInfo info = query(child.path, child.getPackageName());
        if (info == null) {
            info = new TrashWhiteListInfo();
        }
        info.setName(child.getName());
        info.setPath(child.getPath());
        info.setPackageName(child.getPackageName());
        info.setTrashType(child.getTrashType());
        info.setTimestamp(System.currentTimeMillis());

        TrashWhiteListInfoDaoHelper.getInstance().insert(info);
    }

    /**
     * Uses the cache type name as the display name when it is non-empty and falls back to the
     * plain name otherwise. For example, an empty cache type name with name "logs" stores "logs".
     */
    public void add(TrasjChildDetails details) {
        TrashWhiteListInfo info = query(details.getPath(), details.getPackageName());
        if (info == null) {
            info = new TrashWhiteListInfo();
        }
        info.setName(TextUtils.isEmpty(details.getCacheTypeName()) ? details.getName() : details.getCacheTypeName());
        info.setCacheType(details.getCacheType());
        info.setPath(details.getPath());
        info.setPackageName(details.getPackageName());
        info.setTrashType(details.getTrashType());
        info.setTimestamp(System.currentTimeMillis());

        TrashWhiteListInfoDaoHelper.getInstance().insert(info);
    }

    /**
     * The given path replaces the child's own path both in the lookup and in the stored row, so
     * one child can whitelist several paths, each with its own row.
     */
    public void addByPath(TrashChild child, String path) {
        TrashWhiteListInfo info = query(path, child.getPackageName());
        if (info == null) {
            info = new TrashWhiteListInfo();
        }
        info.setName(child.getName());
        info.setPath(path);
        info.setPackageName(child.getPackageName());
        info.setTrashType(child.getTrashType());
        info.setCacheType(child.getCacheType());
        info.setTimestamp(System.currentTimeMillis());

        TrashWhiteListInfoDaoHelper.getInstance().insert(info);
    }

    /**
     * Does nothing when no file exists at the path. The lookup is by path and trash type because
     * the row is stored with a null package name.
     */
    public void addFile(String path, int trashType) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        TrashWhiteListInfo info = query(path, trashType);
        if (info == null) {
            info = new TrashWhiteListInfo();
        }
        info.setName(file.getName());
        info.setPath(path);
        info.setPackageName(null);
        info.setTrashType(trashType);
        info.setTimestamp(System.currentTimeMillis());

        TrashWhiteListInfoDaoHelper.getInstance().insert(info);
    }

    /**
     * No lookup is done here, so each path always becomes a new row, even when a row with that
     * path already exists. All rows share one timestamp and go in through a single insertInTx
     * call.
     */
    public void addNewByPathList(TrashChild child, List<String> pathList) {
        List<TrashWhiteListInfo> infoList = new ArrayList<>();
        long curTime = System.currentTimeMillis();
        for (String path : pathList) {
            TrashWhiteListInfo info = new TrashWhiteListInfo();
            info.setName(child.getName());
            info.setPath(path);
            info.setPackageName(child.getPackageName());
            info.setTrashType(child.getTrashType());
            info.setCacheType(child.getCacheType());
            info.setTimestamp(curTime);
            infoList.add(info);
        }

        TrashWhiteListInfoDaoHelper.getInstance().insertTx(infoList);
    }

    /**
     * The result is false both when no row matches and when the query throws, so a failure reads
     * the same as "not whitelisted".
     */
    public boolean containByPackageName(String pkgName) {
        List<TrashWhiteListInfo> list = null;
        try {
            QueryBuilder<TrashWhiteListInfo> queryBuilder = daoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class);
            queryBuilder.where(TrashWhiteListInfoDao.Properties.PackageName.eq(pkgName));
            queryBuilder.orderAsc(TrashWhiteListInfoDao.Properties.Timestamp);
            list = queryBuilder.list();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return !(list == null || list.isEmpty());

    }

    /**
     * Both conditions are combined with AND. Returns null on failure but an empty list when
     * nothing matches, so callers have to handle both cases.
     */
    public List<TrashWhiteListInfo> queryByCacheType(int trashType, String cacheType) {
        try {
            QueryBuilder<TrashWhiteListInfo> queryBuilder = daoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class);
            queryBuilder.where(TrashWhiteListInfoDao.Properties.TrashType.eq(trashType), TrashWhiteListInfoDao.Properties.CacheType.eq(cacheType));
            queryBuilder.orderAsc(TrashWhiteListInfoDao.Properties.Timestamp);
            return queryBuilder.list();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns every row with both the trash type and the package name, oldest timestamp first, or
     * null if the query throws.
     */
    public List<TrashWhiteListInfo> query(int trashType, String packageName) {
        try {
            QueryBuilder<TrashWhiteListInfo> queryBuilder = daoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class);
            queryBuilder.where(TrashWhiteListInfoDao.Properties.TrashType.eq(trashType), TrashWhiteListInfoDao.Properties.PackageName.eq(packageName));
            queryBuilder.orderAsc(TrashWhiteListInfoDao.Properties.Timestamp);
            return queryBuilder.list();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null argument becomes an IS NULL condition, because an SQL equality test against NULL
     * matches no row. This is how rows stored with a null package name, such as those from
     * addFile, can be found.
     */
    public TrashWhiteListInfo query(String path, String pkgName) {
        List<TrashWhiteListInfo> list = null;
        try {
            AbstractDao trashWhiteListInfoDao = getDao();
            WhereCondition pathCondition = null;
            WhereCondition pkgNameCondition;
            if (path == null) {
                pathCondition = TrashWhiteListInfoDao.Properties.Path.isNull();
            } else {
                pathCondition = TrashWhiteListInfoDao.Properties.Path.eq(path);
            }

            if (pkgName == null) {
                pkgNameCondition = TrashWhiteListInfoDao.Properties.PackageName.isNull();
            } else {
                pkgNameCondition = TrashWhiteListInfoDao.Properties.PackageName.eq(pkgName);
            }
            QueryBuilder<TrashWhiteListInfo> queryBuilder = trashWhiteListInfoDao.queryBuilder();
            queryBuilder.where(pathCondition, pkgNameCondition);
            // No ordering is set, so when several rows match, which one comes back as the first is
            // up to the database.
            list = queryBuilder.list();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Null means either that no row matched or that the lookup failed.
        return (list == null || list.isEmpty()) ? null : list.get(0);

    }

    /**
     * Follows the same null-to-IS-NULL rule for the path as the path and package lookup, but
     * matches on the trash type instead of the package name.
     */
    public TrashWhiteListInfo query(String path, int trashType) {
        List<TrashWhiteListInfo> list = null;
        try {
            AbstractDao trashWhiteListInfoDao = getDao();
            WhereCondition pathCondition = null;
            if (path == null) {
                pathCondition = TrashWhiteListInfoDao.Properties.Path.isNull();
            } else {
                pathCondition = TrashWhiteListInfoDao.Properties.Path.eq(path);
            }

            WhereCondition typeCondition = TrashWhiteListInfoDao.Properties.TrashType.eq(trashType);
            QueryBuilder<TrashWhiteListInfo> queryBuilder = trashWhiteListInfoDao.queryBuilder();
            queryBuilder.where(pathCondition, typeCondition);
            list = queryBuilder.list();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return (list == null || list.isEmpty()) ? null : list.get(0);

    }

    /**
     * Returns all rows of one trash type, oldest first. The map builders below depend on this
     * order so that newer rows overwrite older ones with the same key.
     */
    public List<TrashWhiteListInfo> query(int trashType) {
        try {
            QueryBuilder<TrashWhiteListInfo> queryBuilder = daoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class);
            queryBuilder.where(TrashWhiteListInfoDao.Properties.TrashType.eq(trashType));
            queryBuilder.orderAsc(TrashWhiteListInfoDao.Properties.Timestamp);
            return queryBuilder.list();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<TrashWhiteListInfo> queryAllFileType() {
        try {
            QueryBuilder<TrashWhiteListInfo> queryBuilder = daoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class);
            // The five listed trash types are combined with OR, so a row of any of them is
            // returned.
            queryBuilder.whereOr(TrashWhiteListInfoDao.Properties.TrashType.eq(6),
                    TrashWhiteListInfoDao.Properties.TrashType.eq(9),
                    TrashWhiteListInfoDao.Properties.TrashType.eq(10),
                    TrashWhiteListInfoDao.Properties.TrashType.eq(8),
                    TrashWhiteListInfoDao.Properties.TrashType.eq(4)
            );
            queryBuilder.orderAsc(TrashWhiteListInfoDao.Properties.Timestamp);
            return queryBuilder.list();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<TrashWhiteListInfo> queryAll() {
        try {
            QueryBuilder<TrashWhiteListInfo> queryBuilder = daoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class);
            queryBuilder.orderAsc(TrashWhiteListInfoDao.Properties.Timestamp);
            return queryBuilder.list();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The DAO's insertOrReplace replaces a row whose key matches the entity's key, which is why
     * the add methods pass in the entity they looked up. Failures are printed and swallowed.
     */
    public void insert(TrashWhiteListInfo info) {
        try {
            AbstractDao trashWhiteListInfoDao = getDao();
            if (trashWhiteListInfoDao != null) {
                trashWhiteListInfoDao.insertOrReplace(info);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole list in one transaction, so if it fails the catch is reached and none of
     * the rows are kept.
     */
    public void insertTx(List<TrashWhiteListInfo> infoList) {
        try {
            AbstractDao trashWhiteListInfoDao = getDao();
            if (trashWhiteListInfoDao != null) {
                trashWhiteListInfoDao.insertInTx(infoList);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the row that matches the entity's key.
     */
    public void delete(TrashWhiteListInfo info) {
        try {
            AbstractDao trashWhiteListInfoDao = getDao();
            if (trashWhiteListInfoDao != null) {
                trashWhiteListInfoDao.delete(info);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes straight in SQL without detaching entities, so objects already loaded into the
     * session's identity scope stay there after their rows are gone.
     */
    public void remove(long id) {
        try {
            AbstractDao trashWhiteListInfoDao = getDao();
            QueryBuilder<TrashWhiteListInfo> queryBuilder = trashWhiteListInfoDao.queryBuilder();
            queryBuilder.where(TrashWhiteListInfoDao.Properties.Id.eq(id));
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same null-to-IS-NULL mapping as the matching query, and deletes every row that has
     * both the path and the package name, not only the first.
     */
    public void remove(String path, String pkgName) {
        try {
            AbstractDao trashWhiteListInfoDao = getDao();

            WhereCondition pathCondition = null;
            WhereCondition pkgNameCondition = null;
            if (path == null) {
                pathCondition = TrashWhiteListInfoDao.Properties.Path.isNull();
            } else {
                pathCondition = TrashWhiteListInfoDao.Properties.Path.eq(path);
            }

            if (pkgName == null) {
                pkgNameCondition = TrashWhiteListInfoDao.Properties.PackageName.isNull();
            } else {
                pkgNameCondition = TrashWhiteListInfoDao.Properties.PackageName.eq(pkgName);
            }
            QueryBuilder<TrashWhiteListInfo> queryBuilder = trashWhiteListInfoDao.queryBuilder();
            queryBuilder.where(pathCondition, pkgNameCondition);
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row whose cache type and trash type both match.
     */
    public void removeAllByCacheType(String cacheType, int trashType) {
        try {
            AbstractDao trashWhiteListInfoDao = getDao();

            WhereCondition cacheTypeCondition = TrashWhiteListInfoDao.Properties.CacheType.eq(cacheType);
            WhereCondition trashTypeCondition = TrashWhiteListInfoDao.Properties.TrashType.eq(trashType);
            QueryBuilder<TrashWhiteListInfo> queryBuilder = trashWhiteListInfoDao.queryBuilder();
            queryBuilder.where(cacheTypeCondition, trashTypeCondition);
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the count fails, which cannot be told apart from an empty table.
     */
    public long count() {
        try {
            QueryBuilder<TrashWhiteListInfo> queryBuilder = daoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class);
            return queryBuilder.count();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Rows of every type except 33 are counted one each, then type 33 rows are counted once per
     * distinct cache type. For example, 5 other rows plus type 33 rows with cache types A, A and B
     * give 5 + 2 = 7. If the second query throws, only the first count is returned.
     */
    public long getShowCount() {
        long showCount = 0;
        try {
            QueryBuilder<TrashWhiteListInfo> queryBuilder = daoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class);
            queryBuilder.where(new WhereCondition.PropertyCondition(TrashWhiteListInfoDao.Properties.TrashType, "<>?", Integer.valueOf(33)));

            queryBuilder.orderAsc(TrashWhiteListInfoDao.Properties.Timestamp);
            showCount = queryBuilder.count();

            // Ad entries count once per cache type
            AbstractDao trashWhiteListInfoDao = getDao();
            QueryBuilder<TrashWhiteListInfo> adQueryBuilder = trashWhiteListInfoDao.queryBuilder();
            // The string condition adds "1" as a condition that is always true and then appends a
            // GROUP BY to the WHERE clause, so the list holds one row per distinct cache type.
            adQueryBuilder.where(TrashWhiteListInfoDao.Properties.TrashType.eq(33), new WhereCondition.StringCondition(" 1 GROUP BY " + TrashWhiteListInfoDao.Properties.CacheType.columnName));
            List<TrashWhiteListInfo> adInfo = adQueryBuilder.build().list();
            showCount += adInfo.size();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return showCount;
    }

    public Map<String, TrashWhiteListInfo> getAdInfoMap() {
        return getAdInfoMap(null);
    }

    /**
     * An empty or null package name selects every type 33 row, and a non-empty one selects only
     * that package's rows. The map is keyed by path, so for a repeated path the newest row wins.
     */
    public Map<String, TrashWhiteListInfo> getAdInfoMap(String pkgName) {
        List<TrashWhiteListInfo> list;
        if (TextUtils.isEmpty(pkgName)) {
            list = query(33);
        } else {
            list = query(33, pkgName);
        }
        Map<String, TrashWhiteListInfo> adInfoMap = new HashMap<>();
        if (list != null && !list.isEmpty()) {
            for (TrashWhiteListInfo info : list) {
                adInfoMap.put(info.getPath(), info);
            }
        }
        try {
            // Paths from WhiteListManager come last and replace any database row with the same
            // path by an entry that has only its path set. A failure here still returns whatever
            // the database part found.
            List<String> whiteList = WhiteListManager.getInstance().getAdsGarbageWhiteList();
            if (AdHelper.isNotEmpty(whiteList)) {
                for (String path : whiteList) {
                    TrashWhiteListInfo info = new TrashWhiteListInfo();
                    info.setPath(path);
                    adInfoMap.put(path, info);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return adInfoMap;
    }

    public Map<String, TrashWhiteListInfo> getCacheInfoMap() {
        return getCacheInfoMap(null);
    }

    /**
     * Works like getAdInfoMap but reads trash type 1 and the garbage whitelist. It also skips rows
     * with an empty path, so no entry is keyed by null or "".
     */
    public Map<String, TrashWhiteListInfo> getCacheInfoMap(String pkgName) {
        List<TrashWhiteListInfo> list;
        if (TextUtils.isEmpty(pkgName)) {
            list = query(1);
        } else {
            list = query(1, pkgName);
        }
        Map<String, TrashWhiteListInfo> cacheInfoMap = new HashMap<>();
        if (AdHelper.isNotEmpty(list)) {
            for (TrashWhiteListInfo info : list) {
                if (!TextUtils.isEmpty(info.getPath())) {

                    cacheInfoMap.put(info.getPath(), info);
                }
            }
        }
        try {
            List<String> whiteList = WhiteListManager.getInstance().getGarbageWhiteList();
            if (whiteList != null && !whiteList.isEmpty()) {
                for (String path : whiteList) {
                    TrashWhiteListInfo info = new TrashWhiteListInfo();
                    info.setPath(path);
                    cacheInfoMap.put(path, info);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cacheInfoMap;
    }

    /**
     * Keyed by package name instead of path, so each package keeps only its newest row of this
     * cache type. Rows with a null package name all share the null key.
     */
    public Map<String, TrashWhiteListInfo> getLogCacheInfoMapByPkg() {
        List<TrashWhiteListInfo> list = queryByCacheType(1, "Special_Format_Cache");
        Map<String, TrashWhiteListInfo> logCacheInfoMap = new HashMap<>();
        if (AdHelper.isNotEmpty(list)) {
            for (TrashWhiteListInfo info : list) {

                logCacheInfoMap.put(info.getPackageName(), info);
            }
        }
        return logCacheInfoMap;
    }

    /**
     * Wrapped in its own catch, although query already returns null on failure. The result is
     * always a map, and it is empty when nothing is found.
     */
    public Map<String, TrashWhiteListInfo> getApkInfoMap() {
        Map<String, TrashWhiteListInfo> apkInfoMap = new HashMap<>();
        try {
            List<TrashWhiteListInfo> list = query(4);
            if (list != null && !list.isEmpty()) {
                for (TrashWhiteListInfo info : list) {
                    apkInfoMap.put(info.getPath(), info);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return apkInfoMap;
    }

    /**
     * Collects rows of all five file trash types into one map keyed by path. When a path appears
     * under more than one type, the newest row wins, because the rows come back in timestamp
     * order.
     */
    public Map<String, TrashWhiteListInfo> getAllFileTypeInfoMap() {
        Map<String, TrashWhiteListInfo> typeInfoMap = new HashMap<>();
        List<TrashWhiteListInfo> list = queryAllFileType();
        if (list != null && !list.isEmpty()) {
            for (TrashWhiteListInfo info : list) {
                typeInfoMap.put(info.getPath(), info);
            }
        }
        return typeInfoMap;
    }
}
