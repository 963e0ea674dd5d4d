/*
 * When the service starts, it shows an "Uninstall" notice with no package, but only for
 * non-members and only while AppManageActivity is not in the activity stack. It never binds and
 * always returns the default start mode.
 */
package com.cylerix.android.phonecleaner.notification.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.android.pelrivik.language.LanguageHelper;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyUninstallActivity;
import com.cylerix.android.phonecleaner.ui.appmanage.AppManageActivity;
import com.pelrivik.android.base.ActivityStack;
import com.pelrivik.android.base.utils.MemberStatus;

public class UnInstallService extends Service {
	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageHelper.wrapContext(newBase));
	}
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Members get no notice at all.
		if (MemberStatus.isMember()) {
			return super.onStartCommand(intent, flags, startId);
		}
		// No notice while the app-management screen is in the activity stack; a null intent also
		// shows nothing.
		if (!ActivityStack.getInstance().hasActivity(AppManageActivity.class.getName())) {
			if (intent != null) {
				String pkgName = intent.getStringExtra("pkgName");
				NotifyUninstallActivity.Companion.show(this, "Uninstall", null);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private Context context;
}
