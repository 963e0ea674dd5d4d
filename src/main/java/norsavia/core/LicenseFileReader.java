package norsavia.core;

import com.dorrarex.components.io.Source;
import com.norsavia.license.LicenseConfig;
import com.norsavia.license.LicenseUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads a licence file that came with the product: a header line "LICENSE <version>", then
 * "product=", "key_hash=" (SHA-1 hex of the key) lines. Without such a file there is no header.
 */
public final class LicenseFileReader {
    /** The key part of the licence. */
    public static final class KeyInfo {
        public final String keyHash;

        KeyInfo(String keyHash) {
            this.keyHash = keyHash;
        }
    }

    /** The licence part of the file. */
    public static final class License {
        private final KeyInfo keyInfo;

        License(KeyInfo keyInfo) {
            this.keyInfo = keyInfo;
        }

        public KeyInfo getKeyInfo() {
            return keyInfo;
        }
    }

    private String header;
    private String productId;
    private License license;

    public LicenseFileReader(LicenseConfig config) {
        try {
            Source source = LicenseUtils.openLicenseFile(config);
            try (InputStream in = source.openStream()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String first = reader.readLine();
                if (first == null || !first.startsWith("LICENSE")) {
                    return;
                }
                Properties props = new Properties();
                props.load(reader);
                header = first;
                productId = props.getProperty("product");
                license = new License(new KeyInfo(props.getProperty("key_hash")));
            }
        } catch (Exception ignored) {
        }
    }

    public String getHeader() {
        return header;
    }

    public String getProductId() {
        return productId;
    }

    public License getLicense() {
        return license;
    }
}
