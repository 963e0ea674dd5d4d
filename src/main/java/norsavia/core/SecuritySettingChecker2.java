package norsavia.core;

import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;

import com.dorrarex.components.systemsecurity.SystemSecuritySetting;

/**
 * Reads the system security settings: USB debugging and unknown sources from the global and
 * secure settings, password protection from the keyguard.
 */
public final class SecuritySettingChecker2 implements SecuritySettingChecker {
    private final Context context;

    public SecuritySettingChecker2(Context context, byte unused) {
        this.context = context;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isEnabled(SystemSecuritySetting setting) {
        switch (setting) {
            case UsbDebugOn:
                return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
            case InstallNonMarketAppsAllowed:
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) != 0;
            case ActivePasswordProtection:
                KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                return keyguard != null && keyguard.isDeviceSecure();
            default:
                return false;
        }
    }
}
