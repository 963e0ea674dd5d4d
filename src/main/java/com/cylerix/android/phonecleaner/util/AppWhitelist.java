package com.cylerix.android.phonecleaner.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages the app trusts and leaves alone: the app stores and installers that a safe install
 * comes from, the core system and this app. Used when no list from the server is at hand.
 */
public class AppWhitelist {

    private static final Set<String> PACKAGES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "com.android.vending", "com.google.android.packageinstaller", "com.android.packageinstaller",
            "com.google.android.gms", "com.huawei.appmarket", "com.xiaomi.market", "com.oppo.market",
            "com.heytap.market", "com.bbk.appstore", "com.sec.android.app.samsungapps",
            "com.amazon.venezia", "android", "com.android.systemui", "com.android.settings",
            "com.android.phone", "com.cylerix.android.phonecleaner")));

    public static Set<String> getPackageNames() {
        return PACKAGES;
    }

    public static Set<String> getWhitelist() {
        return PACKAGES;
    }

    public static Set<String> getWhiteListSet() {
        return PACKAGES;
    }

    public static Set<String> getDefaultList() {
        return PACKAGES;
    }
}
