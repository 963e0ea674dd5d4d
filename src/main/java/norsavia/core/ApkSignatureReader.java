package norsavia.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.norsavia.antispam.CallFilterEvent;
import com.norsavia.antispam.CallFilterEventOrigin;
import com.norsavia.antispam.CallFilterTarget;
import com.norsavia.antispam.impl.AntiSpamItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads APK signatures (with a cache kept while an application is scanned) and holds the SDK's
 * shared state flags, plus the conversions between the SDK's internal records and its public
 * types.
 */
public final class ApkSignatureReader {
    /** Set when the native side is up (SdkCore.markNativeInited). */
    public static volatile boolean nativeInited;
    /** Set when the SDK finished its start. */
    public static volatile boolean sdkInitialized;
    /** Set when the antivirus bases are available. */
    public static volatile boolean avInitialized;

    private static final ApkSignatureReader INSTANCE = new ApkSignatureReader();
    private static volatile SdkInfoProvider sdkInfoProvider;
    private static volatile CrashInfoStore crashInfoStore;

    private final Map<String, Signature[]> cache = new HashMap<>();

    private ApkSignatureReader() {
    }

    public static ApkSignatureReader getInstance() {
        return INSTANCE;
    }

    /** Caches the package's signatures for the scan of its files. */
    public static void open(String packageName) {
        INSTANCE.signaturesOf(packageName);
    }

    public static void release(String packageName) {
        synchronized (INSTANCE.cache) {
            INSTANCE.cache.remove(packageName);
        }
    }

    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    @SuppressWarnings("deprecation")
    Signature[] signaturesOf(String packageName) {
        synchronized (cache) {
            Signature[] signatures = cache.get(packageName);
            if (signatures == null) {
                try {
                    Context context = AppContextHolder.getAppContext();
                    PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    signatures = info.signatures;
                    cache.put(packageName, signatures);
                } catch (Exception ignored) {
                }
            }
            return signatures;
        }
    }

    /** SHA-1 of this app's first signing certificate, in hex; empty when unsigned. */
    public String getSignature() {
        Signature[] signatures = signaturesOf(AppContextHolder.getAppContext().getPackageName());
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        return hex(digest(signatures[0].toByteArray(), "SHA-1"));
    }

    /** The certificate digests of an APK file, or of an installed package by name. */
    @SuppressWarnings("deprecation")
    public static AppSignatures readSignatures(String path) {
        Context context = AppContextHolder.getAppContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        Signature[] signatures = info != null ? info.signatures : INSTANCE.signaturesOf(path);
        if (signatures == null || signatures.length == 0) {
            return new AppSignatures(null, null);
        }
        byte[] cert = signatures[0].toByteArray();
        return new AppSignatures(digest(cert, "MD5"), digest(cert, "SHA-1"));
    }

    private static byte[] digest(byte[] data, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /** The status written ahead of an IPC reply: 1 when the remote object answered, then 8 reserved bytes. */
    public static void writeFlags(ByteBuffer buffer, boolean ok) {
        buffer.putInt(ok ? 1 : 0);
        buffer.putLong(0L);
    }

    /** Reads what writeFlags wrote. */
    public static boolean readFlags(ByteBuffer buffer) {
        boolean ok = buffer.getInt() != 0;
        buffer.getLong();
        return ok;
    }

    /** Who called or wrote: the number, and for an SMS its text; no number is a private one. */
    public static CallFilterTarget toFilterTarget(FilterEvent event) {
        FilterEventInfo info = new FilterEventInfo();
        info.number = event.number;
        info.body = event instanceof SmsEvent ? ((SmsEvent) event).body : null;
        info.privateFlag = event.number == null || event.number.isEmpty();
        return info;
    }

    public static CallFilterTarget readTag(FilterEvent event) {
        return toFilterTarget(event);
    }

    /** A list entry as the public type shows it. */
    public static CallFilterEvent toFilterItem(AntiSpamItem item) {
        FilterItem out = new FilterItem(item.mCellEventTypes, item.mTextMask, item.mPhoneNumberMask);
        out.filterType = item.mItemType;
        return out;
    }

    /** A public list entry as stored: the masks that are set decide the valid fields. */
    public static AntiSpamItem toAntiSpamItem(CallFilterEvent event) {
        AntiSpamItem item = new AntiSpamItem();
        item.mCellEventTypes = event.getEventType();
        item.mItemType = event.getFilterType();
        item.mPhoneNumberMask = event.getPhoneNumberMask();
        item.mTextMask = event.getBodyTextMask();
        item.mCellValidFields = (isSet(item.mPhoneNumberMask) ? 1 : 0) | (isSet(item.mTextMask) ? 2 : 0);
        return item;
    }

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }

    public static byte[] serialize(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.flush();
        return bytes.toByteArray();
    }

    public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
    }

    public static SdkInfoProvider getSdkInfoProvider() {
        if (sdkInfoProvider == null) {
            sdkInfoProvider = new SdkEnvironment();
        }
        return sdkInfoProvider;
    }

    public static CrashInfoStore getCrashInfoStore() {
        if (crashInfoStore == null) {
            crashInfoStore = new CrashInfoStore(AppContextHolder.getAppContext().getFilesDir(),
                    CacheRegistry.getRecord(), UpdaterFacade.getSharedLock());
        }
        return crashInfoStore;
    }
}
