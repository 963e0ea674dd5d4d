/*
 * A Runnable that gathers facts about one installed package and records them twice: once through
 * Wlip, with its verdict, trust scenario and SafetyNet result, and once through WlipsAppInfo, with
 * system flags, device admin and default SMS status, special access and a granted-permission mask.
 * Package info and signature hashes are read first; if either cannot be got, nothing is recorded.
 * Every check that needs the SDK's application context counts as false when that context is null.
 */
package norsavia.core;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dorrarex.components.statistics.popularity.Wlip;
import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;
import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.internal.GoogleSafetyNetWrapper;
import com.norsavia.popularity.WlipsAppInfo;
import com.norsavia.shared.SdkUtils;
import com.kms.ksn.locator.ServiceLocator;

import java.util.List;

public class PackageVerdictTask implements Runnable {
    private final AppRecord app;
    private final Context context;
    private final String packageName;
    private final WlipTrustScenario trustScenario;
    private final PackageTrustInfo trustInfo;
    private final WlipVerdict verdict;

    public PackageVerdictTask(Context context, AppRecord appRecord, String packageName, WlipVerdict wlipVerdict, WlipTrustScenario wlipTrustScenario, PackageTrustInfo packageTrustInfo) {
        this.context = context;
        this.app = appRecord;
        this.packageName = packageName;
        this.verdict = wlipVerdict;
        this.trustScenario = wlipTrustScenario;
        this.trustInfo = packageTrustInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        boolean specialAccess;
        boolean deviceAdmin;
        // Reads info for this.packageName, while the device admin and default SMS checks below use
        // trustInfo.packageName, a separate value from the constructor.
        PackageInfo packageInfoWithSignatures = SdkUtils.getPackageInfoWithSignatures(this.context, this.packageName);
        if (packageInfoWithSignatures != null) {
            ApplicationInfo applicationInfo = packageInfoWithSignatures.applicationInfo;
            // The MD5 and SHA-1 come from the APK at sourceDir; a null result ends the run with
            // nothing recorded.
            AppSignatures hashForPackage = ApkSignatureReader.readSignatures(applicationInfo.sourceDir);
            if (hashForPackage != null) {
                byte[] md5 = hashForPackage.md5;
                byte[] sha1 = hashForPackage.sha1;
                Wlip wlip = new Wlip(ServiceLocator.getInstance().wlip);
                // Called before the flags and admin checks, so the Wlip record is made even if a
                // later step throws.
                wlip.record(this.context, packageInfoWithSignatures, md5, sha1, this.verdict, this.trustScenario, GoogleSafetyNetWrapper.getInstance().verifyApp(packageInfoWithSignatures));
                // FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP are tested separately; an updated
                // preinstalled app can have both set.
                boolean system = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                boolean updatedSystem = (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                Context appContext = NorsaViaImpl.getInstance().getAppContext();
                if (appContext != null) {
                    String trustPackageName = this.trustInfo.packageName;
                    DevicePolicyManager devicePolicyManager = (DevicePolicyManager) appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
                    List<ComponentName> activeAdmins = devicePolicyManager.getActiveAdmins();
                    if (activeAdmins != null) {
                        deviceAdmin = false;
                        // Compares package names only and stops at the first active admin from the
                        // trust package.
                        for (int i = 0; i < activeAdmins.size(); i++) {
                            deviceAdmin |= activeAdmins.get(i).getPackageName().equals(trustPackageName);
                            if (deviceAdmin) {
                                break;
                            }
                        }
                    } else {
                        // When getActiveAdmins returns null, it asks isAdminActive about a
                        // component whose class name is the package name itself.
                        deviceAdmin = devicePolicyManager.isAdminActive(new ComponentName(appContext.getApplicationContext(), trustPackageName));
                    }
                } else {
                    deviceAdmin = false;
                }
                Context appContext2 = NorsaViaImpl.getInstance().getAppContext();
                // A null application context counts as not the default SMS app.
                boolean isDefaultSmsPackage = appContext2 != null ? PackageUtils2.isDefaultSmsPackage(appContext2, this.trustInfo.packageName) : false;
                Context appContext3 = NorsaViaImpl.getInstance().getAppContext();
                if (appContext3 != null) {
                    specialAccess = PackageTrustInfo.hasSpecialAccess(appContext3);
                } else {
                    specialAccess = false;
                }
                // The permission mask is computed from the same trust info, wrapped in a
                // PackageTrustProvider.
                WlipsAppInfo.addPackage(this.app, md5, sha1, system, updatedSystem, deviceAdmin, isDefaultSmsPackage, specialAccess, PermissionBitmask.computeGrantedMask(new PackageTrustProvider(this.trustInfo)));
            }
        }
    }
}
