package com.cylerix.android.phonecleaner.ui.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;

import com.cylerix.android.phonecleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class TorchActivityTest {

    @Test
    public void torchLightsOnOpenAndTurnsOffAndOn() {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(cameras).addCamera("0", back);

        TorchActivity activity = Robolectric.buildActivity(TorchActivity.class).setup().get();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_light).getVisibility());

        activity.findViewById(R.id.offbtn).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_light).getVisibility());

        activity.findViewById(R.id.onbtn).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
    }
}
