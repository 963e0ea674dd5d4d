/*
 * Decides which notice to show after an app is installed, using the PackageInfo in the
 * "install_pkg_info" extra and the "is_replace" flag. If scanning is allowed, the app is scanned
 * and ThreatScanListener picks between a virus notice and a permission check; otherwise the
 * permission check runs here directly. A permission result with the sensitive codes leads to
 * "Install_Sensitive". Any other result shows plain "Install", and only for a fresh install with
 * the clean switch on. The service never binds, and every path returns the default start mode.
 */
package com.cylerix.android.phonecleaner.notification.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.android.pelrivik.language.LanguageHelper;
import com.cylerix.android.phonecleaner.data.ThreatInfo;
import com.cylerix.android.phonecleaner.kaspersky.ThreatScanner;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyInstallActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyVirusActivity;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics;
import com.cylerix.android.phonecleaner.util.PermissionHelper;
import com.cylerix.android.phonecleaner.util.PermissionHelper2;
import com.cylerix.android.phonecleaner.util.ResultCallback2;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.utils.KvStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InstallService extends Service {
	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageHelper.wrapContext(newBase));
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a restart of the service, skips all work and falls through to the
		// default return.
		if (intent != null) {
			PackageInfo packageInfo = intent.getParcelableExtra("install_pkg_info");
			if (packageInfo == null) {
				return super.onStartCommand(intent, flags, startId);
			}

			// Defaults to false, so a missing extra counts as a fresh install, which is the only
			// case where the plain "Install" notice can appear.
			final boolean isReplace = intent.getBooleanExtra("is_replace", false);
			if (PermissionHelper.canScan()) {
				try {
					// The lookup throws if the package can't be found; the catch then logs a push
					// failure and shows nothing.
					ApplicationInfo info = this.getPackageManager().getApplicationInfo(packageInfo.packageName, 0);
					// The result comes back through the listener, which keeps the package and the
					// replace flag because this method has already returned by then.
					ThreatScanner.INSTANCE.scanApplication(info, null, null, new ThreatScanListener(this, packageInfo, isReplace));
				} catch (Exception e) {
					e.printStackTrace();
					PushStatistics.logPushFail();
				}

			} else {
				// The sensitive check is on by default when the key has never been written.
				if (KvStore.getInstance().getBoolean("SHOW_SENSITIVE_NOTIFICATION", true)) {
					PermissionHelper2.collectPermissions(this, packageInfo.packageName, new ResultCallback2() {
						@Override
						public void onResult(@Nullable List<Integer> result, int source) {
							// Here only code 4 counts as sensitive, while SensitiveCheckListener
							// also accepts 0 and 8; a null result goes on to the plain notice
							// check.
							if (result != null && result.contains(4)) {
								NotifyInstallActivity.show(InstallService.this, "Install_Sensitive", packageInfo);
							} else if (!isReplace && NotificationUtils.isCleanSwitchOn()) {
								NotifyInstallActivity.show(InstallService.this, "Install", packageInfo);
							}
						}
					});
				} else {
					// With the sensitive check off, an update (isReplace true) gets no notice.
					if (!isReplace && NotificationUtils.isCleanSwitchOn()) {
						NotifyInstallActivity.show(this, "Install", packageInfo);
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Receives the scan result for one installed package and holds the service, package and
	 * replace flag that the follow-up notices need.
	 */
	class ThreatScanListener implements ThreatScanner.ScanListener {

		InstallService service;
		PackageInfo packageInfo;
		boolean isReplace;

		ThreatScanListener(InstallService service, PackageInfo packageInfo, boolean isReplace) {
			this.service = service;
			this.packageInfo = packageInfo;
			this.isReplace = isReplace;
		}

		@Override
		public void onResult(ArrayList<ThreatInfo> results) {
			// No threats found: the same permission check or plain notice as the no-scan path
			// follows.
			if (AdHelper.isEmpty((Collection) results)) {
				if (KvStore.getInstance().getBoolean("SHOW_SENSITIVE_NOTIFICATION", true)) {
					PermissionHelper2.collectPermissions(service, packageInfo.packageName, new SensitiveCheckListener(this));
				} else if (!isReplace && NotificationUtils.isCleanSwitchOn()) {
					NotifyInstallActivity.show(service, "Install", packageInfo);
				}
			} else {
				// A threat found while the security switch is off shows nothing. When it is on,
				// the results are saved and only the first threat goes into the notice.
				if (NotificationUtils.isSecuritySwitchOn()) {
					ThreatScanner.saveScanResults(results, false);
					ThreatInfo threatInfo = results.get(0);
					String path = threatInfo.getFileFullPath();
					String virusName = threatInfo.getVirusName();
					String packName = threatInfo.getPackageName();
					//通知展示
					NotifyVirusActivity.Companion.show(service, results.get(0));
				}
			}
		}

		@Override
		public void onProgress(int count, int current, int percent) {

		}


		/**
		 * Handles the permission result for the no-threat case and reads the service and package
		 * through the enclosing listener.
		 */
		class SensitiveCheckListener implements ResultCallback2 {
			ThreatScanListener parent;

			SensitiveCheckListener(ThreatScanListener parent) {
				this.parent = parent;
			}

			@Override
			public void onResult(@Nullable List<Integer> result, int source) {
				// Any one of codes 4, 0 or 8 is enough for the sensitive notice; a null result
				// goes to the plain notice check.
				if (result != null && (result.contains(4) || result.contains(0) || result.contains(8))) {
					NotifyInstallActivity.show(parent.service, "Install_Sensitive", parent.packageInfo);
				} else {
					if (!isReplace && NotificationUtils.isCleanSwitchOn()) {
						NotifyInstallActivity.show(parent.service, "Install", parent.packageInfo);
					}
				}
			}
		}
	}

}
