/*
 * Acts on a threat carried in the host splash activity's intent, then finishes that activity. An
 * "ignore" action logs the click, marks the threat as ignored and shows a toast. Any other action
 * logs a show event: for an installed app it sends a choose notification, and for a file it
 * deletes the file off the main thread and reports the result back on it. Every path ends in
 * finish(), but the file path finishes only once deletion has completed or failed.
 */
package com.cylerix.android.phonecleaner.notification.ui;

import android.content.Intent;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.ThreatInfo;
import com.cylerix.android.phonecleaner.kaspersky.ThreatScanner;
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics;
import com.cylerix.android.phonecleaner.util.ToastUtils;

import sdk.base.core.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;

class ThreatHandleRunnable implements Runnable {
    final NotifySplashActivity activity;

    ThreatHandleRunnable(NotifySplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        // The extra is optional; when it is absent threatInfo stays null, and only the ignore
        // toast or an immediate finish follows.
        Serializable extra = intent.getSerializableExtra("extra_threat_info");
        ThreatInfo threatInfo = null;
        if (extra != null) {
            threatInfo = (ThreatInfo) extra;
        }
        if (action != null && action.equals("ignore")) {
            if (threatInfo != null) {
                //click log
                if (threatInfo.isApplication()) {
                    PushStatistics.logPushClick("Install_VirusApp_Ignore");
                } else {
                    PushStatistics.logPushClick("Download_VirusFiles_Ignore");
                }
                ThreatScanner.ignoreThreat(threatInfo);
            }
            // The toast is shown even when no threat info was passed, and the count is fixed at 1.
            ToastUtils.showToastText(activity.getString(R.string.push_threats_ignore, String.valueOf(1)));
            activity.finish();
        } else {
            String pkg = intent.getStringExtra("extra_pkg_name");

            if (threatInfo != null) {
                if (threatInfo.isApplication()) {
                    //show log
                    PushStatistics.logPushShow("Install_VirusApp");
                    // The choose notification is sent only when a package name extra is present.
                    if (pkg != null) {
                        activity.sendChooseNotification(activity);
                    }
                    activity.finish();
                } else {
                    //show log
                    PushStatistics.logPushShow("Download_VirusFiles");
                    final ThreatInfo _threatInfo = threatInfo;
                    // Deletion runs on the io scheduler, and the subscriber runs on the main
                    // thread, where the toasts and notifications are posted.
                    Observable.create((ObservableOnSubscribe<Object>) e -> {
                        e.onNext(ThreatScanner.deleteThreatFile(_threatInfo));
                        e.onComplete();
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o -> {
                                // A null or false result shows the deleted message and true shows
                                // the safe message; both cases then send the handled notification.
                                if (o != null && (boolean) o) {
                                    ToastUtils.showToastResource(R.string.security_warning_safe);
                                } else {
                                    ToastUtils.showToastResource(R.string.security_warning_deleted);
                                }
                                activity.sendThreatHandledNotification(activity);
                                activity.finish();
                            }, throwable -> {
                                Logger.log("VirusReport", "doClean failed");
                                activity.sendChooseNotification(activity);
                                activity.finish();
                            });
                }
            } else {
                activity.finish();
            }
        }
    }
}
