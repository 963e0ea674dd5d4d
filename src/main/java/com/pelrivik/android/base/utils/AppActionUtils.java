/*
 * Small static helpers for UI code: click debouncing, loading drawables with bounds, opening URLs
 * and store pages, trimming decimal strings, finding an activity's root view, and building a
 * filtered share chooser. isFastClick and isFastDoubleClick share one timestamp, while isFastTap
 * keeps its own, so the two debounces never affect each other. openAppStorePage uses DeviceUtils
 * for brand checks and the vendor market, then falls back to the Play Store app and finally to a
 * plain web link. Almost every method swallows its exceptions, so callers get a silent no-op or
 * null instead of a crash.
 */
package com.pelrivik.android.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.pelrivik.android.base.R;
import com.pelrivik.android.base.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AppActionUtils {

    /**
     * Time in ms of the last call that was let through. It starts at 0, so the first call is never
     * treated as fast.
     */
    private static long lastClickTime;

    /**
     * 判断500毫秒内快速点击
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        // Only a positive gap under 500 ms counts as fast, and a fast call leaves lastClickTime
        // unchanged, so the window is measured from the last accepted click: calls at 0, 400 and
        // 800 ms give false, true, false. A zero or negative gap, from the same millisecond or a
        // clock set back, is accepted and resets the timestamp.
        if (elapsedTime > 0 && elapsedTime < 500) {
            flag = true;
        } else {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }

    /**
     * 判断500毫秒内快速点击 (the dialogs' name for isFastClick)
     */
    public static boolean isFastDoubleClick() {
        // Shares lastClickTime with isFastClick, so a click accepted by either one makes the other
        // report fast for the next 500 ms.
        return isFastClick();
    }

    /**
     * Kept apart from lastClickTime so taps and clicks are debounced independently.
     */
    private static long lastTapTime;

    /**
     * 判断500毫秒内快速点击
     */
    public static boolean isFastTap() {
        boolean flag = true;
        long currentTapTime = System.currentTimeMillis();
        long elapsedTime = currentTapTime - lastTapTime;
        // Same rule as isFastClick, applied to lastTapTime.
        if (elapsedTime > 0 && elapsedTime < 500) {
            flag = true;
        } else {
            flag = false;
            lastTapTime = currentTapTime;
        }
        return flag;
    }

    public static Drawable getDrawableWithBounds(Context context, int resId) {
        try {
            Drawable originalDrawable = ContextCompat.getDrawable(context, resId);
            // Bounds are set from the minimum size so the drawable can be drawn directly, for
            // example by setCompoundDrawables, which needs bounds already set. A missing resource
            // or a null drawable both end in the null return below.
            originalDrawable.setBounds(0, 0, originalDrawable.getMinimumWidth(), originalDrawable.getMinimumHeight());
            return originalDrawable;
        } catch (NoSuchMethodError ignore) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-Activity context, such as the application, start the viewer. If
            // no app handles the URL, the exception is swallowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 去掉小数尾部所有无意义的零 <br>
     * String str = "45.000" stripTrailingZeros后会变成 "45" <br>
     * String str = "45.6100" stripTrailingZeros后会变成 "45.61" <br>
     */
    public static String stripTrailingZeros(String str) {
        // Only strings whose dot is not the first character are changed, so "100" stays "100" and
        // ".50" stays ".50". str must not be null.
        if (str.indexOf(".") > 0) {
            // The lazy quantifier is still anchored at the end, so it strips every trailing zero.
            str = str.replaceAll("0+?$", "");// 去掉后面无用的零
            str = str.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点
        }
        return str;
    }

    public static View getActivityContentView(Activity activity) {
        // Returns the first child of the content frame, which is the view set with setContentView.
        // It is null if none has been set yet.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }


    /**
     * 打开应用商店
     *
     */
    public static void openAppStorePage(Context context, String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // When the device brand matches the store channel from PackageUtils2, the vendor
            // market is opened instead. openAppMarket builds its link from
            // PackageUtils2.getPackageName(context), not from packageName.
            if (DeviceUtils.isHuaweiOrHonorDevice() && "huawei".equals(PackageUtils2.getStoreChannel())) {
                DeviceUtils.openAppMarket(context);
                return;
            }else if (DeviceUtils.isOppoDevice() && "oppo".equals(PackageUtils2.getStoreChannel())) {
                DeviceUtils.openAppMarket(context);
                return;
            }else if (DeviceUtils.isXiaomiDevice() && "xiaomi".equals(PackageUtils2.getStoreChannel())) {
                DeviceUtils.openAppMarket(context);
                return;
            }else if (DeviceUtils.isSamsungDevice() && "samsung".equals(PackageUtils2.getStoreChannel())) {
                DeviceUtils.openAppMarket(context);
                return;
            }
            // Scans installed packages for the Play Store package name. If the list can't be read,
            // isGooglePlayExist stays false and the web link is used.
            PackageManager packageManager = AppContext.getInstance().getContext().getApplicationContext().getPackageManager();
            boolean isGooglePlayExist = false;
            if (packageManager != null) {
                List<PackageInfo> pinfo = null;
                try {
                    pinfo = packageManager.getInstalledPackages(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pinfo != null) {
                    for (int i = 0; i < pinfo.size(); i++) {
                        String pn = pinfo.get(i).packageName
                                .toLowerCase(Locale.ENGLISH);
                        if ("com.android.vending".equals(pn)) {
                            isGooglePlayExist = true;
                            break;
                        }
                    }
                }
            }
            if (isGooglePlayExist) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // After any failure, the same web link is first sent to a fixed browser component. If
            // that also fails, it goes to whatever app handles the URL.
            e.getMessage();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.getMessage();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception except) {
                    except.printStackTrace();
                }

            }
        }
    }

    public static void shareToApps(final Context context, final String subject, final String title, final String text, final String downLoadUrl) {
        List<String>  shareAppList = Arrays.asList(context.getResources().getStringArray(R.array.share_app_list));
        ArrayList<String> appList = new ArrayList<>();
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        try {
            PackageManager packageManager = context.getPackageManager();
            // Finds every activity that accepts plain-text ACTION_SEND. Each one that passes the
            // filters below gets its own package-pinned intent.
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
            if (resInfo.isEmpty()) {
                return;
            } else {
                List<Intent> targeShareIntents = new ArrayList<Intent>();
                for (ResolveInfo info : resInfo) {
                    Intent targeted = new Intent();
                    targeted.setAction(Intent.ACTION_SEND);
                    targeted.setType("text/plain");
                    targeted.putExtra(Intent.EXTRA_SUBJECT, subject);
                    // The default text is the message and the download URL, joined by one space.
                    targeted.putExtra(Intent.EXTRA_TEXT,text + " "+downLoadUrl );
                    ActivityInfo activityInfo = info.activityInfo;
                    // Packages from the share_app_list resource are added once each, tracked in
                    // appList. Packages matching the messaging and mail rules below are added
                    // without that check.
                    if (shareAppList.contains(activityInfo.packageName) && !appList.contains(activityInfo.packageName)) {
                        if (activityInfo.packageName.equals("com.facebook.katana")) {
                            // This one package receives only the download URL as its text.
                            targeted.putExtra(Intent.EXTRA_TEXT,downLoadUrl );
                        }
                        appList.add(activityInfo.packageName);
                        targeted.setPackage(activityInfo.packageName);
                        targeShareIntents.add(targeted);
                    } else if (activityInfo.packageName.contains("mms")
                            || activityInfo.packageName.contains("messaging")
                            || activityInfo.packageName.equals("com.google.android.gm")) {
                        appList.add(activityInfo.packageName);
                        targeted.setPackage(activityInfo.packageName);
                        targeShareIntents.add(targeted);
                    }

                }

                // The first target becomes the chooser's main intent and the rest are passed as
                // initial intents. If nothing matched, remove(0) throws and the outer catch ends
                // the method without showing anything.
                Intent chooserIntent = Intent.createChooser(targeShareIntents.remove(0), title);
                if (chooserIntent == null) {
                    return;

                }
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targeShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        } catch (Exception e) {
            // Failures are dropped without logging.
            e.toString();
        }
    }


}
