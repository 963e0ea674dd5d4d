/*
 * Installs the Google Play services security provider and reports TLS 1.2 support, using int codes
 * where 0 means success. installGmsProvider calls the public ProviderInstaller by reflection.
 * insertGmsProvider first checks that the GMS package is enabled, is a system app and is signed by
 * a known certificate, then calls its internal installer through the package's own class loader.
 * initState and initLock form a one-shot handshake: init moves the state from -2 to -1 and
 * publishes a result through notifyInitState, while awaitInitResult blocks as long as the state is
 * -1.
 */
package norsavia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class GmsSecurityProvider {
    /**
     * -2 before init, -1 while in progress, otherwise the published result, with 0 meaning
     * success.
     */
    private final static AtomicInteger initState = new AtomicInteger(-2);
    private final static Object initLock = new Object();

    private GmsSecurityProvider() {
    }

    static int installGmsProvider(Context context) {
        try {
            final Class<?> clazz = Class.forName("com.google.android.gms.security.ProviderInstaller");
            final Method method = clazz.getMethod("installIfNeeded", Context.class);
            method.invoke(null, context);
            int result = 0;
            return result;
        } catch (InvocationTargetException dirt) {
            int result = -1;
            Throwable cause = dirt.getTargetException();
            if (cause != null) {
                if (!cause.getClass().getName()
                    .equals("com.google.android.gms.common.GooglePlayServicesRepairableException")) {
                    result = 1;
                }
            }
            return result;
        } catch (Exception dirt) {
            // Covers reflection failures such as an absent class or method, reported as -1.
            return -1;
        }
    }

    static void notifyInitState(int state) {
        synchronized (initLock) {
            initState.set(state);
            initLock.notifyAll();
        }
    }

    static int insertGmsProvider(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo("com.google.android.gms", PackageManager.GET_SIGNATURES);
            if (info == null) {
                throw new IllegalStateException("Wrong gplay: package info");
            }
            ApplicationInfo applicationInfo = info.applicationInfo;
            if (applicationInfo == null) {
                applicationInfo = pm.getApplicationInfo("com.google.android.gms", 0);
            }
            if (applicationInfo == null || !applicationInfo.enabled) {
                throw new IllegalStateException("Wrong gplay: application info");
            }
            // Accepts either a preinstalled or an updated system app; every failed check throws
            // and is turned into 1 by the catch below.
            boolean systemApplicationFlag = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            if (!systemApplicationFlag) {
                throw new IllegalStateException("Wrong gplay: not system");
            }
            if (!GmsSignatureVerifier.isSignatureValid(info)) {
                throw new IllegalStateException("Wrong gplay: verify");
            }
            // Loads code from the GMS package so that ProviderInstallerImpl can be resolved
            // through its class loader.
            Context gmsContext = context.createPackageContext("com.google.android.gms",
                Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Class<?> clazz = gmsContext.getClassLoader().loadClass("com.google.android.gms.common.security.ProviderInstallerImpl");
            Method method = clazz.getMethod("insertProvider", Context.class);
            method.invoke(null, gmsContext);
            return 0;
        } catch (Exception dirt) {
            return 1;
        }
    }

    public static void init(Context context) {
        // Only the first call wins the compare-and-set and then publishes 0 at once; later calls
        // leave the state as it is.
        if (initState.compareAndSet(-2, -1)) {
            int result = 0;
            notifyInitState(result);
        }
    }

    public static boolean awaitInitResult() {
        while (true) {
            final int state = initState.get();
            if (state == -1) {
                synchronized (initLock) {
                    // Rechecked under the lock because notifyInitState sets and notifies under the
                    // same lock, so a result published between the outer read and wait is not
                    // missed. Interrupts are swallowed and the loop waits again.
                    if (initState.get() == -1) {
                        try {
                            initLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            } else {
                // If init was never called the state is -2, and this returns false at once instead
                // of waiting.
                return state == 0;
            }
        }
    }

    static int checkTls12Support() {
        boolean support = false;

        try {
            // An unconnected socket is enough to read the enabled protocols; an IOException or a
            // non-SSL socket leaves support false and yields -1.
            Socket socket = SSLSocketFactory.getDefault().createSocket();
            try {
                if (socket instanceof SSLSocket) {
                    String[] protocols = ((SSLSocket)socket).getEnabledProtocols();
                    for (String protocol : protocols){
                        if (protocol.equals("TLSv1.2")) {
                            support = true;
                            break;
                        }
                    }
                }
            } finally {
                socket.close();
            }
        } catch (IOException e) {
        }

        if (support) {
            return 0;
        } else {
            return -1;
        }
    }
}
