package norsavia.core;

import android.content.Context;

import java.io.File;

/**
 * What a start stage gives the components that start in it.
 */
public final class InitParams {
    public final Context context;
    public final int productId;
    public final long serviceLocator;
    public final File dataDir;

    public InitParams(Context context) {
        this(context, 0, 0L, null);
    }

    public InitParams(Context context, long serviceLocator) {
        this(context, 0, serviceLocator, null);
    }

    public InitParams(Context context, int productId, long serviceLocator, File dataDir) {
        this.context = context;
        this.productId = productId;
        this.serviceLocator = serviceLocator;
        this.dataDir = dataDir;
    }
}
