/*
 * Hosts FeedbackFragment in frame_web and styles the status bar. The intent extras become the
 * fragment's arguments, so missing extras make the fragment finish this activity. The status bar
 * is set to white with dark icons. Only on devices whose manufacturer name matches one fixed
 * string is a reflective window flag set in addition.
 */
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
  /**
   * Not read in this class.
   */
  private static final int fakeStatusBarViewId = R.id.statusbarutil_fake_status_bar_view;
  private FeedbackFragment feedbackFragment;
  
  // scales each color channel by (1 - alpha / 255) and returns an opaque color
  private int withAlpha(@ColorInt int color, int alpha)
  {
    if (alpha == 0) {
      return color;
    }
    // Example: alpha 51 gives factor 0.8, so a channel of 255 becomes 204.5, truncated to 204. The
    // original alpha byte is dropped.
    float factor = 1.0F - alpha / 255.0F;
    int blue = (int)((0xFF & color) * factor + 0.5D);
    int green = (int)((color >> 8 & 0xFF) * factor + 0.5D);
    float red = color >> 16 & 0xFF;
    return (int)(factor * red + 0.5D) << 16 | 0xFF000000 | blue | green << 8;
  }
  
  protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tf_feedback);
    Bundle extras = getIntent().getExtras();
    feedbackFragment = new FeedbackFragment();
    // Extras may be null; the fragment handles that by finishing the activity.
    feedbackFragment.setArguments(extras);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.frame_web, feedbackFragment);
    // Commits even if state is already saved, avoiding an IllegalStateException, at the risk of
    // the transaction not surviving a restore.
    transaction.commitAllowingStateLoss();
    Window window = getWindow();
    int statusBarColor = ContextCompat.getColor(this, android.R.color.white);
    try
    {
      // The status bar color only takes effect when the window draws system bar backgrounds and
      // the translucent status flag is cleared.
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // Alpha 0 returns the color unchanged, so the bar is plain white.
      window.setStatusBarColor(withAlpha(statusBarColor, 0));
      String manufacturer = "";
      if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
        manufacturer = Build.MANUFACTURER.trim();
      }
      // The name is trimmed and compared ignoring case; on a mismatch, only the standard flags
      // below apply.
      if ("xiaomi".equalsIgnoreCase(manufacturer)) {
        setLightStatusBar(this, true);
      }
      // LAYOUT_FULLSCREEN lets content draw under the status bar, and LIGHT_STATUS_BAR asks for
      // dark icons. This call replaces any system UI visibility flags set earlier.
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  // MIUI: sets or clears the dark status bar flag through reflection
  private void setLightStatusBar(Activity activity, boolean darkMode)
  {
    Window window = activity.getWindow();
    if (window != null)
    {
      Class windowClass = window.getClass();
      try
      {
        Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        // The field is static, so the object passed to getInt is ignored.
        int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
        Method setExtraFlags = windowClass.getMethod("setExtraFlags", new Class[] { Integer.TYPE, Integer.TYPE });
        // setExtraFlags takes a value and a mask: the flag as the value sets the bit, and 0 clears
        // it. Where the class or method does not exist, the exception is printed.
        if (darkMode) {
          setExtraFlags.invoke(window, new Object[] { Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag) });
        } else {
          setExtraFlags.invoke(window, new Object[] { Integer.valueOf(0), Integer.valueOf(darkModeFlag) });
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
