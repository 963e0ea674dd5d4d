/*
 * Answers SdkInfoProvider queries about the OS, device, license, build and CPU ABI. Each value is
 * computed on demand, either from fixed strings or from shared singletons such as AppSettings,
 * CacheRegistry, UpdaterFacade and LicenseManager.
 */
package norsavia.core;

import com.norsavia.AppSettings;
import com.norsavia.license.LicenseManager;
import com.norsavia.license.LicenseUtils;
import com.norsavia.shared.Architecture;
import com.norsavia.shared.Architecture.ArchAbi;
import com.norsavia.updater.impl.ComponentType;

import java.io.File;

public final class SdkEnvironment implements SdkInfoProvider {
    public SdkEnvironment() {
        final File basesFolder = UpdaterFacade.getBasesFile(ComponentType.Data);
        final File ignored1 = new File(basesFolder, "updcfg.xml");
        final File ignored2 = new File(basesFolder, "uaspubkeys.dat");
    }

    @Override
    public final String getOsName() {
        return "Android";
    }

    @Override
    public final String getDeviceModel() {
        // The value reported here is whatever InstallUuidProvider.getUuid returns for the
        // application context, not a model name taken from the OS.
        return InstallUuidProvider.getUuid(AppContextHolder.getAppContext());
    }

    @Override
    public final int getLicenseId() {
        return LicenseUtils.getVersion();
    }

    @Override
    public final String getCustomerId() {
        return "undefined";
    }

    @Override
    public final String getSdkVersion() {
        final String sdkVersion = "5.13.0.136";
        final int partnerNumber = AppSettings.getInstance().getPartnerNumber();
        // The partner number replaces the ".0." segment: with partner number 7 the result is
        // 5.13.7.136.
        return sdkVersion.replace(".0.", "." + partnerNumber + ".");
    }

    @Override
    public final short getBuildCode() {
        return CacheRegistry.getRecord().formatVersion;
    }

    @Override
    public final String getDataFolderId() {
        // The data folder id is the decimal form of the numeric id that FileIdCalculator computes
        // from the bases hash.
        return Long.toString(FileIdCalculator.calculateFileId(UpdaterFacade.getBasesHash()));
    }

    @Override
    public final String getAccountId() {
        return LicenseManager.getInstance().getAccountId();
    }

    @Override
    public final String getSdkName() {
        return "KSMMSDK 5.13.0.136";
    }

    @Override
    public final String getAbiName() {
        final ArchAbi abi = Architecture.getAbi();
        // Arm and Armv7 both map to "arm". A null ABI or any ABI not listed gives null.
        if (abi != null) {
            switch (abi) {
                case Arm:
                case Armv7:
                    return "arm";
                case Arm64:
                    return "a64";
                case X86:
                    return "i386";
                case X64:
                    return "x64";
                default:
                    break;
            }
        }
        return null;
    }
}
