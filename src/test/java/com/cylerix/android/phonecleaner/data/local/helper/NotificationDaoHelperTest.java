package com.cylerix.android.phonecleaner.data.local.helper;

import static org.junit.Assert.assertEquals;

import com.cylerix.android.phonecleaner.data.model.InformationProtectionNotification;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationDaoHelperTest {

    @Before
    public void clear() {
        DaoManager.getInstance().getDaoSession().getNotificationInfoDao().deleteAll();
        DaoManager.getInstance().getDaoSession().getInformationProtectionNotificationDao().deleteAll();
    }

    @Test
    public void unreadPackagesComeNewestFirst() {
        NotificationDaoHelper helper = new NotificationDaoHelper();
        helper.insertLocalApp("A", "App A", "t1", "x", 5, "");
        helper.insertLocalApp("B", "App B", "t2", "x", 9, "");
        helper.insertLocalApp("A", "App A", "t3", "x", 12, "");

        assertEquals(Arrays.asList("A", "B"), helper.distinctNewsPkg());
        assertEquals(2, helper.queryNoteCountByPkg("A", false));
    }

    @Test
    public void sourceTypesKeepTheirRowsApart() {
        NotificationDaoHelper cleaned = new NotificationDaoHelper();
        AllInterceptNotificationDaoHelper intercepted = new AllInterceptNotificationDaoHelper();
        cleaned.insertLocalApp("A", "App A", "t", "x", 1, "");
        intercepted.insertLocalApp("G", "Game", "t", "x", 2, "");

        assertEquals(1, cleaned.queryCount());
        assertEquals(Arrays.asList("G"), intercepted.distinctAllPkg());
    }

    @Test
    public void protectedNotificationsGroupByLatestTime() {
        InformationProtectionNotificationDaoHelper helper = new InformationProtectionNotificationDaoHelper();
        helper.insertLocalApp(new InformationProtectionNotification("A", "App A", "t", "x", 9, ""));
        helper.insertLocalApp(new InformationProtectionNotification("B", "App B", "t", "x", 7, ""));
        helper.insertLocalApp(new InformationProtectionNotification("A", "App A", "t", "x", 5, ""));

        assertEquals(Arrays.asList("A", "B"), helper.distinctNewsPkg());
        assertEquals(3, helper.queryNewCount());
    }
}
