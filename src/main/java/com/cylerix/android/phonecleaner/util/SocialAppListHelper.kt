/*
 * Picks the next installed app from a stored rotation of package names and opens the uninstall
 * notification screen for it. Reading, rotating and saving the order run on the IO dispatcher
 * inside a coroutine launched in MainScope. Only the resulting PackageInfo comes back to the main
 * thread for NotifyUninstallActivity.show. The order is kept in KvStore as JSON under
 * KEY_SOCIAL_APP_NOTIFY_SORT and rewritten on each run, so the next call resumes where the last
 * one stopped.
 */
package com.cylerix.android.phonecleaner.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import core.base.data.json.utils.JsonUtils
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyUninstallActivity
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore
import java.util.Arrays
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 按轮换顺序取第一个已安装的社交应用，并展示卸载通知界面
 */
fun getNotification(context: Context?) {
    MainScope().launch {
        // The block's value is info, which stays null when SocialAppSortManager.getInstance()
        // returns null, when no listed package is installed, or when every installed one fails
        // lookup.
        val pkg = withContext(Dispatchers.IO) {
            var info: PackageInfo? = null
            SocialAppSortManager.getInstance()?.let { manager ->
                var linkedList: LinkedList<String>
                // A missing key means no order was saved yet, so the built-in default order below
                // is used.
                val value = KvStore.getInstance().getString("KEY_SOCIAL_APP_NOTIFY_SORT", null)
                if (value == null) {
                    linkedList = LinkedList(
                        Arrays.asList(
                            "com.zhiliaoapp.musically",
                            "com.whatsapp",
                            "com.google.android.youtube",
                            "com.facebook.katana",
                            "com.instagram.android",
                            "com.twitter.android",
                            "com.netflix.mediaclient",
                            "com.spotify.music",
                            "jp.naver.line.android",
                            "com.ss.android.ugc.trill",
                            "com.tencent.mm",
                            "com.tencent.mobileqq",
                            "com.facebook.orca",  // messenger
                            "com.snapchat.android",
                            "app.buzz.share",
                            "com.vkontakte.android"
                        )
                    )
                } else {
                    // A value that fails to parse, or is not a LinkedList after the cast, throws
                    // and falls back to the same default order, which is then saved over the bad
                    // value.
                    try {
                        linkedList =
                            JsonUtils.getInstance().fromJson<Any>(
                                value,
                                StringLinkedListType().getType()
                            ) as LinkedList<String>
                    } catch (e: Exception) {
                        linkedList = LinkedList<String>(
                            Arrays.asList(
                                "com.zhiliaoapp.musically",
                                "com.whatsapp",
                                "com.google.android.youtube",
                                "com.facebook.katana",
                                "com.instagram.android",
                                "com.twitter.android",
                                "com.netflix.mediaclient",
                                "com.spotify.music",
                                "jp.naver.line.android",
                                "com.ss.android.ugc.trill",
                                "com.tencent.mm",
                                "com.tencent.mobileqq",
                                "com.facebook.orca",  // messenger
                                "com.snapchat.android",
                                "app.buzz.share",
                                "com.vkontakte.android"
                            )
                        )
                    }
                }
                // 每次取出的应用移到列表尾部，直到找到已安装的应用
                for (i in linkedList.indices) {
                    // The head is moved to the tail before it is tested, so the picked package
                    // ends up last and the next call starts after it. With [A, B, C] and only B
                    // installed: A moves back, then B, giving [C, A, B]. If nothing is installed,
                    // the list makes a full turn back to its original order, and an empty list is
                    // saved back empty.
                    val pkgName: String = linkedList.removeFirst()
                    linkedList.addLast(pkgName)
                    if (AppInstallReceiver.isPackageInstalled(pkgName)) {
                        val packageManager = AppContext.getInstance().application.packageManager
                        try {
                            // A NameNotFoundException for a package the receiver reported as
                            // installed is only logged, and the loop goes on to the next name.
                            info = packageManager.getPackageInfo(pkgName, 0)
                            break
                        } catch (exception: PackageManager.NameNotFoundException) {
                            exception.printStackTrace()
                        }
                    }
                }
                // 记录本次读的应用排到最后一位
                KvStore.getInstance().putString(
                    "KEY_SOCIAL_APP_NOTIFY_SORT",
                    JsonUtils.getInstance().toJson(
                        linkedList
                    )
                )
            }
            info
        }
        // This runs back on the main dispatcher, and nothing is shown when no package was found.
        pkg?.let {
            NotifyUninstallActivity.show(context, "AppClean", it)
        }
    }
}
