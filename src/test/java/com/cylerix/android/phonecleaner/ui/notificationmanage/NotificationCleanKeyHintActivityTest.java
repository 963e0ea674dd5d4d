package com.cylerix.android.phonecleaner.ui.notificationmanage;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.local.helper.DaoManager;
import com.cylerix.android.phonecleaner.data.local.helper.NotificationCleanKeyDaoHelper;
import com.cylerix.android.phonecleaner.data.model.NotificationCleanKey;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanKeyHintActivityTest {

    /** The click guard is static and reads the real clock: no click of another test may swallow one of this test, nor this test's one of the next. */
    @Before
    @After
    public void forgetLastClick() {
        com.cylerix.android.phonecleaner.AppFlow.forgetLastClick();
    }

    @Test
    public void addedKeywordIsStoredAndListed() {
        DaoManager.getInstance().getDaoSession().getNotificationCleanKeyDao().deleteAll();
        NotificationCleanKeyHintActivity activity = Robolectric.buildActivity(NotificationCleanKeyHintActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.etKeyContent)).setText("lottery");
        activity.findViewById(R.id.btnAdd).performClick();

        List<NotificationCleanKey> keys = new NotificationCleanKeyDaoHelper().loadAll();
        assertEquals(1, keys.size());
        assertEquals("lottery", keys.get(0).getKey());
        assertEquals("", ((EditText) activity.findViewById(R.id.etKeyContent)).getText().toString());
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
