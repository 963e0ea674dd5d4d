package norsavia.core;

import android.content.Context;

import com.dorrarex.components.utils.HashUtils;
import com.dorrarex.components.utils.StringUtils;
import com.norsavia.impl.NorsaViaImpl;

/**
 * What the SDK knows of the product it runs in.
 */
public final class ProductHolder {
    /** The product's name and version. */
    public static final class ProductInfo {
        private final String packageName;

        ProductInfo(String packageName) {
            this.packageName = packageName;
        }

        /**
         * The product as the SDK's records name it: the MD5 of the SDK product and the app's
         * package, in hex (32 characters, the form of a bases hash, which it seeds on a first
         * start).
         */
        public String getProductName() {
            return StringUtils.toHexString(HashUtils.getHash(NorsaViaImpl.getProductName() + ':' + packageName, "MD5"));
        }

        public String getPackageName() {
            return packageName;
        }

        public String getVersion() {
            return NorsaViaImpl.getSdkVersion();
        }
    }

    private static volatile ProductHolder instance;

    public final ProductInfo info;

    private ProductHolder(Context context) {
        this.info = new ProductInfo(context.getPackageName());
    }

    public static synchronized void init(Context context) {
        instance = new ProductHolder(context);
    }

    public static ProductHolder getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ProductHolder is not initialized");
        }
        return instance;
    }
}
