package com.norsavia.antivirus.systemsecurity;

import android.content.Context;
import android.os.Build;

import com.dorrarex.components.systemsecurity.SystemSecuritySetting;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.license.LicenseChecker;

import norsavia.core.SecuritySettingChecker;
import norsavia.core.SecuritySettingChecker2;
import norsavia.core.SecurityEngine;

/**
 * <p>
 * The class implements a set of security checks.
 * </p>
 */
@PublicAPI
public class SystemSecurityChecker {
    private final SecurityEngine securityEngine;

    /**
     * Constructor.
     *
     * @param context the context
     *
     * @throws SdkLicenseViolationException if product license is invalid
     */
    public SystemSecurityChecker(Context context) throws SdkLicenseViolationException {
        // Runs first, so an invalid license throws before any SecurityEngine is created.
        LicenseChecker.checkLicense();
        securityEngine = new SecurityEngine(context);
    }

    /**
     * Method is used to initiate all system security checks.<p>
     *
     * @return result contains bitmask of warnings and a combined security verdict:
     * Safe if device fully secured and UnSafe otherwise.
     */
    public SystemSecurityResult check() {
        Context context = securityEngine.context;
        SecuritySettingChecker checker = new SecuritySettingChecker2(context, (byte) 0);
        // Bit 1: USB debugging on, bit 2: non-market installs allowed (below API 26), bit 4: no password protection
        int bitmask = checker.isEnabled(SystemSecuritySetting.UsbDebugOn) ? 1 : 0;
        // Checked only below API 26. From Android 8.0, unknown-source installs are a per-app
        // permission, not a global setting.
        if (Build.VERSION.SDK_INT < 26 && checker.isEnabled(SystemSecuritySetting.InstallNonMarketAppsAllowed)) {
            bitmask |= 2;
        }
        // The logic is inverted here: bit 4 is set when password protection is absent.
        if (!checker.isEnabled(SystemSecuritySetting.ActivePasswordProtection)) {
            bitmask |= 4;
        }
        // Only an empty mask is Safe. For example, USB debugging on with no password gives 1 | 4 =
        // 5, which is UnSafe.
        SystemSecurityVerdict verdict = bitmask == 0 ? SystemSecurityVerdict.Safe : SystemSecurityVerdict.UnSafe;
        return new SystemSecurityResult(verdict, bitmask);
    }
}
