/*
 * Static device and package helpers: vendor detection from Build fields and getprop, toasts,
 * installed-app listing, screen and memory figures, launching an app market or vendor permission
 * screens, size formatting and per-app storage sizes. Brand checks all go through getBrand, which
 * strips whitespace, and then use lowercase substring matching. The permission-screen launchers
 * check each target with isExportedActivityAvailable before starting it, mostly through
 * startActivityIfExported, and report success as a boolean. toastCount and lastToastTime are the
 * only mutable state, shared by showThrottledToast and resetToastCount. Most methods catch and
 * print exceptions and return a default instead of throwing.
 */
package com.pelrivik.android.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import lib.common.util.DeviceIds;

import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.BaseActivity2;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.model.AppInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceUtils {
	/**
	 * 显示长Toast
	 */
	public static void showLongToast(int msgId) {
		// From API 30 the framework Toast is shown with the application context. Below that, the
		// call goes to the utilcode ToastUtils library.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getResources().getString(msgId), Toast.LENGTH_LONG).show();
			return;
		}
		com.blankj.utilcode.util.ToastUtils.showLong(msgId);
	}

	/**
	 * 显示短Toast
	 */
	public static void showShortToast(String msg) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Toast.makeText(AppContext.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
			return;
		}
		com.blankj.utilcode.util.ToastUtils.showShort(msg);
	}

	/**
	 * 显示短Toast
	 */
	public static void showShortToast(int msgId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// The string id is resolved against the application context before the toast is shown.
			Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getResources().getString(msgId), Toast.LENGTH_SHORT).show();
			return;
		}
		com.blankj.utilcode.util.ToastUtils.showShort(msgId);
	}

	/**
	 * 获取设备型号
	 */
	public static String getDeviceModel() {
		// The model has all whitespace removed and is joined to the brand with a slash. Brand "Ab
		// Cd" and model "X 9" give "AbCd/X9", and a null model gives "AbCd/".
		return new StringBuilder(getBrand()).append("/").append(Build.MODEL != null ? Build.MODEL.trim().replaceAll("\\s*", "") : "").toString();
	}

	/**
	 * 获取已安装应用 应用信息
	 *
	 * @return [非系统应用, 所有应用]
	 */
	public static ArrayMap<String, List<AppInfo>> getInstalledAppsMap(Context context) {
		// Both lists hold the same AppInfo objects, so changing one entry shows in both.
		ArrayList<AppInfo> allInstallAppList = new ArrayList<>();
		ArrayList<AppInfo> noSystemAppList = new ArrayList<>();
		ArrayMap<String, List<AppInfo>> appArrayMap = new ArrayMap<>();
		try {
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
			for (PackageInfo packageInfo : installedPackages) {
				//过滤掉 自己的包名
				if (packageInfo.packageName.equals(AppContext.getInstance().getContext().getPackageName())) {
					continue;
				}
				AppInfo cleanAppDetailInfo = new AppInfo();
				cleanAppDetailInfo.setPackageName(packageInfo.packageName);
				cleanAppDetailInfo.setApplicationInfo(packageInfo.applicationInfo);
				cleanAppDetailInfo.setExternalPath(AppConstants.androidDataPath + packageInfo.packageName);
				cleanAppDetailInfo.setInternalPath(AppConstants.userDataPath + packageInfo.packageName);
				cleanAppDetailInfo.setSystemProcess(false);
				// loadLabel gives the app name the user sees.
				cleanAppDetailInfo.setName(packageInfo.applicationInfo.loadLabel(pm).toString());
				allInstallAppList.add(cleanAppDetailInfo);
				//通过过滤 packageInfo.applicationInfo.flags 获取到非系统程序
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					noSystemAppList.add(cleanAppDetailInfo);
				}
			}
			// Keys are put only after the loop finishes. Any failure leaves the map empty, so
			// callers must expect missing keys.
			appArrayMap.put("install_app_key", allInstallAppList);
			appArrayMap.put("no_system_app_key", noSystemAppList);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return appArrayMap;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		// A null context falls back to the system Resources. If the read fails, a fixed 480 is
		// returned (320 for width below).
		if (null == context) {
			try {
				return Resources.getSystem().getDisplayMetrics().heightPixels;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			try {
				return context.getResources().getDisplayMetrics().heightPixels;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return 480;
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		if (null == context) {
			try {
				return Resources.getSystem().getDisplayMetrics().widthPixels;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			try {
				return context.getResources().getDisplayMetrics().widthPixels;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return 320;
	}

	/**
	 * 打开应用市场
	 */
	public static void openAppMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The link targets this app's own package.
		intent.setData(Uri.parse(new StringBuilder("market://details?id=").append(PackageUtils2.getPackageName(context)).toString()));
		String[] pkgAndActivity = new String[2];
		// Known market packages are tried in a fixed order, and the first installed one gets an
		// explicit component. If none is installed, the intent stays implicit.
		if (PackageUtils2.isAppInstalled(context, "com.xiaomi.market")) {
			pkgAndActivity[0] = "com.xiaomi.market";
			pkgAndActivity[1] = "com.xiaomi.market.ui.AppDetailActivity";
		} else if (PackageUtils2.isAppInstalled(context, "com.bbk.appstore")) {
			pkgAndActivity[0] = "com.bbk.appstore";
			pkgAndActivity[1] = "com.bbk.appstore.ui.AppStoreTabActivity";
		} else if (PackageUtils2.isAppInstalled(context, "com.oppo.market")) {
			pkgAndActivity[0] = "com.oppo.market";
			pkgAndActivity[1] = "a.a.a.aoz";
		} else if (PackageUtils2.isAppInstalled(context, "com.huawei.appmarket")) {
			pkgAndActivity[0] = "com.huawei.appmarket";
			pkgAndActivity[1] = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";
		} else if (PackageUtils2.isAppInstalled(context, "zte.com.market")) {
			pkgAndActivity[0] = "zte.com.market";
			pkgAndActivity[1] = "zte.com.market.view.zte.drain.ZtDrainTrafficActivity";
		} else if (PackageUtils2.isAppInstalled(context, "com.coolapk.market")) {
			pkgAndActivity[0] = "com.coolapk.market";
			pkgAndActivity[1] = "com.coolapk.market.activity.AppViewActivity";
		} else if (PackageUtils2.isAppInstalled(context, "com.qihoo.appstore")) {
			pkgAndActivity[0] = "com.qihoo.appstore";
			pkgAndActivity[1] = "com.qihoo.appstore.distribute.SearchDistributionActivity";
		} else if (PackageUtils2.isAppInstalled(context, "com.meizu.mstore")) {
			pkgAndActivity[0] = "com.meizu.mstore";
			pkgAndActivity[1] = "com.meizu.flyme.appcenter.activitys.AppMainActivity";
		} else if (PackageUtils2.isAppInstalled(context, "com.tencent.android.qqdownloader")) {
			pkgAndActivity[0] = "com.tencent.android.qqdownloader";
			pkgAndActivity[1] = "com.tencent.pangu.link.LinkProxyActivity";
		} else if (PackageUtils2.isAppInstalled(context, "com.pp.assistant")) {
			pkgAndActivity[0] = "com.pp.assistant";
			pkgAndActivity[1] = "com.pp.assistant.activity.MainActivity";
		} else if (PackageUtils2.isAppInstalled(context, "com.wandoujia.phoenix2")) {
			pkgAndActivity[0] = "com.wandoujia.phoenix2";
			pkgAndActivity[1] = "com.pp.assistant.activity.PPMainActivity";
		} else if (PackageUtils2.isAppInstalled(context, "com.UCMobile")) {
			pkgAndActivity[0] = "com.UCMobile";
			pkgAndActivity[1] = "com.pp.assistant.activity.PPMainActivity";
		}
		// An empty package slot means no market matched, so no component is set.
		if (TextUtils.isEmpty(pkgAndActivity[0])) {
			pkgAndActivity = null;
		}
		if (pkgAndActivity != null) {
			intent.setClassName(pkgAndActivity[0], pkgAndActivity[1]);
		}
		boolean openUrl = false;
		try {
			// The market starts only when some activity resolves the intent. If none does, or the
			// query throws, the method silently does nothing.
			if (context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES).size() > 0) {
				openUrl = true;
			} else {
				openUrl = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 打开应用商店
		if (openUrl) {
			// This call is outside the try and sets no NEW_TASK flag, so exceptions from
			// startActivity reach the caller.
			context.startActivity(intent);
		}
	}

	/**
	 * 屏幕是否开启
	 */
	public static boolean isScreenOn(Context context) {
		// Returns false when the power service can't be read.
		boolean isScreenOn = false;
		try {
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			isScreenOn = powerManager.isScreenOn();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isScreenOn;
	}

	public static boolean isFuntouchOs() {
		String os = null;

		// The property is read only for an exact, case-sensitive manufacturer match; other devices
		// give false.
		if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.equals("vivo")) {
			os = getSystemProperty("ro.vivo.os.name");
		}

		return (os != null && os.toLowerCase().contains("funtouch"));
	}

	public static boolean isXiaomiDevice() {
		// Substring match on the lowercase brand, so any brand text containing either word counts.
		// The other brand checks below work the same way.
		String brand = getBrand().trim().toLowerCase();
		if (brand.contains("xiaomi") || brand.contains("redmi")) {
			return true;
		}
		return false;
	}

	/**
	 * toastCount is 0 or 1 and says whether a throttled toast is inside its quiet period;
	 * lastToastTime is when that toast was shown.
	 */
	private static int toastCount = 0;
	private static long lastToastTime;

	public static void resetToastCount() {
		// Ends the quiet period so the next showThrottledToast call shows at once.
		toastCount = 0;
	}


	public static boolean isExportedActivityAvailable(Intent intent, Context context) {
		try {
			// Requires a default-category match and an exported resolved activity. If
			// resolveActivityInfo returns null, the exception is caught and false is returned.
			if (null != intent && context.getPackageManager().queryIntentActivities(
					intent,
					PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
				ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
				if (activityInfo.exported) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void showThrottledToast(int resId) {
		// The quiet period is 3500 ms. A toast at t=0 shows, calls at 1000 and 3000 ms are
		// dropped, and a call at 4000 ms resets the count and recurses once to show. The recursion
		// never goes deeper, because the count is 0 on re-entry.
		if (toastCount == 0) {
			showShortToast(resId);
			lastToastTime = System.currentTimeMillis();
			toastCount++;
		} else {
			if (System.currentTimeMillis() - lastToastTime > 3500) {
				toastCount = 0;
				showThrottledToast(resId);
			}
		}
	}

	/**
	 * 获取品牌
	 */
	public static String getBrand() {
		// All whitespace is removed, so "A B" becomes "AB". A null BRAND gives an empty string,
		// which no brand check matches.
		return Build.BRAND != null ? Build.BRAND.trim().replaceAll("\\s*", "") : "";
	}

	public static boolean isVivoDevice() {
		String brand = getBrand().trim().toLowerCase();
		if (brand.contains("vivo")) {
			return true;
		}
		return false;
	}

	public static long getAvailableMemory(Context ctx) {
		// A null context gives 0. Otherwise the result is MemoryInfo.availMem in bytes.
		if (ctx == null) {
			return 0;
		}
		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo outInfo = new MemoryInfo();
		activityManager.getMemoryInfo(outInfo);
		return outInfo.availMem;
	}

	public static boolean isHuaweiOrHonorDevice() {
		String brand = getBrand().trim().toLowerCase();
		if (brand.contains("huawei") || brand.contains("honor")) {
			return true;
		}
		return false;
	}


	public static boolean isOppoDevice() {
		String brand = getBrand().trim().toLowerCase();
		if (brand.contains("oppo")) {
			return true;
		}
		return false;
	}

	public static double getAvailableMemoryGb(Context context) {
		double availableMemoryGb = 0;
		// Bytes are divided by 2^30 as a double, so 3221225472 bytes gives 3.0. 2^30 fits in an
		// int, so the product doesn't overflow.
		availableMemoryGb = DeviceUtils.getAvailableMemory(context) / Double.valueOf(1024 * 1024 * 1024);
		return availableMemoryGb;
	}


	// vivo 打开权限设置
	public static boolean openVivoPermissionSettings(final Context context) {
		// Tries three permission-screen components in order on one reused intent, replacing the
		// action and class each time. When the first component resolves, its launch result is
		// returned with no fallback. isOpenWindow stays false and is returned only after an
		// exception.
		boolean isOpenWindow = false;
		try {
			Intent intent = new Intent();
			intent.putExtra("packagename", context.getPackageName());
			intent.setAction("com.vivo.permissionmanager");
			intent.setClassName("com.vivo.permissionmanager",
					"com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
			ComponentName componentName =
					intent.resolveActivity(context.getPackageManager());
			if (componentName != null) {
				// If the resolved activity is not exported, this returns false without trying the
				// other components.
				return startActivityIfExported(intent, context);
			} else {
				intent.setAction("com.iqoo.secure");
				intent.setClassName("com.iqoo.secure",
						"com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					return startActivityIfExported(intent, context);
				} else {
					intent.setAction("com.iqoo.secure");
					intent.setClassName("com.iqoo.secure",
							"com.iqoo.secure.MainActivity");
					if (intent.resolveActivity(context.getPackageManager()) != null) {
						return startActivityIfExported(intent, context);
					}
				}
				// Reached only when no component resolved; this last attempt goes through the same
				// export check.
				return startActivityIfExported(intent, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOpenWindow;
	}

	private static boolean startActivityIfExported(Intent intent, Context context) {
		try {
			if (isExportedActivityAvailable(intent, context)) {
				// setFlags replaces any flags already on the intent with NEW_TASK, which a
				// non-Activity context needs to start an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any launch failure is reported as false.
			return false;
		}
	}

	public static double getVivoOsVersion() {

		String osVersion = null;

		// Other manufacturers get "0", which parses to 0.0. A null property or unparsable text
		// gives 1.0.
		if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.equals("vivo")) {
			osVersion = getSystemProperty("ro.vivo.os.version");
		} else {
			osVersion = "0";
		}

		if (osVersion == null) {
			return 1.0;
		} else {
			try {
				return Double.valueOf(osVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 1.0;
		}
	}

	/**
	 * 获取应用渠道
	 */
	public static String getAppChannel(Context context) {
		String channel = null;
		// A null context falls back to the AppContext singleton's context.
		if (null == context) {
			channel = DeviceIds.getChannel(AppContext.getInstance().getContext());
		} else {
			channel = DeviceIds.getChannel(context);
		}
		return channel;
	}

	/** When this system build was made, in seconds. */
	public static Long getCodeTime() {
		// Integer division truncates, so 1999 ms becomes 1.
		return Build.TIME / 1000;
	}

	public static long getTotalMemoryGb() {
		String memTotal = null;
		try {
			//得到内存的路径
			String path = "/proc/meminfo";
			// The first line of /proc/meminfo holds the total; its second whitespace token is the
			// size in kB.
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr, 8192);
			//读取meminfo第一行，系统内存大小
			memTotal = br.readLine().split("\\s+")[1];//这里以KB为单位，下面会换算
			br.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		long ramGb = 0;
		if (null != memTotal) {
			try {
				// kB are divided by 1048576 and rounded up, so 5800000 kB is about 5.53 and gives
				// 6. The result stays 0 when the file or the number can't be read.
				ramGb = (long) Math.ceil(new Float(Float.valueOf(memTotal) / (1024 * 1024 * 1.0f)).doubleValue());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return ramGb;
	}

	public static boolean isSamsungDevice() {
		String brand = getBrand().trim().toLowerCase();
		if (brand.contains("samsung")) {
			return true;
		}
		return false;
	}

	/**
	 * 设置 后台应用限制
	 */
	public static boolean openBackgroundStartSettings(Activity activity, int requestCode) {
		// Tries the background-start screen first, launched for a result so the caller gets
		// requestCode back. The fallback screens go through startActivityIfExported and send no
		// result. Returns true only when the first screen started, or when a fallback reports a
		// start.
		boolean isOpenWindow = false;
		Intent intent = null;
		try {
			intent = new Intent();
			intent.putExtra("packagename", activity.getPackageName());
			intent.setAction("com.vivo.permissionmanager");
			intent.setClassName("com.vivo.permissionmanager",
					"com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
			ComponentName componentName =
					intent.resolveActivity(activity.getPackageManager());
			if (componentName != null && DeviceUtils.isExportedActivityAvailable(intent, activity)) {
				try {
					if (DeviceUtils.isExportedActivityAvailable(intent, activity)) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// BaseActivity2 subclasses use their own startActivityForResultCompat
						// instead of the framework call.
						if (activity instanceof BaseActivity2) {
							((BaseActivity2) activity).startActivityForResultCompat(intent, requestCode);
						} else {
							activity.startActivityForResult(intent, requestCode);
						}
						isOpenWindow = true;
					}
				} catch (Exception ignore) {
				}
			} else {
				// Reached when the first component doesn't resolve or isn't exported. The intent
				// is reused with a new action and class.
				intent.setAction("com.iqoo.secure");
				intent.setClassName("com.iqoo.secure",
						"com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
				if (intent.resolveActivity(activity.getPackageManager()) != null
						&& isExportedActivityAvailable(intent, activity)) {
					return startActivityIfExported(intent, activity);
				}
				intent.setAction("com.iqoo.secure");
				intent.setClassName("com.iqoo.secure",
						"com.iqoo.secure.MainActivity");
				if (intent.resolveActivity(activity.getPackageManager()) != null
						&& isExportedActivityAvailable(intent, activity)) {
					return startActivityIfExported(intent, activity);
				}
				// Final attempt on the last component, with the same export check as above.
				return startActivityIfExported(intent, activity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOpenWindow;
	}

	/**
	 * 获得MIUI版本号
	 */
	public static Long getMiuiVersionCode() {
		// Requires an exact, case-sensitive manufacturer match; everything else returns 0. An
		// empty or unparsable value also gives 0.
		if (null != Build.MANUFACTURER && Build.MANUFACTURER.equals("Xiaomi")) {
			String versionCode = getSystemProperty("ro.miui.version.code_time");
			if (AdHelper.isEmpty((CharSequence) versionCode)) {
				return 0L;
			}
			try {
				return Long.valueOf(versionCode);
			} catch (NumberFormatException ignore) {
			}
		}
		return 0L;
	}

	public static String getSystemProperty(String propName) {
		Process exec = null;
		try {
			// Runs the getprop shell command. If the command can't be started, null is returned.
			exec = Runtime.getRuntime().exec("getprop " + propName);
		} catch (IOException e) {
			return null;
		}

		BufferedReader br = null;

		try {
			br = new BufferedReader(new InputStreamReader(exec.getInputStream()), 1024);
			// Only the first line of output is returned, or null if reading fails.
			String line = br.readLine();
			String result = line;
			return result;
		} catch (IOException e) {
			;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ignore) {
					;
				}
			}
			// The process is destroyed whether or not reading succeeded.
			exec.destroy();
		}

		return null;
	}

	// dp 转 px
	public static int dpToPx(float dp) {
		// Uses the system display metrics, not a context's. Adding 0.5 before the cast rounds
		// positive values to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
		int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
		return px;
	}

	/**
	 * 将文件大小（字节）转化为带单位的，GB保留一位小数
	 * 大于1G:单位GB 大于1MB:单位MB 大于1KB:单位KB 小于1KB:单位B
	 */
	public static String formatFileSize(long sizeInBytes) {
		StringBuffer sb = new StringBuffer();
		// The thresholds are 2^30, 2^20 and 2^10 bytes. GB keeps one decimal, so 1610612736 bytes
		// gives "1.5GB". MB and KB are whole numbers, so 3500000 bytes gives "3MB". Zero and
		// negative sizes give "0B".
		if (sizeInBytes >= 1024 * 1024 * 1024) {
			sb.append(new DecimalFormat("###.0").format(sizeInBytes / (1024.0 * 1024.0 * 1024.0)));
			sb.append("GB");
		} else if (sizeInBytes >= 1024 * 1024) {
			sb.append(new DecimalFormat("###").format(sizeInBytes / (1024.0 * 1024.0)));
			sb.append("MB");
		} else if (sizeInBytes >= 1024) {
			sb.append(new DecimalFormat("###").format(sizeInBytes / (1024.0)));
			sb.append("KB");
		} else if (sizeInBytes < 1024) {
			if (sizeInBytes <= 0) {
				sb.append("0B");
			} else {
				sb.append((int) sizeInBytes).append("B");
			}
		}
		return sb.toString();
	}


	/**
	 * 检查组件是否可打开
	 */
	public static boolean isComponentAvailable(Context context, String packageName, String className) {
		Intent intent = new Intent();
		ComponentName component = new ComponentName(packageName, className);
		// Explicit component lookup: true when the MATCH_DEFAULT_ONLY query returns at least one
		// activity for that package and class.
		intent.setComponent(component);
		int size = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY).size();
		return size > 0;
	}

	public static AppInfo getAppSizeInfo(Context context, String packageName) {
		AppInfo appInfo = new AppInfo();
		// From API 26, StorageStats are read for the app's uid on the volume holding
		// AppConstants.userDataPath. Any failure, such as a missing usage-access grant, leaves the
		// sizes in appInfo unset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
				StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
				UUID uuid = sm.getUuidForPath(new File(AppConstants.userDataPath));
				PackageManager pm = context.getPackageManager();
				int uid = -1;
				try {
					// If the package is not found, uid stays -1 and the query below runs with it.
					// Any failure is caught by the outer catch.
					uid = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}

				StorageStats storageStats = storageStatsManager.queryStatsForUid(uuid, uid);
				if (null != storageStats) {
					appInfo.setCacheSize(storageStats.getCacheBytes());
					appInfo.setDataSize(storageStats.getDataBytes());
					appInfo.setAppSize(storageStats.getAppBytes());
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			//兼容 android 8 以下版本
			PackageManager pm = context.getPackageManager();
			try {
				// 使用反射调用getPackageSizeInfo获取应用存储空间信息
				Method getPackageSizeInfo = pm.getClass().getMethod(
						"getPackageSizeInfo", new Class[]{String.class,
								IPackageStatsObserver.class});
				// Below API 26, the hidden getPackageSizeInfo is called by reflection. It reports
				// through the observer, which holds appInfo, and that callback need not run before
				// this method returns.
				PackageSizeObserver observer = new PackageSizeObserver(appInfo);
				getPackageSizeInfo.invoke(pm, new Object[]{packageName, observer});
			} catch (Throwable throwable) {
			}
		}
		return appInfo;
	}
}
