/*
 * Watches notifications posted on the device and, depending on switches stored in KvStore, cancels
 * those from apps the user configured and stores their title, text, post time, icon data and
 * original tap intent in local tables. onNotificationPosted filters each post and hands it to
 * matchCleanApps, matchProtectionApps or, in some cases, saveAllInterceptNotification. Each of
 * these inserts on an io thread, records the original PendingIntent in pendingIntents under the
 * new row id and posts NotificationInsertedCommand. The clean and protection paths then rebuild an
 * ongoing summary of this app's own, posted under id 1000003 for cleaned and 1000004 for protected
 * notifications. RxBus commands subscribed in onCreate refresh the cached app lists and redraw or
 * cancel those summaries, and onDestroy disposes those subscriptions. pendingIntents is written
 * from background threads under its own lock and is published as a sticky event at the end of each
 * summary build.
 */
package com.cylerix.android.phonecleaner.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.android.pelrivik.language.LanguageHelper;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.android.skyunion.statistics.StatisticsFacade;
import com.android.pelrivik.statistics.StatsConfig;
import com.android.pelrivik.statistics.event.NotificationKeywordHitEvent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.command.CounterCommand;
import com.cylerix.android.phonecleaner.command.IndexCommand;
import com.cylerix.android.phonecleaner.command.NotificationInsertedCommand;
import com.cylerix.android.phonecleaner.command.NotificationRefreshCommand;
import com.cylerix.android.phonecleaner.command.NotifiedAppChangedCommand;
import com.cylerix.android.phonecleaner.command.PendingIntentMapHolderCommand;
import com.cylerix.android.phonecleaner.command.SizeCommand;
import com.cylerix.android.phonecleaner.constants.NotificationConstants;
import com.cylerix.android.phonecleaner.data.local.helper.AllInterceptNotificationDaoHelper;
import com.cylerix.android.phonecleaner.data.local.helper.InformationProtectionAppDaoHelper;
import com.cylerix.android.phonecleaner.data.local.helper.InformationProtectionNotificationDaoHelper;
import com.cylerix.android.phonecleaner.data.local.helper.NotInterceptNotIficationModelDaoHelper;
import com.cylerix.android.phonecleaner.data.local.helper.NotificationCleanAppDaoHelper;
import com.cylerix.android.phonecleaner.data.local.helper.NotificationCleanKeyDaoHelper;
import com.cylerix.android.phonecleaner.data.local.helper.NotificationDaoHelper;
import com.cylerix.android.phonecleaner.data.model.InformationProtectionApp;
import com.cylerix.android.phonecleaner.data.model.InformationProtectionNotification;
import com.cylerix.android.phonecleaner.data.model.NotInterceptNotificationModel;
import com.cylerix.android.phonecleaner.data.model.NotificationCleanApp;
import com.cylerix.android.phonecleaner.data.model.NotificationCleanKey;
import com.cylerix.android.phonecleaner.data.model.NotificationInfo;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.ui.SplashActivity;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.ui.informationprotection.InformationProtectionNotificationListActivity;
import com.cylerix.android.phonecleaner.ui.notificationmanage.NotificationListActivity;
import com.cylerix.android.phonecleaner.util.AdStatistics;
import com.cylerix.android.phonecleaner.util.AppUtils;
import com.cylerix.android.phonecleaner.util.BitmapUtil;
import com.cylerix.android.phonecleaner.util.CleanStrategy;
import com.cylerix.android.phonecleaner.util.PermissionHelper2;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.BitmapUtils;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.LogUtils;

import rx.Observable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NotificationMonitorService extends NotificationListenerService {
    /**
     * Maps the id of a stored row (clean, protection or all-intercept table) to the contentIntent
     * of the notification it was taken from, so the original tap action can still be fired later.
     * It is written from io-thread subscribers, so every put here happens inside
     * synchronized(pendingIntents).
     */
    private ArrayMap<Long, PendingIntent> pendingIntents;
    
    /**
     * Cached query of the apps whose notifications are cleaned. It is created lazily in
     * onNotificationPosted and replaced when a NotifiedAppChangedCommand or a SizeCommand with
     * size 0 arrives, so later posts are matched against the reloaded list.
     */
    private Observable<List<NotificationCleanApp>> cleanAppSingle;
    /**
     * Protection counterpart of cleanAppSingle, replaced on NotifiedAppChangedCommand or on a
     * SizeCommand whose size is not 0.
     */
    private Observable<List<InformationProtectionApp>> infoProtectionAppSingle;
    private NotificationCleanAppDaoHelper cleanAppDaoHelper;
    private NotificationCleanKeyDaoHelper cleanKeyDaoHelper;
    private NotificationDaoHelper notificationDaoHelper;
    private InformationProtectionAppDaoHelper infoProtectionAppDaoHelper;
    private InformationProtectionNotificationDaoHelper infoProtectionNotificationDaoHelper;
    private NotInterceptNotIficationModelDaoHelper notInterceptDaoHelper;
    private AllInterceptNotificationDaoHelper allInterceptDaoHelper;
    private NotificationManager notificationManager;
    private PackageManager packageManager;
    /**
     * Static so that the static saveBitmapToFile can reach it. It stays empty until onCreate
     * points it into the files directory, and while it is empty saveBitmapToFile returns ""
     * without writing anything.
     */
    private static String iconCacheDir = "";
    /**
     * Works with suppressNext to form a window. While suppressNext is true and less than
     * StatsConfig.intervalMillis has passed since this time, the next post goes to the
     * all-intercept table instead of the clean and protection paths.
     */
    private long lastNotifyTime = 0;
    /**
     * Cleared by every post that gets past the early filters, so each time it is set, at most one
     * notification is diverted.
     */
    private boolean suppressNext = false;
    /**
     * Holds every RxBus subscription made in onCreate so onDestroy can end them together. A
     * subscription left out of it would keep calling into the service after it is destroyed.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    public NotificationMonitorService() {
        // Created in the constructor so pendingIntents is non-null for every later callback.
        pendingIntents = new ArrayMap<>();
    }
    
    /**
     * Builds each DAO helper that is still null and leaves existing ones alone, so repeated calls
     * are cheap. Bus subscribers and the posting path call it again before touching a helper,
     * which lets them work no matter which runs first.
     */
    private void ensureDaoHelpers() {
        if (cleanAppDaoHelper == null) {
            cleanAppDaoHelper = new NotificationCleanAppDaoHelper();
        }
        if (cleanKeyDaoHelper == null) {
            cleanKeyDaoHelper = new NotificationCleanKeyDaoHelper();
        }
        if (notificationDaoHelper == null) {
            notificationDaoHelper = new NotificationDaoHelper();
        }
        if (infoProtectionAppDaoHelper == null) {
            infoProtectionAppDaoHelper = new InformationProtectionAppDaoHelper();
        }
        if (infoProtectionNotificationDaoHelper == null) {
            infoProtectionNotificationDaoHelper = new InformationProtectionNotificationDaoHelper();
        }
        if (notInterceptDaoHelper == null) {
            notInterceptDaoHelper = new NotInterceptNotIficationModelDaoHelper();
        }
        if (allInterceptDaoHelper == null) {
            allInterceptDaoHelper = new AllInterceptNotificationDaoHelper();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LanguageHelper before the service attaches it. Resources
        // fetched through this service, such as the getString calls that fill the summaries and
        // channels, therefore come from the wrapped context.
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // saveBitmapToFile writes into this folder and creates it on first use; it is not created
        // here.
        iconCacheDir = getFilesDir() + File.separator + "notification_icon";
        
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        packageManager = this.getPackageManager();
        
        ensureDaoHelpers();
        
        // This subscription and the next one both listen for NotifiedAppChangedCommand. One
        // reloads the clean list and the other the protection list, so a single command refreshes
        // both caches. Both run on whatever thread posts the command.
        Disposable cleanAppSub = RxBus.getInstance().observeEvent(NotifiedAppChangedCommand.class).subscribe(command -> {
            ensureDaoHelpers();
            cleanAppSingle = cleanAppDaoHelper.observableQueryNotifiedApp();
        }, throwable -> {
            throwable.getMessage();
        });

        Disposable protectionAppSub = RxBus.getInstance().observeEvent(NotifiedAppChangedCommand.class).subscribe(command -> {
            ensureDaoHelpers();
            infoProtectionAppSingle = infoProtectionAppDaoHelper.observableQueryNotifiedApp();
        }, throwable -> {
            throwable.getMessage();
        });

        // The size field picks the feature. Size 0 reloads the clean list and shows the clean
        // summary only when the clean switch is on and the table has messages; otherwise it
        // cancels that summary. Any other size does the same for protection. Example: size 3 with
        // information_protection_switch_on false cancels id 1000004 without querying the table,
        // because && short-circuits.
        Disposable sizeSub = RxBus.getInstance().observeEvent(SizeCommand.class).subscribe(sizeCmd -> {
            ensureDaoHelpers();
            if (sizeCmd.size == 0) {
                cleanAppSingle = cleanAppDaoHelper.observableQueryNotifiedApp();
                boolean hasMsg = KvStore.getInstance().getBoolean("notification_clean_switch_on", false) && notificationDaoHelper.hasMsg();
                if (hasMsg) {
                    showCleanNotification();
                } else {
                    cancelCleanNotification();
                }
            } else {
                infoProtectionAppSingle = infoProtectionAppDaoHelper.observableQueryNotifiedApp();
                boolean hasMsg = KvStore.getInstance().getBoolean("information_protection_switch_on", false) &&
                        infoProtectionNotificationDaoHelper.hasMsg();
                if (hasMsg) {
                    showProtectionNotification();
                } else {
                    cancelProtectionNotification();
                }
            }
        }, throwable -> {
            throwable.getMessage();
        });

        // Runs on an io thread because hasNewMsg queries the database. Each summary is shown when
        // its table has new messages and cancelled otherwise, and the feature switches are not
        // consulted on this path.
        Disposable refreshSub = RxBus.getInstance().observeEvent(NotificationRefreshCommand.class)
                .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(command -> {
            ensureDaoHelpers();
            if (notificationDaoHelper.hasNewMsg()) {
                showCleanNotification();
            } else {
                cancelCleanNotification();
            }
            if (infoProtectionNotificationDaoHelper.hasNewMsg()) {
                showProtectionNotification();
            } else {
                cancelProtectionNotification();
            }
        }, throwable -> {
            throwable.getMessage();
        });

        Disposable indexSub = RxBus.getInstance().observeEvent(IndexCommand.class)
                .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(indexCmd -> {
            // Index 0 cancels the clean summary and 1 the protection summary; any other value does
            // nothing.
            int index = indexCmd.index;
            if (index == 0) {
                cancelCleanNotification();
            } else if (index == 1) {
                cancelProtectionNotification();
            }
        }, throwable -> {
            throwable.getMessage();
        });

        Disposable counterSub = RxBus.getInstance().observeEvent(CounterCommand.class)
                .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(counterCmd -> {
            // Same mapping as the IndexCommand subscriber, read from the command's count field: 0
            // cancels id 1000003 and 1 cancels id 1000004.
            int index = counterCmd.count;
            if (index == 0) {
                cancelCleanNotification();
            } else if (index == 1) {
                cancelProtectionNotification();
            }
        }, throwable -> {
            throwable.getMessage();
        });

        // Each subscription must be added here, or onDestroy would leave it running.
        disposables.add(cleanAppSub);
        disposables.add(protectionAppSub);
        disposables.add(refreshSub);
        disposables.add(indexSub);
        disposables.add(counterSub);
        disposables.add(sizeSub);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables == null) {
            return;
        }
        disposables.dispose();
    }
    
    @Override
    public void onInterruptionFilterChanged(int interruptionFilter) {
        super.onInterruptionFilterChanged(interruptionFilter);
    }
    
    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }
    
    @Override
    public void onListenerDisconnected() {
        // Asks the system, without calling super, to bind this listener again after every
        // disconnect, so interception resumes without waiting for another bind.
        requestRebind(new ComponentName(this, NotificationMonitorService.class));
    }
    
    @Override
    public void onListenerHintsChanged(int hints) {
        super.onListenerHintsChanged(hints);
    }

    @Override
    public void onNotificationChannelGroupModified(String pkg, UserHandle user, NotificationChannelGroup
            group, int modificationType) {
        super.onNotificationChannelGroupModified(pkg, user, group, modificationType);
    }
    
    @Override
    public void onNotificationChannelModified(String pkg, UserHandle user, NotificationChannel
             channel, int modificationType) {
        super.onNotificationChannelModified(pkg, user, channel, modificationType);
    }

    /**
     * Order matters here. Null, self-posted and ongoing notifications are dropped first. Then
     * comes the suppression window, then the game check. After that the clean and protection
     * branches run, each only when its switch is on, and both may act on the same notification.
     * Any Exception thrown on this path is caught and dropped, so one bad notification does not
     * stop the listener.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        
        // ignore notifications posted by this app itself
        if (AppContext.getInstance().getApplication() != null && AdHelper.isNotEmpty((CharSequence) AppContext.getInstance().getApplication().getPackageName()) &&
                AppContext.getInstance().getApplication().getPackageName().equals(sbn.getPackageName())) {
            return;
        }
        
        // Any notification carrying FLAG_ONGOING_EVENT is left in the shade and is never stored.
        if ((sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0) {
            return;
        }

        try {
            // The comparison is strict. A post at lastNotifyTime + intervalMillis - 1 with
            // suppressNext set is cancelled and stored in the all-intercept table. A post at
            // exactly lastNotifyTime + intervalMillis takes the normal path. Clearing the flag
            // means a second post inside the same window is also handled normally.
            if (suppressNext && System.currentTimeMillis() - lastNotifyTime < StatsConfig.intervalMillis) {
                saveAllInterceptNotification(sbn);
                checkGameAccelerateNotification();
                suppressNext = false;
                return;
            }

            // When this reports true, the post is cancelled and stored in the all-intercept table
            // instead of being matched against the configured apps.
            boolean hasGameAccelerate = checkGameAccelerateNotification();
            suppressNext = false;
            if (hasGameAccelerate) {
                saveAllInterceptNotification(sbn);
                return;
            }
            if (KvStore.getInstance().getBoolean("notification_clean_switch_on", false)) {
                ensureDaoHelpers();
                // Creates the cached query if no bus command has set it yet.
                if (cleanAppSingle == null) {
                    cleanAppSingle = cleanAppDaoHelper.observableQueryNotifiedApp();
                }
                if (cleanAppSingle != null) {
                    try {
                        // Each post subscribes afresh to the cached query and does its matching
                        // inside the callback, against the list the query emits at that moment.
                        cleanAppSingle.subscribe(notificationCleanApps -> {
                            int notifyId = 0;
                            try {
                                // notifyId stays 0 if matchCleanApps throws OutOfMemoryError, so
                                // such a notification is also recorded below as not intercepted.
                                notifyId = matchCleanApps(sbn, notificationCleanApps);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                            // Only a result of 0 (no configured app matched) is recorded, as
                            // package name plus post time in the not-intercept table. Results 1
                            // and 2 add nothing here.
                            if (notifyId == 0) {
                                if (notInterceptDaoHelper == null) {
                                    notInterceptDaoHelper = new NotInterceptNotIficationModelDaoHelper();
                                }
                                NotInterceptNotificationModel model = new NotInterceptNotificationModel
                                        (sbn.getPackageName(), sbn.getPostTime());
                                notInterceptDaoHelper.insert(model);
                                sbn.getPackageName();
                                sbn.getPostTime();
                            }
                        }, throwable -> throwable.getMessage());
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // Independent of the clean branch, so a package configured in both lists is handled by
            // both paths.
            if (KvStore.getInstance().getBoolean("information_protection_switch_on", false)) {
                ensureDaoHelpers();
                if (infoProtectionAppSingle == null) {
                    infoProtectionAppSingle = infoProtectionAppDaoHelper.observableQueryNotifiedApp();
                }
                if (infoProtectionAppSingle != null) {
                    try {
                        infoProtectionAppSingle.subscribe(infoProtectionAppList -> {
                            try {
                                matchProtectionApps(sbn, infoProtectionAppList);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }, throwable -> throwable.getMessage());
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }

            if (DeviceUtils.isScreenOn(getApplication())) {
                try {
                    AppUtils.getTopAppPackageName(getApplication());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        try {
            // Caught as Throwable so a failure inside the base class's ranking update cannot crash
            // the listener.
            super.onNotificationRankingUpdate(rankingMap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    private void cancelCleanNotification() {
        // Removes the summary posted under id 1000003 by showCleanNotification; cancelling an id
        // that is not showing does nothing.
        notificationManager.cancel(1000003);
    }

    private void cancelProtectionNotification() {
        notificationManager.cancel(1000004);
    }
    
    /**
     * Four icon slots filled in order by showCleanNotification. The array length (4) is also the
     * threshold above which the ic_app_more marker is shown.
     */
    private int[] cleanIconIds = new int[] {
            R.id.ic_app_0, R.id.ic_app_1, R.id.ic_app_2, R.id.ic_app_3
    };
    /**
     * Same four slot ids, used by showProtectionNotification.
     */
    private int[] protectionIconIds = new int[] {
            R.id.ic_app_0, R.id.ic_app_1, R.id.ic_app_2, R.id.ic_app_3
    };
    /**
     * Last time protectionResidentTask logged its event. Being static, it throttles that event
     * across every instance of the service.
     */
    private static long lastResidentShowTime;

    /**
     * Rebuilds the ongoing clean summary and posts it under id 1000003. A later call replaces the
     * earlier summary because the id is the same. The whole body sits inside a catch of Throwable,
     * so a failure here never reaches the bus subscriber or the insert callback that called it.
     */
    private void showCleanNotification() {
        try {

        // Each early return leaves any summary already showing as it was; none of them cancels it.
        if (!AdStatistics.instance.canNotify()) {
            return;
        }
        
        long count = notificationDaoHelper.queryCount();
        
        if (count == 0L) {
            return;
        }
        
        int notifyId = 1000003;
        if (CleanStrategy.instance.isGameApp(notifyId)) {
            return;
        }

        // Asked before posting. Only when it returns true is the delayed resident statistic
        // scheduled, and only after notify succeeds.
        boolean createTimer = AdStatistics.instance.isFirstShow(notifyId);
        
        StatisticsAgent.onNotificationShow();

        Intent intent;
        // Both branches set the same mode; only the target activity differs.
        if (!NotificationUtils.shouldShowAd()) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("intent_param_mode", 27);
        } else {
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("intent_param_mode", 27);
        }
        intent.putExtra("intent_param_from", 3);
        intent.putExtra(NotificationListActivity.fromNotificationExtra, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is (int) of a value below 1000, so it falls in 0..999 and successive
        // summaries usually get distinct PendingIntents. If two codes collide, FLAG_UPDATE_CURRENT
        // replaces the older extras with these, and FLAG_IMMUTABLE fixes them against change by
        // the sender.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 1000L), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        RemoteViews remoteViews;
        // API 31 and later use the _31 layout; older versions use the plain small layout.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_small_31);
        } else {
            remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_small);
        }
        remoteViews.setTextViewText(R.id.tv_title, getString(R.string.notification_delete_title));
        // tv_time shows the stored row count, e.g. "12" for 12 rows.
        remoteViews.setTextViewText(R.id.tv_time, String.valueOf(count));
        remoteViews.setTextViewText(R.id.tv_status, getString(R.string.unused_immediately_clean));

        // Every slot starts hidden, so a slot with no app stays hidden whatever the layout's
        // default is.
        for (int id : cleanIconIds) {
            remoteViews.setViewVisibility(id, View.INVISIBLE);
        }

        List<String> pkgs = notificationDaoHelper.distinctNewsPkg();

        // The marker depends on the number of packages, not on how many icons loaded: 5 packages
        // show it even if only 2 icons were found.
        remoteViews.setViewVisibility(R.id.ic_app_more, pkgs.size() > cleanIconIds.length ? View.VISIBLE : View.INVISIBLE);

        // i counts filled slots and j walks the packages, so a package with no drawable is skipped
        // without using a slot. Example: for [a, b, c, d, e, f] where a has no icon, b through e
        // fill slots 0 to 3, the loop breaks when i reaches 4, and f is never loaded. An empty
        // list leaves every slot hidden.
        for (int i = 0, j = 0; j < pkgs.size(); j++) {
            String pkg = pkgs.get(j);
            int iconId = cleanIconIds[i];
            Drawable drawable = loadAppDrawable(packageManager, pkg);
            if (drawable != null) {
                remoteViews.setViewVisibility(iconId, View.VISIBLE);
                Bitmap bitmapCompat = BitmapUtils.drawableToBitmap(drawable);
                Bitmap bitmap = BitmapUtil.scale(bitmapCompat);
                // If scaling returns null, the slot is still made visible and still counted, but
                // keeps the layout's own image.
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(iconId, bitmap);
                }
                i++;
            }
            if (i >= cleanIconIds.length) {
                break;
            }
        }
        
        remoteViews.setOnClickPendingIntent(R.id.tv_status, pendingIntent);

        // The channel is created on every build from Android O on. Creating an existing id again
        // only refreshes its name and description, and the null sound keeps the channel silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = getString(R.string.notification_channel_name);
            String channelDescription = getString(R.string.notification_channel_description);
            NotificationChannel notificationChannel = new NotificationChannel("channel_id_notification_clean", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.setSound(null, null);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        
        // Ongoing and not auto-cancelled, so the summary stays until something cancels id 1000003.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id_notification_clean")
                .setSmallIcon(R.drawable.iv_notification_logo)
                .setAutoCancel(false)
                .setContentTitle("KeepClean")
                .setDefaults(8)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        try {
            Notification notification = builder.build();
            notificationManager.notify(notifyId, notification);
            if (createTimer) {
                try {
                    // Removing first keeps at most one blockedResidentTask pending. Another first
                    // show restarts the random delay instead of queuing a second event.
                    AppContext.getHandler().removeCallbacks(blockedResidentTask);
                    AppContext.postDelayed(blockedResidentTask, AppUtils.getRandomDelay());
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Posted as sticky so subscribers that register after this call still receive the latest
        // holder. It is reached only when every guard above passed.
        PendingIntentMapHolderCommand mapHolderCommand = new PendingIntentMapHolderCommand(pendingIntents);
        RxBus.getInstance().postSticky(mapHolderCommand);
        } catch (Throwable e3) {
            e3.printStackTrace();
        }
    }
    /**
     * Logs its event on each run, with no time throttle, unlike protectionResidentTask.
     */
    Runnable blockedResidentTask = new Runnable() {
        @Override
        public void run() {
            StatisticsAgent.onEvent("MsgBlk_Blocked_Resident_Show");
        }
    };
    /**
     * Protection counterpart of showCleanNotification, posted under id 1000004 on its own channel.
     * Differences: the count goes into the title, iv_icon gets a fixed image, the direct-open flag
     * is set, and failures are logged through LogUtils besides printing the stack trace.
     */
    private void showProtectionNotification() {
        try {



            if (!AdStatistics.instance.canNotify()) {
            return;
        }
        
        long count = infoProtectionNotificationDaoHelper.queryCount();
        
        if (count == 0L) {
            return;
        }
        
        int notifyId = 1000004;
        if (CleanStrategy.instance.isGameApp(notifyId)) {
            return;
        }

        boolean createTimer = AdStatistics.instance.isFirstShow(notifyId);
        
        StatisticsAgent.onNotificationShow();
        
        // Set to true every time the protection summary is built past its guards; nothing in this
        // class sets it back.
        KvStore.getInstance().putBoolean("information_protection_direct_open_list", true);
        
        Intent intent;
        if (!NotificationUtils.shouldShowAd()) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("intent_param_mode", 28);
        } else {
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("intent_param_mode", 28);
        }
        intent.putExtra("intent_param_from", 3);
        intent.putExtra(InformationProtectionNotificationListActivity.extraFromNotification, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 1000L), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        RemoteViews remoteViews;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_small_31);
        } else {
            remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_small);
        }
        // The count is passed as a string format argument, e.g. 7 becomes "7" inside the title
        // text.
        remoteViews.setTextViewText(R.id.tv_title, getString(R.string.information_protection_notification_title1, "" + count));
        remoteViews.setTextViewText(R.id.tv_status, getString(R.string.unused_immediately_clean));
        remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.information_protection_notification_small);
        remoteViews.setOnClickPendingIntent(R.id.tv_status, pendingIntent);

        for (int id : protectionIconIds) {
            remoteViews.setViewVisibility(id, View.INVISIBLE);
        }

        List<String> pkgs = infoProtectionNotificationDaoHelper.distinctNewsPkg();

        // As in the clean summary, the marker follows the package count, not the number of icons
        // that loaded.
        remoteViews.setViewVisibility(R.id.ic_app_more, pkgs.size() > protectionIconIds.length ? View.VISIBLE : View.INVISIBLE);

        // Same slot walk as the clean summary: packages without a drawable are skipped, and the
        // loop stops once four slots are filled.
        for (int i = 0, j = 0; j < pkgs.size(); j++) {
            String pkg = pkgs.get(j);
            int iconId = protectionIconIds[i];
            Drawable drawable = loadAppDrawable(packageManager, pkg);
            if (drawable != null) {
                remoteViews.setViewVisibility(iconId, View.VISIBLE);
                Bitmap bitmapCompat = BitmapUtils.drawableToBitmap(drawable);
                Bitmap bitmap = BitmapUtil.scale(bitmapCompat);
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(iconId, bitmap);
                }
                i++;
            }
            if (i >= protectionIconIds.length) {
                break;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = getString(R.string.notification_channel_name);
            String channelDescription = getString(R.string.notification_channel_description);
            NotificationChannel notificationChannel = new NotificationChannel("channel_id_notification_info_protection", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.setSound(null, null);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        
        // Uses its own channel and small icon, but like the clean summary it is ongoing and stays
        // until id 1000004 is cancelled.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id_notification_info_protection")
                .setSmallIcon(R.drawable.iv_cat_feature_logo)
                .setAutoCancel(false)
                .setContentTitle("KeepClean")
                .setDefaults(8)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        try {
            Notification notification = builder.build();
            notificationManager.notify(notifyId, notification);
            if (createTimer) {
                try {
                    // Removing first keeps at most one protectionResidentTask pending before the
                    // new random delay starts.
                    AppContext.getHandler().removeCallbacks(protectionResidentTask);
                    AppContext.postDelayed(protectionResidentTask, AppUtils.getRandomDelay());
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        PendingIntentMapHolderCommand mapHolderCommand = new PendingIntentMapHolderCommand(pendingIntents);
        RxBus.getInstance().postSticky(mapHolderCommand);
        } catch (Throwable e) {
            e.printStackTrace();
            String errorString = L.getExceptionLog(e);
            LogUtils.log(Log.ERROR, "CleanApplication", "createInformationProtectionNotification1:"
                    + errorString);
        }
    }
    
    Runnable protectionResidentTask = new Runnable() {
        @Override
        public void run() {
            // Logs only if more than 5000 ms have passed since the last logged run. Example: runs
            // at t and t+3000 log once; a run at t+6000 logs again.
            if (System.currentTimeMillis() - lastResidentShowTime > 5 * 1000) {
                lastResidentShowTime = System.currentTimeMillis();
                StatisticsAgent.onEvent("SNS_Protected_Resident_Show");
            }
        }
    };

    private boolean checkGameAccelerateNotification() {
        ensureDaoHelpers();
        // Returns false at once while the game accelerate switch is off.
        boolean on = KvStore.getInstance().getBoolean("game_accelerate_noti_clean_switch_on", false);
        if (!on) {
            return false;
        }
        // Falls back to the AppContext application when getApplication() gives null, for the
        // permission check only.
        Application application = getApplication();
        if (application == null) {
            application = AppContext.getInstance().getApplication();
        }
        // The list only collects the single usage-stats permission; when that access is missing
        // the method returns false.
        List<String> permissionList = new ArrayList<>();
        if (PermissionHelper2.isUsageStatsNotGranted(application)) {
            permissionList.add(Manifest.permission.PACKAGE_USAGE_STATS);
        }
        if (!permissionList.isEmpty()) {
            return false;
        }
        String packageName = AppUtils.getTopAppPackageName(getApplication());
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return false;
    }

    /**
     * Handles at most one entry: the first app whose package equals the poster's package or the
     * notification's group key. Non-matching entries are skipped, and every path after a match
     * ends in break.
     */
    private void matchProtectionApps(StatusBarNotification sbn, List<InformationProtectionApp> appList) {
        for (InformationProtectionApp infoApp : appList) {
            boolean isMatchByPkg = false;
            String groupKey = sbn.getNotification().getGroup();
            if (infoApp.getPackageName().equals(sbn.getPackageName())) {
                isMatchByPkg = true;
            } else if (!infoApp.getPackageName().equals(groupKey)) {
                continue;
            }

            // Cancelled before the filters below run, so a matched notification leaves the shade
            // even when it is then dropped without being stored.
            cancelNotification(sbn.getKey());
            if ((sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                break;
            }

            Bundle extras = sbn.getNotification().extras;
            CharSequence titleSeq = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence textSeq = extras.getCharSequence(Notification.EXTRA_TEXT);
            String title = titleSeq != null ? titleSeq.toString() : null;
            String text = textSeq != null ? textSeq.toString() : null;
            // A notification with neither title nor text is removed but not stored.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
                break;
            }

            final PendingIntent contentIntent = sbn.getNotification().contentIntent;
            final Bitmap largeIconBefore = sbn.getNotification().largeIcon;
            final String packageName = isMatchByPkg ? sbn.getPackageName() : groupKey;
            final long timeStamp = sbn.getPostTime();

            // Both filters drop the notification after it has already been cancelled; see the two
            // helper methods for their rules.
            if (isSpecialSortKeyBlocked(sbn, packageName)) {
                break;
            }

            if (isMmsNotification(sbn, packageName)) {
                break;
            }

            // Mapping the large icon and the database insert run on an io thread. The subscriber
            // then refreshes the protection summary whether or not the insert succeeded, and
            // errors from the chain are ignored.
            try {
                io.reactivex.Observable.just(Integer.valueOf(1))
                        .map(new NotificationBitmapMapper(largeIconBefore))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(resultMapper -> {
                    try {
                        InformationProtectionNotification model = new InformationProtectionNotification
                                (packageName, infoApp.getAppName(), title, text, timeStamp, resultMapper);
                        boolean inserted = infoProtectionNotificationDaoHelper.insertLocalApp(model);
                        if (inserted) {
                            // The id returned by queryNewInfo(false) is the key under which the
                            // original contentIntent is kept for this row.
                            InformationProtectionNotification temp = infoProtectionNotificationDaoHelper.queryNewInfo(false);
                            if (temp != null) {
                                synchronized (pendingIntents) {
                                    pendingIntents.put(temp.getId(), contentIntent);
                                }
                            }
                            RxBus.getInstance().post(new NotificationInsertedCommand());
                        }
                        showProtectionNotification();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }, ignore -> {});
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Returns 0 when no configured app matches, 1 when the notification was stored,
     * and 2 when it was removed without being stored.
     */
    private int matchCleanApps(StatusBarNotification sbn, List<NotificationCleanApp> appList) {
        // The first list entry matching the poster's package or the group key wins. A group-key
        // match sets isGroupSummary, which makes the group key the stored package name later on.
        String groupKey = sbn.getNotification().getGroup();
        boolean isGroupSummary = false;
        NotificationCleanApp cleanApp = null;
        for (NotificationCleanApp app : appList) {
            if (app.getPackageName().equals(sbn.getPackageName())) {
                cleanApp = app;
                break;
            } else if (app.getPackageName().equals(groupKey)) {
                cleanApp = app;
                isGroupSummary = true;
                break;
            }
        }
        if (cleanApp == null) {
            return 0;
        }
        String appName = cleanApp.getAppName();

        // Cancelled before the empty-content, keyword and filter checks, so every matched
        // notification leaves the shade whatever is returned.
        cancelNotification(sbn.getKey());
        Bundle extras = sbn.getNotification().extras;
        CharSequence titleSeq = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence textSeq = extras.getCharSequence(Notification.EXTRA_TEXT);
        String title = titleSeq != null ? titleSeq.toString() : null;
        String text = textSeq != null ? textSeq.toString() : null;

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            return 2;
        }

        boolean isKeywordHit = false;
        // Each stored key is tested against the title and then the text. The first key that hits
        // ends the loop, and only that key is reported.
        List<NotificationCleanKey> keyList = cleanKeyDaoHelper.loadAll();
        if (keyList != null) {
            for (NotificationCleanKey key : keyList) {
                if (keywordMatches(title, key) || keywordMatches(text, key)) {
                    try {
                        // Even when canNotify is false or the id is treated as a game app, the hit
                        // is still counted below, so the notification stays cancelled and is not
                        // stored.
                        if (AdStatistics.instance.canNotify()) {
                            int notifyId = sbn.getId();
                            // shift ids that collide with the app's own notification ids
                            for (int id : NotificationConstants.AD_NOTIFY_IDS) {
                                if (notifyId == id) {
                                    // An incoming id equal to an entry of AD_NOTIFY_IDS is
                                    // reposted under that id plus 10000. Any other id is reused as
                                    // is, so a later keyword hit with the same id replaces this
                                    // copy.
                                    notifyId = notifyId + 10000;
                                    break;
                                }
                            }
                            
                            if (!CleanStrategy.instance.isGameApp(notifyId)) {
                                Bitmap largeIcon = sbn.getNotification().largeIcon;
                                String postingPackage = sbn.getPackageName();
                                long timeStamp = sbn.getPostTime();

                                Bitmap appIcon = null;
                                Drawable appIconDrawable = loadAppDrawable(packageManager, postingPackage);
                                if (appIconDrawable != null) {
                                    Bitmap bitmap = BitmapUtils.drawableToBitmap(appIconDrawable);
                                    appIcon = BitmapUtil.scale(bitmap);
                                }

                                StatisticsAgent.onNotificationShow();

                                // The copy uses layout_n_big with the original title, text and
                                // HH:mm post time. It shows the original large icon, or
                                // icon_default when there is none, plus the posting app's icon in
                                // slot ic_app_0 when one was loaded.
                                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_n_big);
                                if (largeIcon == null) {
                                    remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_default);
                                } else {
                                    remoteViews.setImageViewBitmap(R.id.iv_icon, largeIcon);
                                }
                                remoteViews.setTextViewText(R.id.tv_title, titleSeq);
                                remoteViews.setTextViewText(R.id.tv_content, textSeq);
                                remoteViews.setTextViewText(R.id.tv_time, AdHelper.formatDate(timeStamp, "HH:mm"));

                                if (appIcon != null) {
                                    remoteViews.setViewVisibility(R.id.ic_app_0, View.VISIBLE);
                                    remoteViews.setImageViewBitmap(R.id.ic_app_0, appIcon);
                                } else {
                                    remoteViews.setViewVisibility(R.id.ic_app_0, View.INVISIBLE);
                                }

                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    CharSequence name = getString(R.string.notification_channel_name);
                                    String description = getString(R.string.notification_channel_description);
                                    NotificationChannel channel = new NotificationChannel("channel_id_notification_key_notification", name, NotificationManager.IMPORTANCE_DEFAULT);
                                    channel.setDescription(description);
                                    channel.setSound(null, null);
                                    channel.setShowBadge(true);
                                    notificationManager.createNotificationChannel(channel);
                                }
                                // The copy keeps the original contentIntent and is auto-cancelled
                                // on tap, so tapping it opens what the original would have opened.
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id_notification_key_notification")
                                        .setSmallIcon(R.drawable.notification_keyword)
                                        .setAutoCancel(true)
                                        .setSound(null)
                                        .setContent(remoteViews)
                                        .setContentTitle("KeepClean")
                                        .setContentIntent(sbn.getNotification().contentIntent)
                                        .setOngoing(false);
                                try {
                                    Notification notification = builder.build();
                                    notificationManager.notify(notifyId, notification);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    isKeywordHit = true;
                    StatisticsFacade.report(new NotificationKeywordHitEvent(key.getKey()));
                    break;
                }
            }
        }
        // Keyword hits log the event and return 2: they may be shown again as a copy, but they
        // never reach the clean table.
        if (isKeywordHit) {
            StatisticsAgent.onEvent("Notificationbarcleanup_Keyword_hited");
            return 2;
        }

        final PendingIntent contentIntent = sbn.getNotification().contentIntent;
        final Bitmap largeIconBefore = sbn.getNotification().largeIcon;
        // With a group-key match the group key becomes the stored package, matching the rule used
        // in matchProtectionApps.
        final String packageName = isGroupSummary ? groupKey : sbn.getPackageName();
        final long timeStamp = sbn.getPostTime();

        if (isSpecialSortKeyBlocked(sbn, packageName)) {
            return 2;
        }

        if (isMmsNotification(sbn, packageName)) {
            return 2;
        }

        try {
            // Runs the thumbnail mapping and the insert on an io thread. showCleanNotification is
            // called after each insert attempt, successful or not, and errors from the chain are
            // ignored.
            io.reactivex.Observable.just(Integer.valueOf(1))
                    .map(new NotificationThumbMapper(largeIconBefore))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(thumbPath -> {
                boolean inserted = notificationDaoHelper.insertLocalApp(packageName, appName, title, text, timeStamp, thumbPath);
                if (inserted) {
                    NotificationInfo temp = notificationDaoHelper.queryNewInfo(false);
                    if (temp != null) {
                        synchronized (pendingIntents) {
                            pendingIntents.put(temp.getId(), contentIntent);
                        }
                    }
                    RxBus.getInstance().post(new NotificationInsertedCommand());
                }
                showCleanNotification();
            }, e -> {});
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Returns 1 as soon as the insert is scheduled, before it runs, so 1 does not mean the row
        // already exists.
        return 1;
    }

    private boolean isSpecialSortKeyBlocked(StatusBarNotification sbn, String packageName) {
        // Applies only to package names containing "special". Such a notification is blocked when
        // its sort key is non-empty and not "1". Example: sort key "2" blocks it, while a null key
        // or "1" lets it through.
        if (packageName.contains("special")) {
            String sortKey = sbn.getNotification().getSortKey();
            if (!TextUtils.isEmpty(sortKey) && !sortKey.equals("1")) {
                return true;
            }
        }
        return false;
    }

    private void saveAllInterceptNotification(StatusBarNotification sbn) {
        // Cancels unconditionally, even when the checks below end up storing nothing. Unlike the
        // other two paths, this one stores with the app name from AppInstallReceiver and never
        // refreshes a summary.
        cancelNotification(sbn.getKey());

        String packageName = sbn.getPackageName();
        String appName = AppInstallReceiver.getAppName(packageName);
        Bundle extras = sbn.getNotification().extras;
        CharSequence titleSeq = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence textSeq = extras.getCharSequence(Notification.EXTRA_TEXT);
        String title = titleSeq != null ? titleSeq.toString() : null;
        String text = textSeq != null ? textSeq.toString() : null;

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            return;
        }

        final PendingIntent contentIntent = sbn.getNotification().contentIntent;
        final Bitmap largeIconBefore = sbn.getNotification().largeIcon;
        final String pkg = sbn.getPackageName();
        final long timeStamp = sbn.getPostTime();

        if (isSpecialSortKeyBlocked(sbn, pkg)) {
            return;
        }

        if (isMmsNotification(sbn, pkg)) {
            return;
        }

        io.reactivex.Observable.just(Integer.valueOf(1))
                .map(new NotificationIconMapper(largeIconBefore))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(bitmapPath -> {
            // Runs on an io thread after the icon mapping. A successful insert keys the
            // contentIntent by the newest row's id and announces it on the bus.
            boolean inserted = allInterceptDaoHelper.insertLocalApp(pkg, appName, title, text, timeStamp, bitmapPath);
            if (inserted) {
                NotificationInfo temp = allInterceptDaoHelper.queryNewInfo(false);
                if (temp != null) {
                    synchronized (pendingIntents) {
                        pendingIntents.put(temp.getId(), contentIntent);
                    }
                }
                RxBus.getInstance().post(new NotificationInsertedCommand());
            }
        }, e -> {});
    }

    private boolean isMmsNotification(StatusBarNotification sbn, String packageName) {
        // True only for package names containing "mms" or "messaging" whose notification has no
        // sort key. Example: a package name containing "messaging" with sort key null is dropped,
        // while the same package with any sort key is kept.
        if (packageName.contains("mms") || packageName.contains("messaging")) {
            if (sbn.getNotification().getSortKey() != null) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean keywordMatches(String text, NotificationCleanKey key) {
        // Case-sensitive substring test; null or empty text never matches.
        return !TextUtils.isEmpty(text) && text.contains(key.getKey());
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, so transparency is lost. Returns its path, or ""
     * when the bitmap is null or recycled, the cache folder is unset or cannot be created, or
     * writing fails. Files are named by the current millisecond, so two saves in the same
     * millisecond share a name and the later one overwrites the earlier.
     */
    public static String saveBitmapToFile(Bitmap bmp) {
        try {
            if (bmp == null || bmp.isRecycled() || TextUtils.isEmpty(iconCacheDir)) {
                return "";
            }
            String bmpPath = "";
            File file = new File(iconCacheDir);
            // mkdirs runs only when the folder is missing. If it neither exists nor can be
            // created, the empty path is returned.
            if (!file.exists() && !file.mkdirs()) {
                return bmpPath;
            }

            FileOutputStream out = null;
            try {
                bmpPath = iconCacheDir + File.separator + System.currentTimeMillis() + ".jpg";
                File imageFile = new File(bmpPath);
                out = new FileOutputStream(imageFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                bmpPath = "";
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return bmpPath;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Tries AppInstallReceiver's icon first and falls back to the package manager's launcher icon
     * for the package. Any failure, including a package that is not installed (getPackageInfo
     * throws NameNotFoundException), yields null rather than an exception. Callers skip or hide
     * icons on null.
     */
    public static Drawable loadAppDrawable(PackageManager pm, String packageName) {
        Drawable drawable = null;
        try {
            drawable = AppInstallReceiver.getAppIcon(packageName);
            if (drawable == null) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo == null || packageInfo.applicationInfo == null) {
                    return null;
                }
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                Resources resources = pm.getResourcesForApplication(packageName);
                if (resources != null) {
                    int icon = applicationInfo.icon;
                    // Loading is guarded separately, so a bad icon resource leaves drawable null
                    // instead of aborting the outer lookup.
                    try {
                        drawable = resources.getDrawable(icon);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        } catch (Throwable throwable2) {
            throwable2.printStackTrace();
        }
        return drawable;
    }
}
