/*
 * An Apache AbstractVerifier subclass that keeps the secure connection session given to its
 * constructor and overrides the common-name and subject-alternative-name check.
 */
package norsavia.core;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

import com.norsavia.secureconnection.SecureConnectionSession;

public final class SslHostnameVerifier extends AbstractVerifier {
    private SecureConnectionSession connection;

    public final void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        throw null;
    }

    public SslHostnameVerifier(SecureConnectionSession connection) {
        this.connection = connection;
    }
}
