/*
 * Builds Apache HttpClient instances that share one static set of schemes and parameters, set up
 * once when the class loads. Each getCustomHttpClient call makes a new client with its own
 * single-connection manager. Callers such as ZDHttpConnection therefore shut that manager down
 * when they are done.
 */
package com.cydebex.remote.routerengine;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ZDCustomHttpClient {
	private static HttpParams mParams;
	private static SchemeRegistry mSchemeRegistry;

	static {
		mSchemeRegistry = new SchemeRegistry();
		mSchemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		mSchemeRegistry.register(new Scheme("https", new SSLSocketFactory(), 443));
		mParams = new BasicHttpParams();
		// Limits are one connection in total and 30 per route; with SingleClientConnManager, each
		// client holds only one connection anyway.
		mParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 1);
		mParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
		mParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		HttpProtocolParams.setVersion(mParams, HttpVersion.HTTP_1_1);
		// Connect and read timeouts are both 45 seconds; callers may override the connect timeout
		// on each request's own parameters.
		HttpConnectionParams.setConnectionTimeout(mParams, 45000);
		HttpConnectionParams.setSoTimeout(mParams, 45000);
	}

	private ZDCustomHttpClient() {
	}

	public static org.apache.http.client.HttpClient getCustomHttpClient() {
		ClientConnectionManager cm = new SingleClientConnManager(mParams, mSchemeRegistry);

		HttpClient httpClient = new DefaultHttpClient(cm, mParams);

		return httpClient;
	}

}
