package com.cylerix.android.phonecleaner.notification.ui.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.depthclean.DepthCleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifyCleanOverActivityTest {

    @Before
    public void forgetLastClick() {
        com.cylerix.android.phonecleaner.AppFlow.forgetLastClick();
    }

    @Test
    public void deepScanPopUpShowsItsResultAndOpensDeepClean() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyCleanOverActivity.class)
                .putExtra("propertyId", "DeepScaned");
        NotifyCleanOverActivity activity = Robolectric.buildActivity(NotifyCleanOverActivity.class, intent).setup().get();
        String saveTime = ((TextView) activity.findViewById(R.id.tv_save_time)).getText().toString();
        assertTrue(saveTime.startsWith(activity.getString(R.string.Notify_Over_Desc_1) + "\n"));

        activity.findViewById(R.id.btn_next).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DepthCleanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
