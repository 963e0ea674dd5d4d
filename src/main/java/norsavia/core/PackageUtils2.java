package norsavia.core;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Telephony;

import java.util.List;

/**
 * Utility class
 */
public final class PackageUtils2
{
    /**
     * Returns true only if the package name equals the default SMS package name
     *
     * @param context of application
     * @param packageName of application
     * @return result of check
     */
    public static boolean isDefaultSmsPackage(final Context context, final String packageName)
    {
        final String smsPackage = getDefaultSmsPackage(context);
        // A null default package gives false even when packageName is also null.
        return (smsPackage != null) && smsPackage.equals(packageName);
    }

    /**
     * Retries up to five times, 500 ms apart, but only while the lookup throws a plain
     * RuntimeException. Any other exception returns null at once, as does running out of attempts,
     * so a call can block for about 2.5 seconds.
     */
    private static String getDefaultSmsPackage(final Context context)
    {
        int i = 0;
        while (i < 5)
        {
            try
            {
                return Telephony.Sms.getDefaultSmsPackage(context);
            }
            catch (RuntimeException npe)
            {
                // The exact class is compared, so subclasses such as NullPointerException end the
                // loop instead of retrying.
                if (!npe.getClass().equals(RuntimeException.class))
                {
                    return null;
                }
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                    // It's ok.
                }
                ++i;
            }
            catch (Exception e)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Check if any handler exists for the given service class.
     *
     * @param context
     *         Context for looking up the service
     * @param serviceClass
     *         The service class to be found
     * @return if any handler exists for the given service class
     */
    @SuppressLint("")
    public static boolean hasRegisteredService(final Context context,
                                               final Class<? extends Service> serviceClass)
    {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(context, serviceClass);
        final List<ResolveInfo> infos = packageManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one service resolves for this explicit intent to serviceClass.
        return infos.size() > 0;
    }

    /**@param context the context
     * @param permission the permission
     * @return TRUE if the permission is granted to the given context*/
    public static boolean hasPermission(final Context context,
                                        final String permission)
    {
        return (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * @param classesSet the set of classes
     * @param infos the package info
     * @return TRUE if all classes declared in the infos and FALSE otherwise */
    public static <T> boolean allClassesDeclared(final List<Class<? extends T>> classesSet,
                                                 final PackageItemInfo[] infos)
    {
        // Every class is checked even after the first miss; only whether the count stays zero
        // matters. An empty list gives true.
        int undeclaredReceivers = 0;
        for (final Class<? extends T> receiver : classesSet)
        {
            if (!isDeclared(infos, receiver.getName()))
            {
                ++undeclaredReceivers;
            }
        }
        return (undeclaredReceivers == 0);
    }

    private static boolean isDeclared(final PackageItemInfo[] infos,
                                      final String receiver)
    {
        for (final PackageItemInfo info: infos)
        {
            // Matches the fully qualified name from getName() against the declared component name.
            // An entry with a null name never matches.
            if (receiver.equals(info.name))
            {
                return true;
            }
        }
        return false;
    }
}
