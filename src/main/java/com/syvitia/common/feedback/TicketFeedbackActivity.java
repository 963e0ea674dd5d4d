package com.syvitia.common.feedback;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Method;

public class TicketFeedbackActivity
  extends AppCompatActivity
{
  private static final int fakeStatusBarViewId = R.id.statusbarutil_fake_status_bar_view;
  private FeedbackFragment feedbackFragment;
  
  // scales each color channel by (1 - alpha / 255) and returns an opaque color
  private int withAlpha(@ColorInt int paramInt1, int paramInt2)
  {
    // Alpha 0 returns the input unchanged, including its own alpha channel.
    if (paramInt2 == 0) {
      return paramInt1;
    }
    // Example: alpha 51 gives a factor of 0.8, so a channel of 255 becomes 204 and white becomes
    // 0xFFCCCCCC.
    float f1 = 1.0F - paramInt2 / 255.0F;
    int i = (int)((0xFF & paramInt1) * f1 + 0.5D);
    paramInt2 = (int)((paramInt1 >> 8 & 0xFF) * f1 + 0.5D);
    float f2 = paramInt1 >> 16 & 0xFF;
    return (int)(f1 * f2 + 0.5D) << 16 | 0xFF000000 | i | paramInt2 << 8;
  }
  
  protected void onCreate(@Nullable Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_tf_feedback);
    paramBundle = getIntent().getExtras();
    feedbackFragment = new FeedbackFragment();
    feedbackFragment.setArguments(paramBundle);
    FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
    localFragmentTransaction.replace(R.id.frame_web, feedbackFragment);
    // Lets the commit go through even after state was saved, at the cost of losing it on restore.
    localFragmentTransaction.commitAllowingStateLoss();
    Window localWindow = getWindow();
    int i = ContextCompat.getColor(this, android.R.color.white);
    try
    {
      // The window must draw the system bar background, with translucent status cleared, for
      // setStatusBarColor to take effect.
      localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      localWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      localWindow.setStatusBarColor(withAlpha(i, 0));
      String str = "";
      if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
        str = Build.MANUFACTURER.trim();
      }
      // Xiaomi devices also get the vendor status bar flag, set through reflection.
      if ("xiaomi".equalsIgnoreCase(str)) {
        setLightStatusBar(this, true);
      }
      localWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  // MIUI: sets or clears the dark status bar flag through reflection
  private void setLightStatusBar(Activity paramActivity, boolean paramBoolean)
  {
    Window localWindow = paramActivity.getWindow();
    if (localWindow != null)
    {
      Class localClass = localWindow.getClass();
      try
      {
        Class localClass1 = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        int i = localClass1.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(localClass1);
        Method localMethod = localClass.getMethod("setExtraFlags", new Class[] { Integer.TYPE, Integer.TYPE });
        if (paramBoolean) {
          // true writes the flag under its own mask. false writes 0 under the same mask, which
          // clears it.
          localMethod.invoke(localWindow, new Object[] { Integer.valueOf(i), Integer.valueOf(i) });
        } else {
          localMethod.invoke(localWindow, new Object[] { Integer.valueOf(0), Integer.valueOf(i) });
        }
      }
      catch (Exception localException)
      {
        // Builds without the vendor class throw here and keep their current status bar.
        localException.printStackTrace();
      }
    }
  }
}
