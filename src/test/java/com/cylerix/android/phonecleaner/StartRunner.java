package com.cylerix.android.phonecleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.standin.ads.PlaceholderAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start command: Android's part under Robolectric. The Application from the
 * manifest is already created; this starts the launcher activity, lets time pass, follows each
 * activity the app starts next, and writes a PNG of every screen it reaches (target/start-screens)
 * with the texts on it. On a screen that waits for the user's consent it acts as a new user:
 * ticks the consent box and presses the start button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartRunner {
    private static final int MAX_SCREENS = 6;

    @Test
    public void run() throws Exception {
        // as on a device, there is a primary external storage
        ShadowEnvironment.addExternalDir("sdcard");
        File out = new File("target/start-screens");
        out.mkdirs();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        if (launchers.isEmpty()) {
            System.out.println("The manifest names no launcher activity.");
            return;
        }
        Intent next = launch.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        for (int screen = 1; screen <= MAX_SCREENS && next != null; screen++) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Next screen " + next.getComponent().getClassName() + " is not in the build yet.");
                return;
            }
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            Intent started = settle(activity);
            if (started == null && actAsNewUser(activity)) {
                started = settle(activity);
            }
            shoot(activity, new File(out, String.format("%02d-%s.png", screen, cls.getSimpleName())));
            next = started;
        }
    }

    /**
     * Lets the screen's timers and animations run for a while; the activity it started, if any.
     * A placeholder ad that covers the screen is closed, as a user closes it.
     */
    private static Intent settle(Activity activity) {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            View ad = activity.getWindow().getDecorView().findViewWithTag(PlaceholderAd.OVERLAY_TAG);
            View close = ad == null ? null : findText(ad, PlaceholderAd.CLOSE_TEXT);
            if (close != null) {
                System.out.println("  (closes the ad that covers the screen)");
                close.performClick();
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
        }
        return null;
    }

    /** The consent a new user gives: the box ticked, then the start button pressed. */
    private static boolean actAsNewUser(Activity activity) {
        View box = find(activity, "cb_agree");
        View start = find(activity, "btn_start");
        if (!(box instanceof CheckBox) || start == null || !box.isShown()) {
            return false;
        }
        System.out.println("  (new user: ticks the consent and presses start)");
        ((CheckBox) box).setChecked(true);
        ShadowLooper.idleMainLooper();
        start.performClick();
        return true;
    }

    private static View findText(View view, CharSequence text) {
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    private static void shoot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen " + activity.getClass().getName() + " -> " + file.getPath());
        printTexts(root, "  ");
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
