/*
 * Reads and writes language-keyed text entries through the shared DaoManager's greenDAO session:
 * each row pairs a language and a key with a value, and queryByMulteLanguageKey resolves one value
 * for a given language and key. Errors are printed and turned into null, zero, false or a fixed
 * fallback string.
 */
package com.cylerix.android.phonecleaner.data.local.helper;

import com.cylerix.android.phonecleaner.data.local.MulteLanguageConfigDao;
import com.cylerix.android.phonecleaner.data.model.MulteLanguageConfig;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MulteLanguageDaoHelper {

    private DaoManager daoManager = DaoManager.getInstance();

    /**
     * True when the DAO returns a row id other than -1; false if insert throws.
     */
    public boolean insertMulteLanguage(MulteLanguageConfig info) {
        try {
            return daoManager.getDaoSession().getMulteLanguageConfigDao().insert(info) != -1;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * All rows with this key across every language; null on failure.
     */
    public List<MulteLanguageConfig> queryByKey(String key) {
        List<MulteLanguageConfig> list = null;
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(MulteLanguageConfig.class);
            qb.where(MulteLanguageConfigDao.Properties.Key.eq(key));
            list = qb.list();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * All rows for one language; null on failure.
     */
    public List<MulteLanguageConfig> queryByLanguage(String language) {
        List<MulteLanguageConfig> list = null;
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(MulteLanguageConfig.class);
            qb.where(MulteLanguageConfigDao.Properties.Language.eq(language));
            list = qb.list();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Takes the value of the first matching row. If nothing matches or the query throws, it
     * returns the literal "unknow", so callers must compare against that string rather than null.
     */
    public String queryByMulteLanguageKey(String language,String key) {
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(MulteLanguageConfig.class);
            qb.where(MulteLanguageConfigDao.Properties.Language.eq(language), MulteLanguageConfigDao.Properties.Key.eq(key));
            List<MulteLanguageConfig> list = qb.list();
            if (list != null && !list.isEmpty()){
                return list.get(0).getValue();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return "unknow";
    }

    /**
     * Total number of rows over all languages and keys; 0 on failure.
     */
    public long queryMulteLanguageCount() {
        long count = 0;
        try {
            QueryBuilder qb = daoManager.getDaoSession().queryBuilder(MulteLanguageConfig.class);
            count = qb.count();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return count;
    }

}
