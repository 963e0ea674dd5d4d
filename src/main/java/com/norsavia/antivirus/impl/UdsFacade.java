/*
 * Connects to a remote reputation service and looks up its service object by name. It then sends
 * an init command, 0, and reports any failure entries to an optional error listener. The resulting
 * proxy is public, so callers and NativeChannel build their requests from it. finalize releases
 * the proxy, the remote reference and the connection.
 */
package com.norsavia.antivirus.impl;

import androidx.annotation.Nullable;

import com.dorrarex.components.io.IoUtils;
import com.norsavia.internal.antivirus.AntivirusErrorListener;

import java.io.IOException;

import norsavia.core.CallBlockingUtils;
import norsavia.core.PackageTrustInfo;
import norsavia.core.ServiceConfig;
import norsavia.core.Transport;
import norsavia.core.TransportFactory;
import norsavia.core.ParcelReader;
import norsavia.core.ParcelWriter;
import norsavia.core.UpdateOptions;
import norsavia.core.RemoteRef;
import norsavia.core.Connection;
import norsavia.core.DataStore;
import norsavia.core.ArgArray;
import norsavia.core.UdsRequest;

final public class UdsFacade {

	/**
	 * Runs the steps in order: create the transport, connect through the store, bind, and look up
	 * the proxy. An IOException is wrapped in a RuntimeException. If the init reply has no result,
	 * creation fails. A nonzero result is followed by a count and that many messages. With a
	 * listener, each message is reported with the result code, and a final onError with a null
	 * message closes the list.
	 */
	static public UdsFacade create( DataStore store,
	                                ServiceConfig config,
	                                @Nullable AntivirusErrorListener errorListener ) {

		UdsFacade facade = new UdsFacade();
		facade.transport = TransportFactory.create();
		try {
			facade.connection = store.connect( config.getEndpoint(), facade.transport);
		} catch ( IOException e) {
			throw new RuntimeException("Failed to init UdsFacade", e );
		}
		facade.remoteRef = facade.transport.bind( facade.connection );
		facade.proxy = (UpdateOptions) facade.remoteRef.lookup("com.norsavia.antivirus.impl.UdsFacade");

		ParcelWriter writer = facade.proxy.createWriter();
		writer.writeInt(0);

		StringBuffer sb = new StringBuffer();
		ParcelReader result = writer.execute();
		if(!result.readBoolean())
			throw new RuntimeException("Failed to init UdsFacade, unknown error");

		int returnValue = result.readInt();
		if(returnValue != 0) {
			int errEntriesCount = result.readInt();
			for (int i = 0; i < errEntriesCount; ++i) {
				String msg = result.readString();
				if(errorListener == null) {
					if(sb.length() > 0)
						sb.append(" -> ");
					sb.append(msg);
				} else {
					errorListener.onError(returnValue, msg);
				}
			}
			if(errorListener != null) {
				errorListener.onError(returnValue, null);
			}
		}

		return facade;
	}

	static public ArgArray toArgs( PackageTrustInfo trustInfo ) {
		// Packs the fields into fixed slots: name at 0, digest at 1, extra at 2.
		ArgArray args = new ArgArray( 3 );
		args.values[0] = trustInfo.name;
		args.values[1] = trustInfo.digest;
		args.values[2] = trustInfo.extra;
		return args;
	}

	public UpdateOptions proxy;
	private Transport transport;
	private Connection connection;
	private RemoteRef remoteRef;

	private UdsFacade(){}

	@Override
	protected final void finalize() throws Throwable {
		try {
			// Releases the objects in reverse order of acquisition; super.finalize runs even if a
			// release throws.
			CallBlockingUtils.release( proxy );
			CallBlockingUtils.release( remoteRef );
			IoUtils.releaseQuietly( connection );
		} finally {
			super.finalize();
		}
	}

	/** Verdicts of the cloud reputation service (UDS) on an application, by their codes. */
	public enum UdsVerdict {
		Unknown, Neutral, Trusted, TrustedByClient, UnTrusted, UnTrustedByClient, Yellow, LocalTrustedInherited,
		TrustedByCertificate, UdsError;

		/** A code the service does not know is an error. */
		public static UdsVerdict fromInt(int code) {
			// Example: 3 gives TrustedByClient, while -1 and 10 give UdsError.
			return code >= 0 && code < values().length ? values()[code] : UdsError;
		}
	}

	/** Requests to the service object, one at a time. */
	public final class NativeChannel {
		public UdsRequest newRequest() {
			// Every request gets a fresh writer from the enclosing facade's proxy.
			return new UdsRequest(proxy.createWriter());
		}
	}

	public final NativeChannel nativeChannel = new NativeChannel();
}
