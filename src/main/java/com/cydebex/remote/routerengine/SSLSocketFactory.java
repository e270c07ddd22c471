/*
 * Implements HttpClient's LayeredSocketFactory. It builds one JSSE socket factory on first use and
 * reuses it both for new sockets and for layering TLS over an existing connection. connectSocket
 * binds if asked, sets the read timeout, connects within the connect timeout and completes the
 * handshake before returning. It turns plain timeout and refusal exceptions into the types
 * HttpClient expects.
 */
package com.cydebex.remote.routerengine;

import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The https socket factory of ZDCustomHttpClient. A controller is reached by the address the user
 * types and presents a certificate it signed itself, so any server certificate is accepted and
 * the host name is not checked. The connect and socket timeouts of HttpConnectionParams apply.
 */
public class SSLSocketFactory implements LayeredSocketFactory {

	/**
	 * Null until the first call to getSocketFactory, then shared by every socket this instance
	 * creates.
	 */
	private javax.net.ssl.SSLSocketFactory socketFactory;

	/**
	 * Synchronized so that two threads opening the first connection together build only one
	 * context. A GeneralSecurityException is rethrown as IOException to fit the socket methods'
	 * signatures.
	 */
	private synchronized javax.net.ssl.SSLSocketFactory getSocketFactory() throws IOException {
		if (socketFactory == null) {
			TrustManager acceptAll = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			};
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { acceptAll }, null);
				socketFactory = context.getSocketFactory();
			} catch (GeneralSecurityException e) {
				throw new IOException("TLS is not available: " + e.getMessage());
			}
		}
		return socketFactory;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSocketFactory().createSocket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress,
			int localPort, HttpParams params) throws IOException {
		SSLSocket sslSocket = (SSLSocket) (sock != null ? sock : createSocket());
		// Binds only when a local address or port is requested. A negative port becomes 0, so the
		// system picks a free one.
		if (localAddress != null || localPort > 0) {
			sslSocket.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
		}
		// The read timeout is set before connecting, so it also limits the handshake reads below;
		// a value of 0 from the params means no limit.
		sslSocket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		try {
			sslSocket.connect(new InetSocketAddress(host, port),
					HttpConnectionParams.getConnectionTimeout(params));
		} catch (SocketTimeoutException e) {
			// Rewrapped because HttpClient treats ConnectTimeoutException and
			// HttpHostConnectException as connect failures, so a timeout and a refusal each
			// surface as the type it expects.
			throw new ConnectTimeoutException("Connect to " + host + ":" + port + " timed out");
		} catch (ConnectException e) {
			throw new HttpHostConnectException(new HttpHost(host, port), e);
		}
		// Forcing the handshake here makes TLS failures surface from connectSocket instead of on
		// the first read or write.
		sslSocket.startHandshake();
		return sslSocket;
	}

	@Override
	public boolean isSecure(Socket sock) {
		return sock instanceof SSLSocket;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		// Layers TLS over an already connected socket, such as a tunnel through a proxy. With
		// autoClose true, closing the TLS socket also closes the one beneath it.
		SSLSocket sslSocket = (SSLSocket) getSocketFactory().createSocket(socket, host, port,
				autoClose);
		sslSocket.startHandshake();
		return sslSocket;
	}
}
