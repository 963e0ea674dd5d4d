/*
 * Wraps an SSLSocket so that SSLv2 and SSLv3 are removed from its enabled protocols. The
 * constructor re-applies the socket's current protocols through the overridden
 * setEnabledProtocols, and every later call merges the requested names into that filtered list.
 * Session tickets are switched on by reflection unless the socket's class is the named OpenSSL
 * implementation.
 */
package norsavia.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

final class ProtocolFilteringSocket extends SocketWrapper {

    ProtocolFilteringSocket(SSLSocket socket) {
        super(socket);

        if (!socket.getClass().getCanonicalName().equals("org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImpl")) {
            ReflectionUtils.invoke(socket, "setUseSessionTickets", new Class[]{boolean.class}, Boolean.TRUE);
        }

        List<String> protocols = filteredProtocols();
        setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
    }

    private List<String> filteredProtocols() {
        List<String> protocols = new ArrayList<>(Arrays.asList(mSocket.getEnabledProtocols()));
        protocols.remove("SSLv2");
        protocols.remove("SSLv3");
        return protocols;
    }

    @Override
    public final void setEnabledProtocols(String[] protocols) {
        // A null array is passed to the superclass unchanged.
        if (protocols != null) {
            List<String> list = filteredProtocols();

            for (String s : protocols) {
                // Requests can only add protocols to the currently enabled set, never remove them.
                // For example, enabled {"TLSv1","SSLv3"} with a request of {"TLSv1.2","SSLv3",""}
                // results in {"TLSv1","TLSv1.2"}.
                if (!(TextUtils.isEmpty(s) || "SSLv2".equals(s) || "SSLv3".equals(s) || list.contains(s))) {
                    list.add(s);
                }
            }

            protocols = list.toArray(new String[list.size()]);
        }

        super.setEnabledProtocols(protocols);
    }

}
