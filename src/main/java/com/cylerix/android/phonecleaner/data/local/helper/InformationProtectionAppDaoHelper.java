package com.cylerix.android.phonecleaner.data.local.helper;

import com.cylerix.android.phonecleaner.data.local.InformationProtectionAppDao;
import com.cylerix.android.phonecleaner.data.model.InformationProtectionApp;

import rx.Observable;

import java.util.List;

/**
 * The apps whose notifications information protection hides. Like NotificationCleanAppDaoHelper,
 * every method catches its errors: a failed read gives null.
 */
public class InformationProtectionAppDaoHelper {
    private DaoManager daoManager = DaoManager.getInstance();

    private InformationProtectionAppDao getDao() {
        return daoManager.getDaoSession().getInformationProtectionAppDao();
    }

    public void insert(InformationProtectionApp app) {
        try {
            getDao().insertOrReplace(app);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public List<InformationProtectionApp> loadAll() {
        try {
            return getDao().loadAll();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void remove(String packageName) {
        try {
            getDao().queryBuilder().where(InformationProtectionAppDao.Properties.PackageName.eq(packageName))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Observable<List<InformationProtectionApp>> observableQueryNotifiedApp() {
        try {
            return getDao().queryBuilder().rx().list();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
