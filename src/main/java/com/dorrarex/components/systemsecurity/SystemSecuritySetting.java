package com.dorrarex.components.systemsecurity;

/**
 * The system settings that the security check looks at.
 */
public enum SystemSecuritySetting {
    UsbDebugOn,
    InstallNonMarketAppsAllowed,
    ActivePasswordProtection
}
