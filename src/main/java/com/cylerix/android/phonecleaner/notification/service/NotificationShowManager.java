/*
 * Builds and posts the app's custom reminder notification and chooses its texts, while keeping a
 * per-day count of shown notifications in KvStore. showNotification cancels notification 1101 and
 * inflates one or two RemoteViews layouts. fillRemoteViews fills in title, text, icon and tap
 * targets for each notifyId, taking some texts from getNotifyText, and postNotification creates
 * the channel and posts the result under id 1101. The singleton's lastDay and showCount are shared
 * state. canShowToday resets them when the day changes and allows fewer than 10, and
 * increaseShowCount adds one and persists it. reportScanned separately opens result screens for
 * scan codes.
 */
package com.cylerix.android.phonecleaner.notification.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.parser.AppHelpers;
import com.android.pelrivik.ad.AdConfig;
import com.cylerix.android.phonecleaner.CleanApplication;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.notification.receiver.NotificationCleanReceiver;
import com.cylerix.android.phonecleaner.notification.ui.LocalNotificationActivity;
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyScanOverActivity;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyCleanOverActivity;
import com.cylerix.android.phonecleaner.notification.utils.NotifyCompat;
import com.cylerix.android.phonecleaner.notification.utils.NotifyPrefs;
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics;
import com.cylerix.android.phonecleaner.util.AppBadgeUtil;
import com.cylerix.android.phonecleaner.util.NotificationColorUtil;
import com.pelrivik.android.base.utils.KvStore;

import java.util.Calendar;
import java.util.Locale;

/**
 * Process-wide singleton reached through getInstance. The daily counter lives in its fields and is
 * mirrored in KvStore under TIMER_NOTI_SHOW_COUNT and TIMER_NOTI_SHOW_DATE.
 */
public class NotificationShowManager {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile NotificationShowManager instance;

    /**
     * Holds Calendar.DATE, the day of the month (1 to 31), rather than a full date. A change in
     * this number is what counts as a new day.
     */
    private int lastDay;

    /**
     * Notifications counted for lastDay. It is public and mutable, and increaseShowCount and
     * canShowToday change it without locking.
     */
    public int showCount;

    /**
     * Restores today's count only when the stored date matches the current day of month. Otherwise
     * it starts at zero and writes both the zero count and today's date, so the stored pair stays
     * consistent.
     */
    private NotificationShowManager() {
        try {
            lastDay = Calendar.getInstance().get(Calendar.DATE);
            if (lastDay == KvStore.getInstance().getIntDefault("TIMER_NOTI_SHOW_DATE")) {
                showCount = KvStore.getInstance().getIntDefault("TIMER_NOTI_SHOW_COUNT");
            } else {
                showCount = 0;
                KvStore.getInstance().putInt("TIMER_NOTI_SHOW_COUNT", 0);
                KvStore.getInstance().putInt("TIMER_NOTI_SHOW_DATE", lastDay);
            }
        } catch (Throwable e) {
            // A failure here is only printed. showCount then keeps its default of 0, and lastDay
            // may or may not have been set.
            e.printStackTrace();
        }
    }

    /**
     * The unlocked first check avoids synchronizing on every call. The second check inside the
     * lock stops two threads that both saw null from building two instances.
     */
    public static NotificationShowManager getInstance() {
        if (instance == null) {
            synchronized (NotificationShowManager.class) {
                if (instance == null) {
                    instance = new NotificationShowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a scan result code to a result screen: 10 and 12 open the clean-over screen, and 11 and
     * 13 open the scan-over screen with a level number. Any other code does nothing. When a screen
     * fails to open, the error is printed and counted through PushStatistics.logPushFail, not
     * rethrown.
     */
    public void reportScanned(Context context, int code, String detail) {
        switch (code) {
            case 10:
                try {
                    NotifyCleanOverActivity.Companion.show(context, "JunkFile_Scaned");
                } catch (Exception e) {
                    e.printStackTrace();
                    PushStatistics.logPushFail();
                }
                break;
            case 11:
                try {
                    // A null detail selects the "Excellent" result with level 4, and any non-null
                    // detail selects level 5.
                    if (detail == null) {
                        NotifyScanOverActivity.Companion.show(context, "Safe_Scaned_Excellent", 4);
                    } else {
                        NotifyScanOverActivity.Companion.show(context, "Safe_Scaned", 5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PushStatistics.logPushFail();
                }
                break;
            case 12:
                try {
                    NotifyCleanOverActivity.Companion.show(context, "DeepScaned");
                } catch (Exception e) {
                    e.printStackTrace();
                    PushStatistics.logPushFail();
                }
                break;
            case 13:
                try {
                    NotifyScanOverActivity.Companion.show(context, "NetWork_Scaned", 3);
                } catch (Exception e) {
                    e.printStackTrace();
                    PushStatistics.logPushFail();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Persists after every increment, so a new instance that the constructor builds on the same
     * day resumes from this value. showNotification does not call this itself.
     */
    public void increaseShowCount() {
        showCount++;
        KvStore.getInstance().putInt("TIMER_NOTI_SHOW_COUNT", showCount);
    }

    /**
     * Builds the single splash-screen intent that PendingIntent.getActivities needs as an array.
     * The notifyId extra is 1102 when showType is 4 and 1101 for every other showType. For
     * example, showType 2 gives 1101.
     */
    private Intent[] buildIntents(Context context, int showType, String comefrom, int notifyType) {
        Intent intent = new Intent(context, NotifySplashActivity.class);
        intent.putExtra("type", showType);
        intent.putExtra("showType", notifyType);
        intent.putExtra("come_from", comefrom);
        if (showType != 4) {
            intent.putExtra("notifyId", 1101);
        } else {
            intent.putExtra("notifyId", 1102);
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is launched from a notification,
        // outside any existing activity task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return new Intent[]{intent};
    }

    /**
     * Like buildIntents, but it also carries a FROM extra. notifyId is 1102 only for showType 17
     * and 1101 for every other value, including 13 and 14.
     */
    private Intent[] buildIntentsFrom(Context context, int showType, String from, String comefrom, int notifyType) {
        Intent intent = new Intent(context, NotifySplashActivity.class);
        intent.putExtra("type", showType);
        intent.putExtra("showType", notifyType);
        intent.putExtra("FROM", from);
        intent.putExtra("come_from", comefrom);
        if (showType == 17) {
            intent.putExtra("notifyId", 1102);
        } else if (showType == 13 || showType == 14) {
            intent.putExtra("notifyId", 1101);
        } else {
            intent.putExtra("notifyId", 1101);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return new Intent[]{intent};
    }

    /**
     * Counts whole days since the last clean, or since first open if no clean time is stored (0).
     * The stored times are compared against the current time in seconds. Integer division
     * truncates, and results of zero or less are raised to 1. Example: a last clean 302400 seconds
     * ago gives 302400 / 86400 = 3, so the text is "3" followed by the day string.
     */
    private static String getDaysText(Context context) {
        long days;
        if (NotifyPrefs.getLastCleanTime() == 0L) {
            days = (System.currentTimeMillis() / 1000 - NotifyPrefs.getFirstOpenTime()) / (24 * 60 * 60);
        } else {
            days = (System.currentTimeMillis() / 1000 - NotifyPrefs.getLastCleanTime()) / (24 * 60 * 60);
        }
        if (days <= 0) {
            days = 1;
        }
        return days == 1 ? days + context.getString(R.string.notificate_day_low) : days + context.getString(R.string.notificate_day_low);
    }

    /**
     * Chooses a notification body for notifyId. The rotating texts are used only when at least
     * 86400 seconds have passed since first open and the stored random type is not -1. Otherwise a
     * fixed text is used and the stored type is reset to 0. Because that reset writes 0, any later
     * call for the same id reads 0 rather than -1, so it takes the rotating path once the first
     * day has passed.
     */
    public static CharSequence getNotifyText(Context context, int notifyId, boolean isHighLight) {
        if (System.currentTimeMillis() / 1000 - NotifyPrefs.getFirstOpenTime() >= 24 * 60 * 60 && KvStore.getInstance().getInt("KEY_PUSH_TXT_RANDOM_TYPE_" + notifyId, -1) != -1) {
            int type;
            // A stored "clicked" flag together with a non-zero stored type reuses that type once.
            // Both keys are then cleared, so the next call picks a new random type.
            if (KvStore.getInstance().getBoolean("KEY_PUSH_TXT_RANDOM_CLICKED_" + notifyId, false) && KvStore.getInstance().getInt("KEY_PUSH_TXT_RANDOM_TYPE_" + notifyId, 0) != 0) {
                type = KvStore.getInstance().getInt("KEY_PUSH_TXT_RANDOM_TYPE_" + notifyId, 0);
                if (type == 0) {
                    type = 1;
                }
                KvStore.getInstance().putInt("KEY_PUSH_TXT_RANDOM_TYPE_" + notifyId, 0);
                KvStore.getInstance().putBoolean("KEY_PUSH_TXT_RANDOM_CLICKED_" + notifyId, false);
            } else {
                // Gives 1, 2 or 3, and the result is stored for a later clicked reuse. Example:
                // Math.random() of 0.7 gives 3.1, which the cast truncates to 3.
                type = (int) (Math.random() * 3 + 1);
                KvStore.getInstance().putInt("KEY_PUSH_TXT_RANDOM_TYPE_" + notifyId, type);
            }
            // A type without a text in its own group falls through to the following groups
            switch (notifyId) {
                // Cases have no break, so a type with no matching branch runs on into the next
                // case's code. The last case reaches the break, and then the default text at the
                // end of the method.
                case 0: {
                    // formatSize turns the stored junk size into text. When isHighLight is set,
                    // AppHelpers.highlight colors that text in red inside the sentence.
                    String junkStr = NotifyPrefs.formatSize(context, NotifyPrefs.getJunkSize());
                    if (type == 1) {
                        return isHighLight ? AppHelpers.highlight(context.getString(R.string.notificate_desc_junk_high_us, junkStr), junkStr, "#E85454") : context.getString(R.string.notificate_desc_junk_general_us);
                    } else if (type == 2) {
                        return isHighLight ? AppHelpers.highlight(context.getString(R.string.notificate_desc_junk_high02_us, junkStr), junkStr, "#E85454") : context.getString(R.string.notificate_desc_junk_general02_us);
                    } else if (type == 3) {
                        return isHighLight ? AppHelpers.highlight(context.getString(R.string.notificate_desc_junk_high03_us, junkStr), junkStr, "#E85454") : context.getString(R.string.notificate_desc_junk_general03_us);
                    }
                }
                case 2: {
                    String nText = "";
                    // Read once, before the type check, and used by all four type branches below.
                    int ram = AppHelpers.getMemoryUsedPercent(context);
                    if (type == 1) {
                        try {
                            // Types 1 and 2 show 100 minus the value from AppHelpers.getMemoryUsedPercent, while types 3 and
                            // 4 show the value itself. For example, 35 gives "65%" here and "35%"
                            // for type 3.
                            nText = String.format(Locale.getDefault(), "%d", 100 - ram) + "%";
                        } catch (Exception e) {
                            nText = (100 - ram) + "%";
                        }
                        return isHighLight ? AppHelpers.highlight(context.getString(R.string.notificate_desc_ram_high_us, nText), nText, "#E85454") : context.getString(R.string.notificate_desc_ram_general_us);
                    } else if (type == 2) {
                        try {
                            nText = String.format(Locale.getDefault(), "%d", 100 - ram) + "%";
                        } catch (Exception e) {
                            nText = (100 - ram) + "%";
                        }
                        return isHighLight ? AppHelpers.highlight(context.getString(R.string.notificate_desc_ram_high02_us, nText), nText, "#E85454") : context.getString(R.string.notificate_desc_ram_general02_us);
                    } else if (type == 3) {
                        try {
                            nText = String.format(Locale.getDefault(), "%d", ram) + "%";
                        } catch (Exception e) {
                            nText = ram + "%";
                        }
                        return isHighLight ? AppHelpers.highlight(context.getString(R.string.notificate_desc_ram_high03_us, nText), nText, "#E85454") : context.getString(R.string.notificate_desc_ram_general03_us);
                    } else if (type == 4) {
                        try {
                            // "%d%%" produces the same text as "%d" followed by "%". For example,
                            // 42 gives "42%".
                            nText = String.format(Locale.getDefault(), "%d%%", ram);
                        } catch (Exception e) {
                            nText = ram + "%";
                        }
                        return isHighLight ? AppHelpers.highlight(context.getString(R.string.notificate_desc_ram_high04_us, nText), nText, "#E85454") : context.getString(R.string.notificate_desc_ram_general04_us);
                    }
                }
                // Returns only plain texts, with no percentage or highlight, whatever isHighLight
                // is.
                case 1: {
                    if (type == 1) {
                        return context.getString(R.string.notificate_desc_ram_general_us);
                    } else if (type == 2) {
                        return context.getString(R.string.notificate_desc_ram_general02_us);
                    } else if (type == 3) {
                        return context.getString(R.string.notificate_desc_ram_general03_us);
                    } else if (type == 4) {
                        return context.getString(R.string.notificate_desc_ram_general04_us);
                    }
                }
                case 4: {
                    // Reads the shared static CleanApplication.dangerPercent at call time, so the
                    // text shows whatever value was last set there.
                    int media = CleanApplication.dangerPercent;
                    String mText = "";
                    try {
                        mText = String.format(Locale.getDefault(), "%d%%", media);
                    } catch (Exception e) {
                        mText = media + "%";
                    }

                    if (type == 1) {
                        // Types 1, 3 and 4 highlight the percentage, and type 2 has no number.
                        return AppHelpers.highlight(context.getString(R.string.notificate_desc_media_high_us, mText), mText, "#E85454");
                    } else if (type == 2) {
                        return context.getString(R.string.notificate_desc_media_general_us);
                    } else if (type == 3) {
                        return AppHelpers.highlight(context.getString(R.string.notificate_desc_media_high02_us, mText), mText, "#E85454");
                    } else if (type == 4) {
                        return AppHelpers.highlight(context.getString(R.string.notificate_desc_media_high03_us, mText), mText, "#E85454");
                    }
                }
                case 7: {

                    if (type == 1) {
                        return context.getString(R.string.notificate_desc_cooling_high_us);
                    } else if (type == 2) {
                        return context.getString(R.string.notificate_desc_cooling_general_us);
                    } else if (type == 3) {
                        return context.getString(R.string.notificate_desc_cooling_high02_us);
                    } else if (type == 4) {
                        return context.getString(R.string.notificate_desc_cooling_general02_us);
                    }
                }
                case 6: {
                    if (type == 1) {
                        return context.getString(R.string.notificate_desc_currentcooling_high_us);
                    } else if (type == 2) {
                        return context.getString(R.string.notificate_desc_currentcooling_general_us);
                    } else if (type == 3) {
                        return context.getString(R.string.notificate_desc_currentcooling_high02_us);
                    } else if (type == 4) {
                        return context.getString(R.string.notificate_desc_currentcooling_general02_us);
                    }
                }
                break;

                default:
                    break;
            }
        } else {
            // Resetting the type to 0 and the clicked flag to false is what lets the rotating
            // branch run on later calls. Ids not listed below (such as 3 and 5) fall through to
            // the default text at the end.
            KvStore.getInstance().putInt("KEY_PUSH_TXT_RANDOM_TYPE_" + notifyId, 0);
            KvStore.getInstance().putBoolean("KEY_PUSH_TXT_RANDOM_CLICKED_" + notifyId, false);
            if (notifyId == 0) {
                if (!isHighLight) {
                    return context.getString(R.string.notificate_desc_merge);
                } else {
                    String junkStr = NotifyPrefs.formatSize(context, NotifyPrefs.getJunkSize());
                    return AppHelpers.highlight(context.getString(R.string.notificate_desc_merge_soluton, junkStr), junkStr, "#E85454");
                }
            } else if (notifyId == 1) {
                return context.getString(R.string.Notifications_wifi_instruction);
            } else if (notifyId == 2) {
                if (!isHighLight) {
                    return context.getString(R.string.notify_procss_text_normal);
                } else {
                    // Unlike the rotating types 1 and 2, this text shows the used percentage
                    // itself, not 100 minus it.
                    int ram = AppHelpers.getMemoryUsedPercent(context);
                    String nText = "";
                    try {
                        nText = String.format(Locale.getDefault(), "%d", ram) + "%";
                    } catch (Exception e) {
                        nText = ram + "%";
                    }
                    return AppHelpers.highlight(context.getString(R.string.notify_procss_text, nText), nText, "#E85454");
                }
            } else if (notifyId == 4) {
                return context.getString(R.string.notify_bettery_desc);
            } else if (notifyId == 6) {
                return context.getString(R.string.notify_security_text);
            } else if (notifyId == 7) {
                String daysStr = getDaysText(context);
                return AppHelpers.highlight(context.getString(R.string.notify_need_clean_1_us, daysStr), daysStr, "#E85454");
            }
        }

        // Returned for any notifyId or type that no branch above handled.
        return context.getString(R.string.notificate_desc_junk_high_us);
    }

    /**
     * Fills one RemoteViews for notifyId. When isOnlyContent is false, it builds the full layout
     * with an action button. When it is true, it uses short texts and the logo icon with no
     * button. The per-id summary is written first, and stayText is applied last, so stayText
     * overrides txt_substance whenever it is non-empty. showNotification calls this twice on
     * Android 12 and later, so the NotifyPrefs "shown" hooks and the KvStore write below run once
     * for each layout filled.
     */
    private void fillRemoteViews(Context context, int notifyId, RemoteViews contentLayout, boolean isOnlyContent) {
        CharSequence summaryText = "";
        CharSequence titleText = "";
        int icon = 0;
        Intent[] intents = null;
        switch (notifyId) {

            case 0:
                summaryText = context.getString(isOnlyContent ? R.string.new_notification_title_01 : R.string.notificate_junk_summary);
                titleText = context.getString(R.string.clean_swipe_clear);
                // showType 11 is passed to buildIntentsFrom, so the splash intent carries notifyId
                // 1101.
                intents = buildIntentsFrom(context, 11, "cpu_cooler", "notice", 0);
                icon = R.drawable.notify_junk;
                NotifyPrefs.onJunkNotifyShown();
                break;

            case 1:
                // The full layout's summary comes from getNotifyText with highlighting. The short
                // layout uses a fixed string.
                summaryText = isOnlyContent ? context.getString(R.string.notify_procss_new_text02) : getNotifyText(context, notifyId, true);
                titleText = context.getString(isOnlyContent ? R.string.new_notification_title_02 : R.string.notificate_ram_summary);
                intents = buildIntentsFrom(context, 1, "phone_boost", "notice", 1);
                NotifyPrefs.onRamNotifyShown();
                icon = R.drawable.notify_memory;
                break;

            case 2:
                summaryText = context.getString(isOnlyContent ? R.string.notify_network_text_new02 : R.string.notify_network_new_text);
                titleText = context.getString(isOnlyContent ? R.string.new_notification_title_03 : R.string.notificate_wifi_summary_all);
                intents = buildIntentsFrom(context, 1, "phone_boost", "notice", 2);
                NotifyPrefs.onBoostNotifyShown();
                icon = R.drawable.notify_memory;
                break;

            case 3:
                summaryText = context.getString(isOnlyContent ? R.string.notify_hibernate_text_new_02 : R.string.notificate_cooling_desc);
                titleText = context.getString(isOnlyContent ? R.string.new_notification_temperature_title: R.string.notificate_cooling_summary);
                intents = buildIntentsFrom(context, 5, "battery_saver", "notice", 3);
                NotifyPrefs.onBatteryNotifyShown();
                icon = R.drawable.notify_battery;
                break;

            case 4:
                summaryText = isOnlyContent ? context.getString(R.string.notify_hibernate_text_short_new_02) : getNotifyText(context, notifyId, true);
                titleText = context.getString(isOnlyContent ? R.string.new_notification_temperature_title: R.string.notificate_cooling_summary);
                intents = buildIntentsFrom(context, 5, "battery_saver", "notice", 4);
                NotifyPrefs.onBatteryNotifyShown();
                icon = R.drawable.notify_battery;
                break;

            case 5:
                summaryText = context.getString(isOnlyContent ? R.string.notify_security_text_short : R.string.notify_security_text);
                titleText = context.getString(R.string.risk_scan_detection);
                intents = buildIntents(context, 2, "notice", notifyId);
                // Stores the current time in seconds under clean_cd_time_1 each time this case is
                // filled.
                KvStore.getInstance().putLong("clean_cd_time_1", System.currentTimeMillis() / 1000);
                icon = R.drawable.notify_risk;
                break;

            case 6:
                summaryText = isOnlyContent ? context.getString(R.string.notify_security_text_short) : getNotifyText(context, notifyId, true);
                titleText = context.getString(R.string.risk_scan_detection);
                intents = buildIntents(context, 2, "notice", notifyId);
                NotifyPrefs.onRiskNotifyShown();
                icon = R.drawable.notify_risk;
                break;

            case 7:
                summaryText = context.getString(isOnlyContent ? R.string.notify_stop_desc_short_us_02 : R.string.notify_stop_desc_short_us);
                titleText = context.getString(isOnlyContent ? R.string.notify_stop_desc_us_02 : R.string.notify_stop_desc_us);
                // With AdConfig enabled the splash screen gets type 3, and otherwise type 0.
                if (AdConfig.isEnabled()) {
                    intents = buildIntents(context, 3, "notice", notifyId);
                } else {
                    intents = buildIntents(context, 0, "notice", notifyId);
                }
                NotifyPrefs.onStopNotifyShown();
                icon = R.drawable.notify_auto;
                break;

            case 19:
                // A stored size of 0 selects the "empty" text. Any other value is inserted into
                // the text as a decimal string.
                int resultSize = KvStore.getInstance().getIntDefault("AUTO_SCAN_RESULT_SIZE");
                if (resultSize == 0) {
                    summaryText = context.getString(R.string.auto_clean_empty);
                } else {
                    summaryText = context.getString(R.string.auto_clean_not_empty, String.valueOf(resultSize));
                }
                titleText = context.getString(R.string.auto_kill_memory);
                intents = buildIntents(context, 3, "notice", notifyId);
                icon = R.drawable.notify_auto;
                break;

            default:
                break;

        }
        // An empty text leaves whatever the layout already shows in that view, as happens for ids
        // not handled above.
        if (!TextUtils.isEmpty(summaryText)) {
            contentLayout.setTextViewText(R.id.txt_substance, summaryText);
        }

        if (!TextUtils.isEmpty(titleText)) {
            contentLayout.setTextViewText(R.id.txt_title, titleText);
        }

        // The compact form always shows the logo and ignores the per-id icon. In the full form, an
        // unknown id leaves icon at 0, and the layout's own image is kept.
        if (isOnlyContent) {
            icon = R.drawable.notify_logo;
        }

        if (icon != 0) {
            contentLayout.setImageViewResource(R.id.img_icon, icon);
        }

        if (!isOnlyContent) {
            contentLayout.setTextViewText(R.id.txt_button, context.getString(R.string.sara_shortcut_sure));
            if (intents != null) {
                // Both tap targets use request code 0 with FLAG_UPDATE_CURRENT. Since the intents
                // differ only in extras, Android treats them as the same PendingIntent and updates
                // it to the latest extras rather than keeping several.
                contentLayout.setOnClickPendingIntent(R.id.txt_title, PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                contentLayout.setOnClickPendingIntent(R.id.layout_content, PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }

            Intent cleanIntent = new Intent(context, NotificationCleanReceiver.class);
            cleanIntent.putExtra("notifyId", 1101);
            // Request code 100 with FLAG_CANCEL_CURRENT replaces any earlier button PendingIntent,
            // so only the newest one can fire.
            contentLayout.setOnClickPendingIntent(R.id.txt_button, PendingIntent.getBroadcast(context, 100, cleanIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            // Text coloring is applied only to the compact layout, and only where
            // NotificationColorUtil reports support.
            if (NotificationColorUtil.isSupported()) {
                NotificationColorUtil.getInstance(context).applyTextColor(contentLayout, R.id.txt_substance);
            }

            if (intents != null) {
                contentLayout.setOnClickPendingIntent(R.id.txt_title, PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                contentLayout.setOnClickPendingIntent(R.id.layout_content, PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }

        // Selects the "new user" texts below for ids 0, 1, 2, 4, 6 and 7 whenever
        // NotifyCompat.shouldShowOldUserPush returns true.
        boolean isStay = NotifyCompat.shouldShowOldUserPush();
        CharSequence stayText = null;
        if (notifyId == 0) {
            // When AppHelpers.hasSize returns false for the junk size, the non-highlighted text is used.
            if (!AppHelpers.hasSize(NotifyPrefs.getJunkSize())) {
                if (isOnlyContent) {
                    stayText = context.getString(R.string.notificate_junk_summary_small);
                } else {
                    stayText = getNotifyText(context, notifyId, false);
                }
            } else {
                if (isStay) {
                    stayText = context.getString(isOnlyContent ? R.string.new_user_notify_content_desc_short_w : R.string.new_user_notify_content_desc_w);
                } else {
                    if (isOnlyContent) {
                        stayText = context.getString(R.string.notificate_reduce_desc_small);
                    } else {
                        stayText = getNotifyText(context, notifyId, true);
                    }
                }
            }
        } else if (notifyId == 1) {
            if (isStay) {
                stayText = context.getString(isOnlyContent ? R.string.new_user_wifi_desc_short_w : R.string.new_user_wifi_desc_w);
            }
        } else if (notifyId == 2) {
            int prosscess = AppHelpers.getMemoryUsedPercent(context);
            // A reading of 0 is treated as having no value, and the text without a percentage is
            // used.
            if (prosscess == 0) {
                if (isOnlyContent) {
                    stayText = context.getString(R.string.notify_procss_text_small);
                } else {
                    stayText = getNotifyText(context, notifyId, false);
                }
            } else {
                if (isStay) {
                    stayText = context.getString(isOnlyContent ? R.string.new_user_notify_ram_short_w : R.string.new_user_notify_ram_w);
                } else {
                    if (isOnlyContent) {
                        stayText = context.getString(R.string.notify_procss_text_small_new, prosscess + "%");
                    } else {
                        stayText = getNotifyText(context, notifyId, true);
                    }
                }
            }
        } else if (notifyId == 7) {
            if (isStay) {
                stayText = context.getString(isOnlyContent ? R.string.new_user_notify_stop_desc_short_w : R.string.new_user_notify_stop_desc_w);
            } else {
                if (isOnlyContent) {
                    stayText = context.getString(R.string.notify_stop_desc_short_new, getDaysText(context));
                } else {
                    stayText = getNotifyText(context, notifyId, true);
                }
            }
        } else if (notifyId == 4) {
            if (isStay) {
                // The same CleanApplication.dangerPercent value is inserted into whichever of the
                // two strings isOnlyContent selects.
                stayText = context.getString(isOnlyContent ? R.string.new_user_notify_danger_short_w : R.string.new_user_notify_danger_w, CleanApplication.dangerPercent + "%");
            }
        } else if (notifyId == 6) {
            if (isStay) {
                stayText = context.getString(R.string.new_user_notify_hit_w);
            }
        }
        // Only a non-empty stayText replaces the summary, so ids that set none keep the text
        // written earlier.
        if (!TextUtils.isEmpty(stayText)) {
            contentLayout.setTextViewText(R.id.txt_substance, stayText);
        }
    }

    /**
     * Posts views as notifyId on channelId. views[0] is the full layout, and views[1], when
     * present, is the compact one. On Android 8 and later, the high-importance channel is created
     * on every call, and creating it again with an existing id is accepted by the platform.
     */
    private void postNotification(Context context, NotificationManagerCompat mNotificationManager, String channelId, int notifyId, RemoteViews[] views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "global_channel", importance);
            notificationChannel.setDescription(context.getString(R.string.de_0001));
            // Configure the notification channel.
            notificationChannel.setShowBadge(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle("KeepClean");

        // On Android 12 and later, the compact layout (if given) is used for the collapsed and
        // heads-up views, and views[0] for the expanded view. Older versions set only views[0] as
        // the content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (views.length > 1) {
                notificationBuilder.setCustomHeadsUpContentView(views[1]);
                notificationBuilder.setCustomContentView(views[1]);
            } else {
                notificationBuilder.setCustomHeadsUpContentView(views[0]);
                notificationBuilder.setCustomContentView(views[0]);
            }
            notificationBuilder.setCustomBigContentView(views[0]);
            notificationBuilder.setSmallIcon(R.drawable.ic_notify_trans);
        } else {
            notificationBuilder.setCustomContentView(views[0]);
            notificationBuilder.setSmallIcon(R.drawable.notify_logo);
        }

        notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
        Notification notification = notificationBuilder.build();
        // The delete intent is attached only for id 1109. Dismissing that notification then
        // broadcasts its id to NotificationCleanReceiver.
        if (notifyId == 1109) {
            Intent cartonIntent = new Intent(context, NotificationCleanReceiver.class);
            cartonIntent.putExtra("notifyId", notifyId);
            PendingIntent dismissPI = PendingIntent.getBroadcast(context, 999, cartonIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification.deleteIntent = dismissPI;
        }

        // Passes a badge count of 1 together with the built notification to AppBadgeUtil before
        // posting.
        AppBadgeUtil.INSTANCE.setBadgeCount(1, context, notification);
        if (mNotificationManager != null) {
            try {
                // Posting errors are printed and swallowed, so the caller gets no signal when a
                // notification fails to appear.
                mNotificationManager.notify(notifyId, notification);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the reminder for type, which fillRemoteViews treats as its notifyId. The call does not
     * check canShowToday or change showCount.
     */
    public void showNotification(Context context, int type) {
        Intent canccelIntent = new Intent(context, LocalNotificationActivity.class);
        canccelIntent.putExtra("reminder_type", type);
        canccelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
        if (mNotificationManager != null) {
            try {
                // Cancels the previous notification with the same id 1101 before posting the new
                // one.
                mNotificationManager.cancel(1101);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        int REQ = 38492;
        Intent[] intents = new Intent[]{canccelIntent};
        PendingIntent mPendingIntent = PendingIntent.getActivities(context, REQ, intents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews notificationLayout;
        boolean isOnlyContent = false;
        // Below Android 12, when NotifyCompat allows it, the older layout is filled in its compact
        // form (isOnlyContent true). In every other case the full layout is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && NotifyCompat.isLegacyNotifyAllowed()) {
            notificationLayout = new RemoteViews(context.getPackageName(), R.layout.view_notify_small_section_old);
            isOnlyContent = true;
        } else {
            notificationLayout = new RemoteViews(context.getPackageName(), R.layout.view_notify_small_section);
        }
        fillRemoteViews(context, type, notificationLayout, isOnlyContent);

        // Android 12+ gets a second, compact layout for the collapsed and heads-up views
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !isOnlyContent) {
            RemoteViews compactLayout = new RemoteViews(context.getPackageName(), R.layout.notify_head_home);
            fillRemoteViews(context, type, compactLayout, true);
            postNotification(context, mNotificationManager, "global_channel", 1101, new RemoteViews[]{notificationLayout, compactLayout});
        } else {
            postNotification(context, mNotificationManager, "global_channel", 1101, new RemoteViews[]{notificationLayout});
        }
    }

    /**
     * Reports whether fewer than 10 notifications were counted for the current day of month.
     * Examples: a count of 9 returns true, and 10 returns false. The count is not incremented
     * here.
     */
    public boolean canShowToday() {
        try {
            int today = Calendar.getInstance().get(Calendar.DATE);
            // A day change is detected here as well as in the constructor, because the singleton
            // can outlive the day it was created on. The zeroed count and the new date are
            // persisted together.
            if (today != lastDay) {
                lastDay = today;
                KvStore.getInstance().putInt("TIMER_NOTI_SHOW_COUNT", 0);
                KvStore.getInstance().putInt("TIMER_NOTI_SHOW_DATE", lastDay);
                showCount = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return showCount < 10;
    }
}
