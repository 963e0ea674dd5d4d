/*
 * Runs on the IntentService worker thread and decides, for each intent, whether to post one
 * reminder notification. "watch" intents update the static lastTickTime and userEnabled in
 * TimeTickerReceiver and are gated by the daily quota, the tick interval and the network. A null
 * action or any other action goes straight to notifyIfDue. notifyIfDue checks the device state
 * first, then tries the boost, clean, security and social-clean reminders in that order, so it
 * shows at most one per call. Times are mixed: currentTime is in seconds, so stored millisecond
 * values are divided by 1000 and stored second values are multiplied by 1000 for
 * DateUtils.isToday.
 */
package com.cylerix.android.phonecleaner.notification.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.parser.DialogUtils;
import com.android.skyunion.ad.AdReportUtil;
import com.android.pelrivik.language.LanguageHelper;
import com.cylerix.android.phonecleaner.CleanApplication;
import com.cylerix.android.phonecleaner.notification.receiver.TimeTickerReceiver;
import com.cylerix.android.phonecleaner.notification.ui.newui.CleanNotifyActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyScanOverActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyUninstallActivity;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.receiver.ScreenOnReceiver;
import com.cylerix.android.phonecleaner.util.AdStatistics;
import com.cylerix.android.phonecleaner.util.SocialAppListHelperKt;
import com.pelrivik.android.base.BaseApplication;
import com.pelrivik.android.base.utils.MemberStatus;
import com.pelrivik.android.base.utils.RemoteConfigUtils;
import com.pelrivik.android.base.utils.KvStore;

public class TimeTickerService extends IntentService {
	/**
	 * 24 × 60 × 60 = 86400; the two-day gates below use 172800 seconds.
	 */
	public static int SECONDS_PER_DAY = 24 * 60 * 60;//一天共24 * 60 * 60秒

	public static int limitU = 40;
	public static int limitV = 32;
	/** Seconds since the last boost before the boost reminder shows again. */
	public static int ACCELERATE_INTERVAL = 60 * 60 * 3;

	public TimeTickerService() {
		super("TimeTickService");
	}

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageHelper.wrapContext(newBase));
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Kept so that notifyIfDue can pass it to the show calls.
		context = this;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	private Context context;

	@Override
	public void onHandleIntent(@Nullable Intent intent) {
		// Intents with no action bypass the enable, quota, interval and network gates of the
		// "watch" path.
		if (intent == null || intent.getAction() == null) {
			notifyIfDue();
			return;
		}

		if (intent.getAction().equals("watch")) {
			long now = System.currentTimeMillis();
			// When the last tick was not today, notifications 1101 and 1108 are cancelled before
			// lastTickTime moves to now.
			if (!DateUtils.isToday(TimeTickerReceiver.lastTickTime)) {
				NotificationManagerCompat.from(this).cancel(1101);
				NotificationManagerCompat.from(this).cancel(1108);
			}
			TimeTickerReceiver.lastTickTime = now;

			// Ticking is enabled if it is already enabled in memory, persisted, or if more than a
			// day (86400000 ms) has passed since the active-day time (stored in seconds, so ×1000)
			// while FIRST_HOME is still at its default of true.
			if (TimeTickerReceiver.userEnabled
					|| KvStore.getInstance().getBoolean("USE_TIMETICKER", false)
					|| (System.currentTimeMillis() - NotificationUtils.getActiveDayTime() * 1000 > 1000 * 60 * 60 * 24 && KvStore.getInstance().getBoolean("FIRST_HOME", true))) {
				// Persisting the flag keeps ticking enabled after the process restarts and the
				// static field resets.
				if (!TimeTickerReceiver.userEnabled) {
					TimeTickerReceiver.userEnabled = true;
					KvStore.getInstance().putBoolean("USE_TIMETICKER", true);
				}

				// The interval is measured in milliseconds from the last push check; with no
				// network the tick does nothing.
				if (NotificationShowManager.getInstance().canShowToday() && now - NotificationUtils.getLastCheckPushTime() > TimeTickerReceiver.tickerIntervalMs) {
					if (AdReportUtil.isNetworkAvailable()) {
						notifyIfDue();
					}
				}
			}
		} else {
			notifyIfDue();
		}
	}

	private void notifyIfDue() {
		// Whole seconds; the screen check below multiplies back to milliseconds because
		// lastScreenOnTime is in milliseconds.
		long currentTime = System.currentTimeMillis() / 1000;

		// only once the screen has been on for more than 3 seconds
		if (!MemberStatus.isMember() && !BaseApplication.suppressPush
				&& CleanApplication.screenOrientation == Configuration.ORIENTATION_PORTRAIT
				&& ScreenOnReceiver.screenOn
				&& (1000 * currentTime - ScreenOnReceiver.lastScreenOnTime) > 3000) {

			// A shared cooldown that every branch below checks against the last home notification
			// time.
			long pushCd = RemoteConfigUtils.getHomePushTimeMillis();

			// The fraction is scaled to percent, so 0.75 becomes 75 and passes the greater-than-70
			// boost gate.
			float memUsagePercent = DialogUtils.getMemoryUsage(this) * 100;

			// The boost gate also needs boost_cd_2_time (in seconds) not to be today and at least
			// 10800 seconds since accelerate_time (in milliseconds, divided by 1000).
			if (NotificationUtils.isBoostSwitchOn() && memUsagePercent > 70
					&& !DateUtils.isToday(KvStore.getInstance().getLong("boost_cd_2_time", 0) * 1000)
					&& currentTime - Long.valueOf(KvStore.getInstance().getLong("accelerate_time", 0)) / 1000 >= 60 * 60 * 3
					&& currentTime - NotificationUtils.getLastHomeNotifyCdTime() > pushCd) {
				NotifyScanOverActivity.Companion.show(context, "Boost2", 1);
				AdStatistics.AppEnter.reportBoostPush((int) memUsagePercent);
			} else if (NotificationUtils.isCleanSwitchOn()
					&& currentTime - Long.valueOf(KvStore.getInstance().getLong("last_clean_trash_call_time", 0)) / 1000 >= SECONDS_PER_DAY * 2
					&& !DateUtils.isToday(KvStore.getInstance().getLong("clean_cd_time_2", 0) * 1000)
					&& currentTime - NotificationUtils.getLastHomeNotifyCdTime() > pushCd) {
				// Reached only when boost doesn't qualify; it needs two days since the last trash
				// clean and clean_cd_time_2 not to be today.
				CleanNotifyActivity.show(context);
			} else if (NotificationUtils.isSecuritySwitchOn() && currentTime - NotificationUtils.getSecurityScanNotifyTimestamp() / 1000 >= SECONDS_PER_DAY * 2
					&& !DateUtils.isToday(KvStore.getInstance().getLong("security_cd_time", 0) * 1000)
					&& currentTime - NotificationUtils.getLastHomeNotifyCdTime() > pushCd) {
				// Needs two days since the last security-scan notice and security_cd_time not to
				// be today; the package argument is null.
				NotifyUninstallActivity.Companion.show(context, "Security", null);
			} else if (NotificationUtils.isCleanSwitchOn() && currentTime - KvStore.getInstance().getLong("open_time_app_special_clean", 0) / 1000 >= SECONDS_PER_DAY * 2
					&& !DateUtils.isToday(KvStore.getInstance().getLong("sp_cd_time", 0) * 1000)
					&& currentTime - NotificationUtils.getLastHomeNotifyCdTime() > pushCd) {
				// Shares the clean switch with the clean branch but runs only when that branch
				// failed; it needs two days since open_time_app_special_clean.
				SocialAppListHelperKt.getNotification(context);
			}
		}
	}
}
