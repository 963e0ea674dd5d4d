package norsavia.core;

import com.dorrarex.components.systemsecurity.SystemSecuritySetting;

/**
 * Tells whether one system security setting is on.
 */
public interface SecuritySettingChecker {
    boolean isEnabled(SystemSecuritySetting setting);
}
