/*
 * Public, reassignable static array holding four fully qualified application class names as plain
 * strings.
 */
package com.cylerix.android.phonecleaner.provider;

public class ModuleAppClasses {

    public static String[] appClassNames = {
            "com.cylerix.android.browser.BrowserApp",
            "com.cylerix.android.battery.BatteryApp",
            "com.cylerix.android.safebox.SafeboxApp",
            "com.cylerix.android.wifi.WifiApp"
    };
}
