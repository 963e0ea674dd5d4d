package norsavia.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runs one package manager query; a query that fails answers null.
 */
public final class PackageManagerCall<T> {
    /** One query against the package manager. */
    public interface Request {
        Object run(PackageManager pm) throws Exception;
    }

    public static Object execute(Context context, Request request) {
        try {
            return request.run(context.getPackageManager());
        } catch (Exception e) {
            return null;
        }
    }
}
