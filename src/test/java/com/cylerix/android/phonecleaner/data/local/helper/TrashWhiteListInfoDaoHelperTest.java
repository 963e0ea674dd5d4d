package com.cylerix.android.phonecleaner.data.local.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrasjChildDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrashWhiteListInfoDaoHelperTest {
    private final TrashWhiteListInfoDaoHelper helper = TrashWhiteListInfoDaoHelper.getInstance();

    @Before
    public void clear() {
        DaoManager.getInstance().getDaoSession().getTrashWhiteListInfoDao().deleteAll();
    }

    private static TrashChild child(String path, String pkg, int trashType) {
        TrashChild child = new TrashChild();
        child.setName(pkg);
        child.setPath(path);
        child.setPackageName(pkg);
        child.setTrashType(trashType);
        return child;
    }

    @Test
    public void addQueryRemove() {
        helper.add(child("/sdcard/a.apk", "com.a", 4));
        helper.add(child("/sdcard/a.apk", "com.a", 4));

        assertEquals(1, helper.count());
        assertTrue(helper.containByPackageName("com.a"));
        assertTrue(helper.getApkInfoMap().containsKey("/sdcard/a.apk"));

        helper.remove("/sdcard/a.apk", "com.a");
        assertNull(helper.query("/sdcard/a.apk", "com.a"));
        assertFalse(helper.containByPackageName("com.a"));
    }

    @Test
    public void nullPathMatchesOnlyNullPath() {
        TrasjChildDetails logs = new TrasjChildDetails();
        logs.setPackageName("com.b");
        logs.setCacheType("Special_Format_Cache");
        logs.setTrashType(1);
        helper.add(logs);

        assertNotNull(helper.query(null, "com.b"));
        assertNull(helper.query("/x", "com.b"));
        assertTrue(helper.getLogCacheInfoMapByPkg().containsKey("com.b"));
    }

    @Test
    public void adEntriesCountOncePerCacheType() {
        helper.add(child("/sdcard/apk1", "com.c", 4));
        TrashChild ad = child("/sdcard/ad1", "com.c", 33);
        helper.addNewByPathList(ad, java.util.Arrays.asList("/sdcard/ad1", "/sdcard/ad2"));

        assertEquals(3, helper.count());
        assertEquals(2, helper.getShowCount());
    }
}
