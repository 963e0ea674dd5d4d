package norsavia.core;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import com.dorrarex.components.statistics.firmware.FirmwareStatistic;
import com.dorrarex.components.statistics.firmware.FirmwareStatisticsSender;
import com.dorrarex.components.utils.StringUtils;
import com.norsavia.antivirus.impl.BasesStorage;
import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.internal.cloudrequests.CloudRequestsConfigurator;
import com.norsavia.internal.cloudrequests.CloudStatisticType;
import com.norsavia.license.SdkLicenseViolationException;
import com.kms.ksn.locator.ServiceLocator;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

/**
 * Collects device build data and a few install-policy settings and sends them as firmware
 * statistics once the provider is initialized.
 */
public final class FirmwareStatisticCollector {
    /**
     * millisecond
     */
    private static final long CHECK_INTERVAL_MS = TimeUnit.SECONDS.toMillis(10);

    /**
     * Waits at most 6 checks 10 s apart, about 60 s. Returns early with false if the statistic
     * gets disabled. An interrupt ends the wait at once, and only the final check decides the
     * result.
     */
    private static boolean waitForInitialization() {
        if (ScanService.getProvider().isInitialized()) {
            return true;
        } else {
            int ticks = 0;
            do {
                try {
                    Thread.sleep(CHECK_INTERVAL_MS);
                    ticks++;
                } catch (InterruptedException ignored) {
                    // abort
                    break;
                }
                if (ScanService.getProvider().isInitialized()) {
                    return true;
                }

                if (!isFirmwareStatisticEnabled()) {
                    // Firmware Statistic has been disabled, no need to wait.
                    return false;
                }
            } while (ticks < 6);

            // one more check just before returning false
            return ScanService.getProvider().isInitialized();
        }
    }

    private FirmwareStatisticCollector() {

    }

    /**
     * Read again at each check, so disabling it while waiting takes effect.
     */
    static boolean isFirmwareStatisticEnabled() {
        return CloudRequestsConfigurator.getInstance().isEnabled(CloudStatisticType.FIRMWARE);
    }

    @SuppressLint({})
    private static String getGlobalSetting(ContentResolver cr, String name) {
        try {
            // Any failure to read the setting, of any Throwable kind, counts as unset.
            return Settings.Global.getString(cr, name);
        } catch (Throwable first) {
            return null;
        }
    }

    static boolean sendFirmwareStatistics() {
        // Nothing is sent before the provider is initialized or when the statistic is disabled.
        // Returns true only after a send.
        if (!waitForInitialization()) {
            return false;
        }

        if (!isFirmwareStatisticEnabled()) {
            return false;
        }

        final BasesStorage bases = BasesStorage.getInstance();
        boolean isRooted = false;

        // check whether root checking is enabled
        if (bases.settings.rootCheckEnabled) {
            // A license violation during the root scan leaves isRooted false, so the statistic is
            // still sent.
            try {
                // execute root scan
                final SingleThreadRootScan scan = new SingleThreadRootScan();
                isRooted = scan.scan(false);
            } catch (SdkLicenseViolationException e) {
                // The root status variable has already been initialized with false value
            }
        }
        // generate firmware statistics
        final FirmwareStatistic statistic = buildFirmwareStatistic(isRooted);
        // Send firmware statistics
        FirmwareStatisticsSender.send(statistic, ServiceLocator.getInstance().handle);
        return true;
    }

    private static FirmwareStatistic buildFirmwareStatistic(boolean mIsRooted) {
        final FirmwareStatistic statistic = new FirmwareStatistic();

        statistic.mIsRooted = mIsRooted;

        final ContentResolver contentResolver = NorsaViaImpl.getInstance().getAppContext().getContentResolver();
        try {
            // UTF-8 is always supported by Java, so the catch below is not expected to run.
            statistic.mDeviceName = Build.DEVICE.getBytes("UTF-8");
            statistic.mDisplay = Build.DISPLAY.getBytes("UTF-8");
            statistic.mFingerprint = Build.FINGERPRINT.getBytes("UTF-8");
            statistic.mId = Build.ID.getBytes("UTF-8");
            statistic.mManufacturer = Build.MANUFACTURER.getBytes("UTF-8");
            statistic.mModel = Build.MODEL.getBytes("UTF-8");
            statistic.mProduct = Build.PRODUCT.getBytes("UTF-8");
            statistic.mType = Build.TYPE.getBytes("UTF-8");
            statistic.mCodename = Build.VERSION.CODENAME.getBytes("UTF-8");
            statistic.mIncremental = Build.VERSION.INCREMENTAL.getBytes("UTF-8");
            statistic.mRelease = Build.VERSION.RELEASE.getBytes("UTF-8");

            // install_non_market_apps is read only up to API 26. Later the field is left null.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                statistic.setThirdSources(toBooleanSetting(getSecureSetting(contentResolver,"install_non_market_apps")));
            } else {
                statistic.setThirdSources(null);
            }
            statistic.setVerifyapps(toBooleanSetting(getGlobalSetting(contentResolver, "package_verifier_enable")));
            statistic.setVerifyappsNew(toBooleanSetting(getSecureSetting(contentResolver, "package_verifier_user_consent")));
            statistic.setVerifyappsAdb(toBooleanSetting(getGlobalSetting(contentResolver, "verifier_verify_adb_installs")));
        } catch (UnsupportedEncodingException ignore) {
            // should not happen
        }
        return statistic;
    }

    /**
     * Tri-state result: an empty or missing value gives null, "1" gives TRUE, any other value
     * gives FALSE.
     */
    private static Boolean toBooleanSetting(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        } else {
            if (value.equals("1")) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }
    }

    private static String getSecureSetting(ContentResolver cr, String name) {
        // Like getGlobalSetting, any Throwable is treated as an unset value.
        try {
            return Settings.Secure.getString(cr, name);
        } catch (Throwable first) {
            return null;
        }
    }

    /**
     * Runs on its own thread because waitForInitialization can block for about a minute.
     */
    public static void startFirmwareStatistics() {
        // send firmware statistics on a separate thread
        new FirmwareStatisticThread().start();
    }
}
