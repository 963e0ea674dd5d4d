/*
 * Keeps the device's preferred APN proxy in step with a proxy this app manages. start registers an
 * observer, reads the system proxy and writes it into the preferred APN. If the APN held a
 * different proxy, start records that proxy under "apn" in the proxy store and as the proxy
 * address. stop unregisters the observer and writes the stored "apn" proxy back into the APN.
 * syncApnProxy is the shared step for both, and it returns the APN proxy as it was before any
 * write; every write depends on the WRITE_APN_SETTINGS permission.
 */
package norsavia.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.dorrarex.components.io.CursorUtils;
import com.dorrarex.components.webfilter.ProxySettings;

import java.net.InetSocketAddress;

public final class ApnProxyManager extends ProxySettingsBase {

    private ContentObserver apnObserver;
    private static final Uri APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Field initializers run after the superclass constructor, so this reads the context that
     * constructor stored; the permission is checked once per instance.
     */
    final boolean canWriteApn = context.checkCallingOrSelfPermission("android.permission.WRITE_APN_SETTINGS") == PackageManager.PERMISSION_GRANTED;

    public ApnProxyManager(Context context) {
        super(context, null, 0);
    }

    /**
     * Returns the proxy the preferred APN held before any write, or EMPTY when the query gives a
     * null cursor or no rows; when allowed and different, it also overwrites that APN with
     * current.
     */
    ProxySettings.ProxyData syncApnProxy(ContentResolver resolver, ProxySettings.ProxyData current) {
        ProxySettings.ProxyData result = ProxySettings.ProxyData.EMPTY;
        Cursor cursor = resolver.query(APN_URI, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Every column of the first row is copied as a string, so the update writes
                    // back the whole row with only proxy and port changed.
                    ContentValues apn = new ContentValues();
                    for(int i = 0; i < cursor.getColumnCount(); i++)
                    {
                        String key = cursor.getColumnName(i);
                        String value = cursor.getString(i);
                        apn.put(key, value);
                    }
                    result = parseProxyData(apn);
                    if (canWriteApn && !current.equals(result)) {
                        apn.put("proxy", current.getHost());
                        apn.put("port", current.getPort());
                        long apnIndex = cursor.getLong(cursor.getColumnIndex("_id"));
                        resolver.update(APN_URI, apn, null, null);
                        // The same values are also applied to the concrete carriers row named by
                        // the preferred APN's _id.
                        resolver.update(Uri.parse("content://telephony/carriers/" + apnIndex), apn, null, null);
                    }
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        }

        return result;
    }

    /**
     * A null proxy column gives EMPTY; a missing or non-numeric port makes getAsInteger return
     * null, and its unboxing throws, which is caught and also gives EMPTY.
     */
    private static ProxySettings.ProxyData parseProxyData(ContentValues data) {
        ProxySettings.ProxyData result = ProxySettings.ProxyData.EMPTY;
        try {
            String host = data.getAsString("proxy");
            if (host != null) {
                int port = data.getAsInteger("port");
                result = new ProxySettings.ProxyData(host, port);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public final void start() {
        if (canWriteApn) {
            // The null check keeps repeated start calls from registering a second observer.
            if (apnObserver == null) {
                apnObserver = new ApnChangeObserver(this);
                context.getContentResolver().registerContentObserver(APN_URI, true, apnObserver);
            }
            ContentResolver resolver = context.getContentResolver();
            try {
                // Here the system proxy is written into the APN; an older APN proxy that differs
                // becomes the proxy address and is saved as "apn" so stop can restore it.
                ProxySettings.ProxyData system = getSystemProxy();
                ProxySettings.ProxyData apn = syncApnProxy(resolver, system);
                if (!apn.isEmpty() && !apn.equals(system)) {
                    proxyAddress = new InetSocketAddress(apn.getHost(), apn.getPort());
                    proxyStore.putProxy("apn", apn).save();
                }
            } catch (Exception ignored) {
            }
            // Read back even when the sync above threw or found nothing new, so a proxy saved
            // earlier still sets the proxy address.
            ProxySettings.ProxyData s = proxyStore.getProxy("apn");
            if (!s.isEmpty())
                proxyAddress = new InetSocketAddress(s.getHost(), s.getPort());
            running = true;
        }
    }

    public synchronized final void stop() {
        // Unregistering before the restore keeps the observer from writing the managed proxy back
        // over it.
        if(apnObserver != null) {
            context.getContentResolver().unregisterContentObserver(apnObserver);
            apnObserver = null;
        }
        if(canWriteApn) {
            ContentResolver resolver = context.getContentResolver();
            syncApnProxy(resolver, proxyStore.getProxy("apn"));
        }
        running = false;
    }
}
