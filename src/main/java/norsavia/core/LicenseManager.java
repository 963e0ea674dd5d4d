/*
 * Adapts a LicenseCore to the LicenseProvider contract: it activates license keys, reports whether
 * the stored license is active, expired or needs a client user ID, and blocks while it fetches the
 * license status. Callers must first call initialize(Context), which creates the core, and then
 * initialize(LicenseSettings, LicenseConfig), which hands the settings and config to the core.
 * Several public methods check this and throw IllegalStateException before it is done. Expiry
 * comes from the core's license info in milliseconds, and a missing license gives expiry time
 * zero, so it always counts as expired. Failed activations become SdkLicenseException subclasses
 * chosen by error code.
 */
package norsavia.core;

import android.content.Context;
import android.text.TextUtils;

import com.dorrarex.components.utils.HashUtils;
import com.dorrarex.components.utils.StringUtils;
import com.norsavia.license.ActivationCredentials;
import com.norsavia.license.LicenseConfig;
import com.norsavia.license.LicenseProvider;
import com.norsavia.license.LicenseSettings;
import com.norsavia.license.SdkLicenseDateTimeException;
import com.norsavia.license.SdkLicenseException;
import com.norsavia.license.SdkLicenseNetworkException;
import com.norsavia.license.SdkLicenseViolationException;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * This class provides mechanism for license procedure.
 */
public final class LicenseManager extends LicenseProvider {

    /**
     * How long after expiry, or how late the last check may have been relative to expiry, for
     * verifyActivation to still ask about an expired matching key.
     */
    private static final long EXPIRY_WINDOW_MILLIS = TimeUnit.DAYS.toMillis(20);
    /**
     * Minimum gap since the last recorded check before an expired key is checked again.
     */
    private static final long CHECK_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1);
    // COMPONENTS VARIABLES

    LicenseCore core;
    private LicenseSettings settings;
    LicenseConfig licenseListener;
    /**
     * Set only by the second initialize; any later call with other settings or config is ignored.
     */
    private boolean initialized;
    private Context appContext;

    /**
     * Constructor.
     */
    public LicenseManager() {
        //empty
    }

    @Override
    public void initialize(Context context) {
        // The application context is kept because this manager outlives its callers and later
        // passes the context to the core.
        appContext = context.getApplicationContext();
        core = new LicenseCore();
    }

    // --------------------------------------------------------------------------------------------------
    // LICENSE SDK
    // --------------------------------------------------------------------------------------------------


    /**
     * Activate the license.
     *
     * @param licenseKey license key
     * @throws SdkLicenseException in case of errors
     */
    public void activate(String licenseKey) throws SdkLicenseException {
        final ActivationCredentials request = ActivationCredentials.create();
        if (!StringUtils.isEmpty(licenseKey)) {
            request.licenseKey = licenseKey;
        }
        // An empty or null key leaves the credentials as ActivationCredentials.create() made them.
        verifyActivation(request);
    }

    /**
     * Clear the license.
     */
    @Override
    public void clear() {
        // With an empty stored key, the next verifyActivation compares against the license file
        // instead of a stored key. A last check time of -1 makes the one-day gap since the last
        // check count as already passed.
        settings.setStoredLicenseKey("");
        settings.setLastCheckTime(-1L);
    }

    /**
     * Get License date expiration.
     *
     * @return License date expiration
     */
    @Override
    public long getLicenseKeyExpireDate() {
        // Converts milliseconds to seconds; with no license this is 0.
        return getExpiryTime() / 1000;
    }

    /**
     * Check whether license provider needs to get ClientUserID from user side.
     * <p/>
     * You should ask user for an account in order to get license.
     *
     * @return True when ClientUserID is required, False when doesn't
     */
    
    public boolean isClientUserIDRequired() {
        checkInitialized();
        return isLicensed() && !isExpired() && core.needsClientUserId();
    }

    /**
     * This is not a user-friendly(can return false) one-shot method to determine whether the license is valid or not.
     *
     * @return True when license is valid, False when doesn't
     */
    
    @Override
    public boolean isValid() {
        checkInitialized();
        // A license that is not active is invalid outright; an active one must also be unexpired
        // and have a current client ID.
        boolean ok = isLicensed();
        if (ok) {
            if (isExpired()) {
                return false;
            }
            if (isClientIdExpired()) {
                return false;
            }
        }
        return ok;
    }

    /**
     * Set ClientUserID from user side.
     * If unsuccessful, SdkLicenseException will be thrown.
     *
     * @param clientUserId is the analog of the account name
     * @throws SdkLicenseException in case of errors
     */
    
    public void sendClientUserID(String clientUserId) throws SdkLicenseException {
        checkInitialized();
        core.sendClientUserID(clientUserId);
    }

    @Override
    public String getLicenseKey() {
        return core.getLicenseInfo().getKey();
    }

    /** Checks license using LicenseCore. */
    @Override
    public void refreshLicense() {
        core.checkLicense();
    }

    /**
     * Check whether provider has license can be used.
     *
     * @return Activation status.
     */
    @Override
    public boolean isActivated() {
        // Blocks the calling thread until the status task ends.
        final LicenseResponse response = fetchLicenseStatus();
        boolean isActivated = response.isSuccess();
        return isActivated;
    }

    /**
     * Verify user credential ant try to activate subscription at server side.
     *
     * @param license Credentials for activation.
     * @throws SdkLicenseException in case of errors
     */
    public void verifyActivation(ActivationCredentials license) throws SdkLicenseException {
        final String licenseKey = settings.getStoredLicenseKey();
        boolean isSame = false;
        // With no stored key, the supplied key's SHA-1 hex digest is compared with the key hash in
        // the license file. A match is possible only when the file has a header and a product ID.
        if (StringUtils.isEmpty(licenseKey)) {
            LicenseFileReader reader = new LicenseFileReader(licenseListener);
            String productId = reader.getProductId();

            isSame = reader.getHeader() != null &&
                    productId != null &&
                    StringUtils.areEqual(reader.getLicense().getKeyInfo().keyHash,
                            StringUtils.toHexString(HashUtils.getHash(
                                    license.licenseKey, "SHA-1"))
                    );
        } else {
            // Dashes and case are ignored, so "ab-cd" matches "ABCD". A null or empty new key is
            // returned unchanged and never equals a non-empty stored key, so it goes to
            // activation.
            String rawKey = normalizeKey(licenseKey);
            String newKey = normalizeKey(license.licenseKey);
            isSame = rawKey.equals(newKey);
        }
        LicenseResponse result = null;
        // A matching key that has not expired needs nothing more. An expired one may be checked
        // again, and the method still ends in a violation unless that check leaves it unexpired.
        if (isSame) {
            if (isExpired()) {
                final long now = System.currentTimeMillis();
                final long expiryTime = getExpiryTime();
                // renew license key
                final long lastCheck = settings.getLastCheckTime();
                final long timeSinceCheck = now - lastCheck;
                final long expiryPeriod = lastCheck - expiryTime;
                // Example: expiry at day 0, last check at day -2, now day 5. Seven days since the
                // check exceed one day, and five days since expiry are under twenty, so the status
                // is fetched. If expiry was 25 days ago, a fetch still happens when the last check
                // fell no later than 19 days after expiry.
                if (timeSinceCheck > CHECK_INTERVAL_MILLIS
                        && (now - expiryTime < EXPIRY_WINDOW_MILLIS
                        || expiryPeriod
                        <= EXPIRY_WINDOW_MILLIS - TimeUnit.DAYS.toMillis(1))) {
                    result = fetchLicenseStatus();
                }
            } else {
                return;
            }
            // The fetch may have renewed the core's license, so expiry is read again here.
            if (!isExpired()) {
                return;
            }
            if (result == null) {
                throw new SdkLicenseViolationException();
            }
            if (!result.isSuccess()) {
                throw new SdkLicenseViolationException(result.getErrorMessage(), result.getErrorCode());
            }
            throw new SdkLicenseViolationException();
        } else {
            // activate license key
            result = core.activate(license);
            if (!core.hasLicense()) {
                if (result == null) {
                    throw new SdkLicenseViolationException();
                }
                final int errorCode = result.getErrorCode();
                final String errorMessage = result.getErrorMessage();
                // Error code 3 becomes a network exception, 629 a date/time exception, and any
                // other code a violation that carries the code.
                if (errorCode == 3) {
                    throw new SdkLicenseNetworkException(errorMessage);
                } else if (errorCode == 629) {
                    throw new SdkLicenseDateTimeException(errorMessage);
                } else {
                    throw new SdkLicenseViolationException(errorMessage, errorCode);
                }
            } else {
                // Even when a license is present, a missing or failed response throws, so the
                // listener hears only of successful activations.
                if (result == null || !result.isSuccess()) {
                    throw (result == null) ? new SdkLicenseViolationException()
                            : new SdkLicenseViolationException(result.getErrorMessage(),
                            result.getErrorCode());
                }
                licenseListener.onLicenseActivated();
            }
        }
    }

    @Override
    public void resetState() {
        // Each call runs LicenseWorker on a new thread and returns at once.
        new Thread(new LicenseWorker(this)).start();
    }

    @Override
    public boolean isExpired() {
        // With no license, getExpiryTime returns 0, so this returns true.
        return System.currentTimeMillis() > getExpiryTime();
    }

    @Override
    public boolean isClientIdExpired() {
        return core.isClientIdOutdated();
    }

    private LicenseResponse fetchLicenseStatus() {
        final LicenseRequest request = new LicenseRequest(null, core, licenseListener);
        final LicenseTask task = core.startTask(request, null);
        try {
            task.join();
            return task.getResult();
        } catch (InterruptedException e) {
            // An interrupted wait becomes a response with code 2 and the exception's message
            // instead of an exception.
            return new LicenseResponse(2, e.getMessage());
        }
    }

    @Override
    public void initialize(LicenseSettings licenseSettings, LicenseConfig config) {
        if (!initialized) {
            settings = licenseSettings;
            core.init(appContext, licenseSettings, config);
            licenseListener = config;
            initialized = true;
        }
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("License is not initialized");
        }
    }

    /**
     * Throws before initialization; returns 0 when the core holds no license.
     */
    private synchronized long getExpiryTime() {
        checkInitialized();
        if (!core.hasLicense()) {
            return 0L;
        }
        return core.getLicenseInfo().getExpirationMillis();
    }

    private static String normalizeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        // Upper-casing uses the device's default locale.
        return key.replace("-", "").toUpperCase(Locale.getDefault());
    }

    private boolean isLicensed() { // actual license state
        LicenseInfo licenceInfo = core.getLicenseInfo();
        // Null license info counts as not licensed.
        return licenceInfo != null && licenceInfo.getStatus().isActive();
    }

    /**
     * Maps a response to an exception the same way verifyActivation's activation branch does;
     * every path throws.
     */
    private static void throwIfError(LicenseResponse result) throws SdkLicenseException {
        if (result == null) {
            throw new SdkLicenseViolationException();
        }
        final int errorCode = result.getErrorCode();
        final String errorMessage = result.getErrorMessage();
        if (errorCode == 3) {
            throw new SdkLicenseNetworkException(errorMessage);
        } else if (errorCode == 629) {
            throw new SdkLicenseDateTimeException(errorMessage);
        }
        throw new SdkLicenseViolationException(errorMessage, errorCode);
    }

    /** The account the licence belongs to; empty without one. */
    public String getAccountId() {
        LicenseInfo info = core.getLicenseInfo();
        return info != null ? info.getAccountId() : "";
    }
}
