package norsavia.core;

import com.norsavia.license.LicenseProvider;

/**
 * The licence provider before the SDK started: there is no licence.
 */
public final class DefaultLicenseProvider extends LicenseProvider {
    @Override
    public String getLicenseKey() {
        return null;
    }

    @Override
    public long getLicenseKeyExpireDate() {
        return 0L;
    }

    @Override
    public boolean isActivated() {
        return false;
    }

    @Override
    public boolean isClientIdExpired() {
        return false;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void refreshLicense() {
    }

    @Override
    public void resetState() {
    }
}
