package com.cylerix.android.phonecleaner.data.local.helper;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.cylerix.android.phonecleaner.data.local.DaoSession;
import com.cylerix.android.phonecleaner.data.model.NotificationInfo;
import com.pelrivik.android.base.AppContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyGreenDaoDbHelperTest {

    @Test
    public void upgradeKeepsRowsAndAddsNewColumns() {
        DaoSession session = DaoManager.getInstance().getDaoSession();
        SQLiteDatabase db = (SQLiteDatabase) session.getDatabase().getRawDatabase();
        // NOTIFICATION_INFO as an older version had it, without SOURCE_TYPE
        db.execSQL("DROP TABLE IF EXISTS NOTIFICATION_INFO");
        db.execSQL("CREATE TABLE NOTIFICATION_INFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, PACKAGE_NAME TEXT,"
                + " APP_NAME TEXT, TITLE TEXT, TEXT TEXT, TIME INTEGER NOT NULL, ICON TEXT, IS_OLD INTEGER NOT NULL)");
        db.execSQL("INSERT INTO NOTIFICATION_INFO (PACKAGE_NAME, TITLE, TIME, IS_OLD) VALUES (?, ?, ?, ?)",
                new Object[]{"com.a", "hello", 42L, 0});

        new MyGreenDaoDbHelper(AppContext.getInstance().getContext(), "upgrade.db").onUpgrade(db, 1, 2);
        session.clear();

        List<NotificationInfo> rows = new NotificationDaoHelper().queryAllNote();
        assertEquals(1, rows.size());
        assertEquals("hello", rows.get(0).getTitle());
        assertEquals(42L, rows.get(0).getTime());
    }
}
