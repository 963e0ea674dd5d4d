package com.android.pelrivik.baseui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.pelrivik.baseui.R;
import com.cylerix.android.phonecleaner.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    private Integer confirmed;
    private boolean cancelled;

    @Test
    public void showsTextsFromResourcesAndConfirmCallsTheListener() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonDialog dialog = new CommonDialog().setContent("Clean 12 MB now?");
        dialog.setRequestCode(7);
        dialog.setButtonListener(new CommonDialog.ButtonListener() {
            @Override
            public void onCancelClick(Integer requestCode) {
                cancelled = true;
            }

            @Override
            public void onConfirmClick(Integer requestCode) {
                confirmed = requestCode;
            }
        });
        dialog.show(host.getSupportFragmentManager(), "common");
        ShadowLooper.idleMainLooper();

        View root = dialog.getView();
        assertEquals(host.getString(R.string.WiFiSafety_Tips), ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Clean 12 MB now?", ((TextView) root.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(host.getString(R.string.WiFiSafety_Cancel), ((TextView) root.findViewById(R.id.btn_cancel)).getText().toString());
        TextView confirm = root.findViewById(R.id.btn_confirm);
        assertEquals(host.getString(R.string.WiFiSafety_Confirm), confirm.getText().toString());

        AppFlow.click(confirm);

        assertEquals(Integer.valueOf(7), confirmed);
        assertFalse(cancelled);
        assertTrue(dialog.isRemoving() || dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}
