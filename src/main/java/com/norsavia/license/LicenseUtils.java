/*
 * Static helpers that gather licensing inputs from the AppSettings singleton and a LicenseConfig:
 * ids, the grace period, the licensing scheme, dashed keys, license paths and file sources. The
 * strings these helpers need come from SdkLicenseNetworkException$StringDecoder. The four prefixes
 * are decoded once when the class loads and the others on each call. The class keeps no state
 * besides those constants and TAG.
 */
package com.norsavia.license;

import com.dorrarex.components.io.FileSource;
import com.dorrarex.components.io.Source;
import com.norsavia.AppSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

import common.lang.text.builder.KeyBuilder;

public final class LicenseUtils {
    public static final String PREFIX_A;
    public static final String PREFIX_B;
    public static final String PREFIX_C;
    public static final String PREFIX_D;
    public static final String TAG = LicenseUtils.class.getSimpleName();

    private LicenseUtils() {
    }

    static {
        // Decoding in the static block runs once per class load, so reading a prefix later costs
        // nothing.
        String str = SdkLicenseNetworkException$StringDecoder.decode("");
        PREFIX_A = str;
        String str2 = SdkLicenseNetworkException$StringDecoder.decode("");
        PREFIX_B = str2;
        String str3 = SdkLicenseNetworkException$StringDecoder.decode("");
        PREFIX_C = str3;
        String str4 = SdkLicenseNetworkException$StringDecoder.decode("");
        PREFIX_D = str4;
    }

    /**
     * The grace period is treated as hours; for example 72 becomes 259200000 milliseconds.
     */
    public static long getValidityMillis() {
        long gracePeriod = AppSettings.getInstance().getGracePeriod();
        return TimeUnit.HOURS.toMillis(gracePeriod);
    }

    public static int getVersion() {
        return AppSettings.getInstance().getApplicationId();
    }

    public static String getClientId() {
        return AppSettings.getInstance().getLocalizationId();
    }

    public static String getProductCode(LicenseConfig config) {
        return config.getProductVersion();
    }

    /**
     * Formats the config's product id, not its license key, through formatLicenseKey.
     */
    public static String getFormattedKey(LicenseConfig config) {
        String key = config.getProductId();
        String formatted = formatLicenseKey(key);
        return formatted;
    }

    public static String getLicenseId() {
        return AppSettings.getInstance().getActivationCode();
    }

    /**
     * Left-pads key with zeros to 32 characters, then adds four dashes for a 36-character
     * 8-4-4-4-12 form; for example "abc" becomes 00000000-0000-0000-0000-000000000abc. A null key
     * fails on length().
     */
    public static String formatLicenseKey(String key) {
        int paddingChars = 32 - key.length();
        // Keys over 32 characters throw IllegalArgumentException; a key of exactly 32 gets no
        // padding.
        if (paddingChars < 0) {
            throw new IllegalArgumentException(SdkLicenseNetworkException$StringDecoder.decode(""));
        }
        StringBuilder sb = new StringBuilder(36);
        for (int i = 0; i < paddingChars; i++) {
            sb.append('0');
        }
        sb.append(key);
        // Each insert index counts the dashes already added: 8, then 12+1, 16+2 and 20+3 in the
        // padded string.
        sb.insert(8, '-');
        sb.insert(13, '-');
        sb.insert(18, '-');
        sb.insert(23, '-');
        return sb.toString();
    }

    public static String getLicenseFolderPath(LicenseConfig config) {
        File licenseDir = config.getLicenseDir();
        char separator = File.separatorChar;
        // Joins the absolute license directory and a decoded name with the platform separator;
        // getLicenseFilePath builds its path the same way.
        String path = licenseDir.getAbsolutePath() + separator + SdkLicenseNetworkException$StringDecoder.decode("");
        return path;
    }

    public static String getLicenseFilePath(LicenseConfig config) {
        File licenseDir = config.getLicenseDir();
        char separator = File.separatorChar;
        String path = licenseDir.getAbsolutePath() + separator + SdkLicenseNetworkException$StringDecoder.decode("");
        return path;
    }

    public static String getConfigKey(LicenseConfig config) {
        String key = config.getLicenseKey();
        return key;
    }

    /**
     * Keeps fullPath through its last occurrence of character code 46 and appends the partner
     * number. If that character is absent, lastIndexOf returns -1 and only the number remains.
     */
    private static String buildPrefixFromPath(String fullPath) {
        String path = fullPath.substring(0, fullPath.lastIndexOf(46) + 1);
        StringBuilder sb = KeyBuilder.builderOf(path);
        int partnerNumber = AppSettings.getInstance().getPartnerNumber();
        sb.append(partnerNumber);
        return sb.toString();
    }

    public static String buildLicensePrefix() {
        String fullPath = SdkLicenseNetworkException$StringDecoder.decode("");
        return buildPrefixFromPath(fullPath);
    }

    public static int getLicenseFlags() {
        return AppSettings.getInstance().getProductId();
    }

    public static LicensingScheme getLicensingScheme() {
        return AppSettings.getInstance().getLicensingScheme();
    }

    public static Source openLicenseFile(LicenseConfig config) throws FileNotFoundException {
        String fileName = SdkLicenseNetworkException$StringDecoder.decode("");
        // The file sits in the data directory, not the license directory; openLicenseInput
        // resolves its name the same way but declares no checked exception.
        File file = new File(config.getDataDir(), fileName);
        return new FileSource(file);
    }

    public static Source openLicenseInput(LicenseConfig config) {
        String fileName = SdkLicenseNetworkException$StringDecoder.decode("");
        File file = new File(config.getDataDir(), fileName);
        return new FileSource(file);
    }

    public static long getStartTime() {
        return AppSettings.getInstance().getUpdateTicketPeriod();
    }

    public static char[] emptyChars() {
        // A new empty array on each call, so no caller shares one with another.
        return new char[0];
    }
}
