/*
 * Builds an SSL socket factory whose trust anchors are only the certificates in a BKS keystore
 * read from keyStoreSource with the given password, and installs it on HTTPS connections. The
 * factory is built on the first applySocketFactory call and cached. If building throws, the cache
 * stays null and the next call tries again. The cache has no locking.
 */
package norsavia.core;

import com.dorrarex.components.io.InputStreamSource;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

class TlsSocketFactoryProvider {
    private final InputStreamSource keyStoreSource;
    private final char[] password;
    private SSLSocketFactory socketFactory;

    TlsSocketFactoryProvider(InputStreamSource keyStoreSource, char[] password) {
        this.keyStoreSource = keyStoreSource;
        this.password = password;
    }


    private SSLSocketFactory createSocketFactory() throws GeneralSecurityException, IOException {
        KeyStore ks = KeyStore.getInstance("BKS");
        InputStream in = keyStoreSource.openStream();
        try {
            ks.load(in, password);
        } finally {
            // The stream is closed even when loading the keystore throws.
            in.close();
        }

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is sent; a null SecureRandom selects the
        // default source.
        sslContext.init(null, tmf.getTrustManagers(), null);

        return sslContext.getSocketFactory();
    }

    void applySocketFactory(HttpsURLConnection conn) throws GeneralSecurityException, IOException {
        // Built once and then reused for every later connection.
        if (null == socketFactory) {
            socketFactory = createSocketFactory();
        }
        conn.setSSLSocketFactory(socketFactory);
    }
}
