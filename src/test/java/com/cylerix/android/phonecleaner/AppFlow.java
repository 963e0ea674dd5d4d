package com.cylerix.android.phonecleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.airbnb.lottie.LottieTask;
import com.cylerix.android.phonecleaner.data.local.helper.DaoManager;
import com.cylerix.android.phonecleaner.data.v.ScanCache;
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.receiver.HomeWatcherReceiver;
import com.android.skyunion.ad.AdShowGuard;
import com.android.skyunion.ad.InnovaAdUtil;
import com.android.skyunion.ad.RapidRepeatGuard;
import com.cylerix.android.phonecleaner.ui.SplashActivity;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileTrashCache;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.jalvator.ads.common.ActivityTracker;
import com.pelrivik.android.base.ActivityStack;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.MemberStatus;
import com.standin.ads.PlaceholderAd;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the app as a user does, from the start. {@link #home()} starts the launcher
 * screen as a new user (consent ticked, start pressed, the app-open ad closed) and returns home;
 * {@link #follow(Activity)} opens the screen that an activity started, as Android would.
 * Tests use it with @LooperMode(PAUSED).
 */
public final class AppFlow {
    private AppFlow() {
    }

    /** From the start to home, as a new user. */
    public static MainActivity home() {
        SplashActivity splash = newUser();
        ((CheckBox) find(splash, "cb_agree")).setChecked(true);
        click(find(splash, "btn_start"));
        return (MainActivity) follow(splash);
    }

    /** The launcher screen as a new user first sees it, asking for consent. */
    public static SplashActivity newUser() {
        freshStorage();
        freshStore();
        // the database stays open across tests: a new user has no cached app names
        DaoManager.getInstance().getDaoSession().getAppNameCacheDao().deleteAll();
        installReceiver();
        homeWatcher();
        // the day's notification quota, the junk scans and their last results are kept in statics too
        for (Class<?> single : new Class<?>[] {NotificationShowManager.class, TrashScanner2.class,
                com.cylerix.android.phonecleaner.ui.clean.TrashScanner.class, com.cylerix.android.phonecleaner.util.TrashScanner.class}) {
            ReflectionHelpers.setStaticField(single, "instance", null);
        }
        com.cylerix.android.phonecleaner.ui.clean.TrashResultCache.clearAll();
        for (java.lang.reflect.Field cached : ScanCache.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(cached.getModifiers())) {
                ReflectionHelpers.setStaticField(cached, null);
            }
        }
        // the app's activity stack is static too: an earlier test's open screens are not this process's
        ((java.util.List<?>) ReflectionHelpers.getField(ActivityStack.getInstance(), "activities")).clear();
        LargeFileTrashCache.getTrashGroupList().clear();
        LargeFileTrashCache.setSkipUpdate(false);
        // androidx keeps the notification listeners it last read; a new user has granted none
        ReflectionHelpers.setStaticField(NotificationManagerCompat.class, "sEnabledNotificationListeners", null);
        ReflectionHelpers.setStaticField(NotificationManagerCompat.class, "sEnabledNotificationListenerPackages", new java.util.HashSet<String>());
        // animations load on the test's thread: a screen's timing does not hang on the machine's load
        LottieTask.EXECUTOR = Runnable::run;
        freshAds();
        CleanApplication.handleFirstStart(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1000);
        return splash;
    }

    /**
     * The app keeps the external storage's path in statics from its first start (AppConstants,
     * StoragePaths): each test's phone has that same storage, mounted and emptied, as a new user's.
     */
    public static void freshStorage() {
        ShadowEnvironment.addExternalDir("sdcard");
        File storage = new File(AppConstants.externalStoragePath);
        if (!storage.getPath().startsWith(new File(System.getProperty("java.io.tmpdir")).getAbsolutePath())) {
            throw new AssertionError("not a test's storage: " + storage);
        }
        delete(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * The key-value store's statics outlive a test in Robolectric's sandbox: this test's app gets
     * its own store, empty, as a new user's.
     */
    public static void freshStore() {
        try {
            java.lang.reflect.Field store = MMKV.class.getDeclaredField("defaultInstance");
            store.setAccessible(true);
            store.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MMKV.initialize(RuntimeEnvironment.getApplication());
        KvStore.mmkv = null;
        // the store's object values live in the preferences of the app it first met
        ReflectionHelpers.setStaticField(KvStore.class, "instance", null);
        ReflectionHelpers.setStaticField(KvStore.class, "appContext", null);
    }

    /**
     * The install receiver's registration flag is a static too: this test's app gets the receiver
     * (and the installed-app list it keeps) as a new process does.
     */
    public static void installReceiver() {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:app"));
        for (android.content.BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added)) {
            if (receiver instanceof AppInstallReceiver) {
                return;
            }
        }
        try {
            java.lang.reflect.Field registered = AppInstallReceiver.class.getDeclaredField("isRegistered");
            registered.setAccessible(true);
            registered.set(null, false);
            // and the list it keeps is this process's: the apps installed now, scanned afresh
            java.lang.reflect.Field apps = AppInstallReceiver.class.getDeclaredField("appInfoMap");
            apps.setAccessible(true);
            apps.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppInstallReceiver.Companion.registerInstallReceiver(RuntimeEnvironment.getApplication());
    }

    /** The home-key receiver registers once per process too: this test's app gets it, as a new process does. */
    private static void homeWatcher() {
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof HomeWatcherReceiver) {
                return;
            }
        }
        ReflectionHelpers.setStaticField(HomeWatcherReceiver.class, "instance", null);
        HomeWatcherReceiver.register(RuntimeEnvironment.getApplication());
    }

    /**
     * The ad layer's statics outlive a test too: it starts again on this test's app, with no show
     * held back by an earlier test's guards and no user or member answer cached, as in a new process.
     * Needs a fresh store first.
     */
    public static void freshAds() {
        ReflectionHelpers.setStaticField(UserCache.class, "cachedUser", null);
        MemberStatus.setCachedMember(null);
        MemberStatus.setCachedVip(null);
        ReflectionHelpers.setStaticField(ActivityTracker.class, "registered", false);
        ReflectionHelpers.setStaticField(RapidRepeatGuard.class, "lastCallTime", 0L);
        AdShowGuard.INSTANCE.resetCount(0);
        InnovaAdUtil.resetPending();
        CleanApplication.adsInitialized = false;
        CleanApplication.initAds(RuntimeEnvironment.getApplication());
    }

    /**
     * Lets the activity run (timers, animations), closing any placeholder ad that covers it, until
     * it starts another activity; that one is created and shown, and returned. Null if none starts.
     */
    public static Activity follow(Activity from) {
        Intent next = settle(from);
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            idle(500);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Up to 10 s of the activity's time, closing ads; the intent of the activity it started, or null. */
    public static Intent settle(Activity activity) {
        for (int i = 0; i < 20; i++) {
            idle(500);
            closeAd(activity);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
        }
        return null;
    }

    /** Closes the placeholder ad that covers the activity, as a user does; whether there was one. */
    public static boolean closeAd(Activity activity) {
        View ad = activity.getWindow().getDecorView().findViewWithTag(PlaceholderAd.OVERLAY_TAG);
        View close = ad == null ? null : findText(ad, PlaceholderAd.CLOSE_TEXT);
        if (close == null) {
            return false;
        }
        close.performClick();
        idle(100);
        return true;
    }

    /**
     * A tap as a finger makes it: down and up at the view's centre, sent to its window, so that it
     * goes to whatever view lies on top there (the app's double-click guard is reset first).
     */
    public static void tap(View view) {
        forgetLastClick();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        idle(50);
        view.getRootView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle(100);
    }

    /** A click as a user makes it (the app's double-click guard is reset first). */
    public static void click(View view) {
        forgetLastClick();
        view.performClick();
        idle(100);
    }

    /** The app's double-click guard is static and reads the real clock: an earlier click must not swallow the next. */
    public static void forgetLastClick() {
        ReflectionHelpers.setStaticField(AppActionUtils.class, "lastClickTime", 0L);
    }

    /**
     * Runs the app's time while a job goes on in the background (100 ms a step, up to 20 s of real
     * time); whether the condition came to hold.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        return done.getAsBoolean();
    }

    /** Opens a tab of home (0 Clean, 1 Tools, 2 More) as a user taps it. */
    public static void tab(MainActivity main, int index) {
        click(((ViewGroup) find(main, "tab_layout")).getChildAt(index));
        idle(1000);
    }

    /** Installs an app, as the package manager then lists it. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A notification that an app posts, as the notification listener hears of it. */
    public static StatusBarNotification post(String packageName, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "test")
                .setSmallIcon(android.R.drawable.star_on)
                .setContentTitle("News")
                .setContentText(text)
                .build();
        return new StatusBarNotification(packageName, packageName, 7, null, 10001, 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis());
    }

    public static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** All-files access as Android's settings page sets it for the app (an AppOpsManager mode). */
    public static void allFilesAccess(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), mode);
    }

    /** A file of this many bytes (zeros), with its folders. */
    public static File plant(File file, long size) throws IOException {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /** A file holding this text, with its folders. */
    public static File plant(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.US_ASCII));
        }
        return file;
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id name (R.id.<name>), or null. */
    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    /** The first shown TextView (or Button) under root whose text is this, or null. */
    public static View findText(View root, CharSequence text) {
        if (root instanceof TextView && root.isShown() && text.toString().contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's media index (MediaStore), which Robolectric lacks: the APK files on the external storage. */
    public static class MediaIndex extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor files = new MatrixCursor(new String[]{"_data", "title", "mime_type", "_size"});
            index(Environment.getExternalStorageDirectory(), files);
            return files;
        }

        private static void index(File dir, MatrixCursor files) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    index(file, files);
                } else if (file.getName().endsWith(".apk")) {
                    files.addRow(new Object[]{file.getPath(), file.getName(), "application/vnd.android.package-archive", file.length()});
                }
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
