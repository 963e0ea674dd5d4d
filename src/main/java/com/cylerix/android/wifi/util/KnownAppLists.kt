/*
 * Fixed package-name lists. Only cleanerPackages is visible outside the object; the other three
 * are private to it. Each list stands alone, and several names appear in more than one of them.
 */
package com.cylerix.android.wifi.util

object KnownAppLists {
    /**
     * Entries are exact package names, so build variants such as the .lite and .cn packages each
     * need their own entry.
     */
    val cleanerPackages = listOf(
        "com.cylerix.android.keepclean",
        "com.cylerix.android.keepclean.lite",
        "com.cylerix.android.phonecleaner",
        "com.pelrivik.android.keeplock",
        "com.cylerix.android.keepsecure",
        "com.cylerix.android.keepfile",
        "com.cylerix.android.keepdrop",
        "com.cylerix.android.keepclean.cn",
        "com.cylerix.android.keepbooster"
    )

    /**
     * Shares several entries with cleanerPackages; adding a name here does not add it there, or
     * the reverse.
     */
    private val bypassAdPackages = listOf(
        "com.syvitia.android.wegamers",
        "com.cylerix.android.kidstime",
        "com.cylerix.android.dearcall",
        "com.syvitia.android.iggchat",
        "com.vpnova.android",
        "com.cylerix.android.note",
        "com.cylerix.android.battery",
        "com.cylerix.android.smartoclock",
        "com.pelrivik.android.keeplock",
        "com.cylerix.android.keepclean",
        "com.cylerix.android.keepclean.lite",
        "com.cylerix.android.keepfile",
        "com.cylerix.android.keepsecure",
        "com.appinnova.android.livephoto",
        "com.cylerix.android.keepdrop",
        "com.cylerix.android.keepclean.cn",
        "com.cylerix.android.weather",
        "com.cylerix.android.skylauncher",
        "com.cylerix.android.phoneclean"
    )

    /**
     * Holds one family of identifiers in several forms, with platform and store segments in the
     * names, each kept as its own exact entry.
     */
    private val uninstallPackages = listOf(
        "com.syvitia.android.lordsmobile",
        "com.syvitia.ios.lordsmobile",
        "com.syvitia.android.lordsmobilevn",
        "com.syvitia.ios.lordsmobilevn",
        "com.syvitia.lordsmobile.huawei",
        "com.syvitia.samsung.lordsmobile",
        "com.syvitia.android.lordsmobile_cn",
        "com.syvitia.amazon.lordsmobile",
        "com.syvitia.android.lordsmobile_tw",
        "com.syvitia.ios.lordsonlinetw"
    )

    /**
     * App store package names, one per vendor as noted beside each entry.
     */
    private val storePackages = listOf(
        "com.android.vending", // Google Play
        "com.bbk.appstore", // Vivo
        "com.oppo.market", // Oppo
        "com.huawei.appmarket", // Huawei
        "com.sec.android.app.samsungapps", // Samsung
        "com.xiaomi.market" // Xiaomi
    )
}
