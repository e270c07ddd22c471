/*
 * Runs one ZDAPIRequest over HTTP as a Runnable scheduled by ConnectionManager and hands the
 * resulting ZDAPIResponse to an AppEventListener. The constructor copies the current session and
 * guest cookies, and create stores the request and queues this object. run, on a ConnectionManager
 * thread, performs the call, reports completion so the next job starts, then notifies the listener
 * unless the request was cancelled. makeHttpConnectionAndProcessData builds a POST or GET, chooses
 * headers by request ID, and turns status codes or exceptions into a response or null; login-type
 * replies also update the shared cookies.
 */
package com.cydebex.remote.routerengine;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.log4j.Logger;

/**
 * Connection engine handles all Routing to controller.
 * 
 * 1. ZDApiRequest has all inputs from application that needs to be connected to
 * Controller and communicate Scheduler puts the request in Queue Once it
 * completes it will be marked as completed, next request will be popped from
 * queue.
 */
public class ZDHttpConnection implements Runnable {
	/**
	 * Set by create; run treats a null request like a cancelled one.
	 */
	private ZDAPIRequest mApiRequest;
	private final Logger log = Logger.getLogger(ZDHttpConnection.class);
	/**
	 * Live request objects exposed so emptyQueue can abort them; both are reset to null when the
	 * call ends.
	 */
	private HttpPost post = null;
	private HttpGet get = null;
	private HttpClient httpClient = null;
	private InputStream inputStream = null;
	/**
	 * Snapshots taken at construction; a later change in ConnectionManager does not reach this
	 * object unless a login reply during this call overwrites them.
	 */
	private String cookies = null;
	private String guestcookies = null;
	private String redirectLocation = null;
	private AppEventListener mAppEventListner;

	public ZDHttpConnection(AppEventListener appEventListner) {
		mAppEventListner = appEventListner;
		cookies = ConnectionManager.getInstance().getCookies();
		guestcookies = ConnectionManager.getInstance().getGuestCookies();
	}

	public ZDAPIRequest getApiRequest() {
		return mApiRequest;
	}

	public HttpPost getPost() {
		return post;
	}

	public HttpGet getGet() {
		return get;
	}

	/**
	 * The request is stored before queueing, since push may start this job on another thread at
	 * once.
	 */
	public void create(ZDAPIRequest apiRequest) {
		mApiRequest = apiRequest;
		ConnectionManager.getInstance().push(this);
	}

	/**
	 * Returns a response with data for a 200, a redirect URL for a 302 with a Location header, an
	 * error code for a 404 and for most caught exceptions. It returns null for other statuses, a
	 * missing entity, a request cancelled before sending, or an encoding error.
	 */
	public synchronized ZDAPIResponse makeHttpConnectionAndProcessData(int operationId, String url, String requestString, ZDAPIRequest apiRequest) {
		ZDAPIResponse apiResponse = null;
		HttpResponse response = null;
		httpClient = ZDCustomHttpClient.getCustomHttpClient();
		apiResponse = new ZDAPIResponse();
		try {
			// A 60 second connect timeout, set on each request's own parameters.
			int timeOut = 60000;

			if (apiRequest.getRequestType() == HttpRequestType.POST) {
				post = new HttpPost(url);
				if (requestString != null) {
					// This byte entity is replaced below when the request also supplies form
					// pairs.
					post.setEntity(new ByteArrayEntity(requestString.getBytes(Charset.forName("UTF-8"))));
				}

				HttpParams params = new BasicHttpParams();

				if (params != null && post != null) {
					// The redirect flag is one-shot: when set, redirects are followed for this
					// single POST and the flag is cleared, so later POSTs leave redirects to the
					// 302 case below.
					if (ApplicationData.getInstance() != null && ApplicationData.getInstance().isLoginRedirectionFor9_10() == true) {
						params.setParameter(ClientPNames.HANDLE_REDIRECTS, true);
						ApplicationData.getInstance().setLoginRedirectionFor9_10(false);
					} else {
						params.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
					}
					params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);

					post.setParams(params);
				}
				// Request ID 0 gets only a User-Agent header, 61 gets the guest cookie headers, 60
				// gets none of these, and every other ID gets the session cookie headers.
				if (apiRequest.getRequestID() != 0
					&& apiRequest.getRequestID() != 60
					&& apiRequest.getRequestID() != 61) {
					setRuckusHeader(post);
				}

				if (apiRequest.getRequestID() == 61) {
					setRuckusHeaderGuest(post);
				}
				if (apiRequest.getRequestID() == 0) {
					post.setHeader("User-Agent", System.getProperty("http.agent"));
				}
				List<NameValuePair> nameValuePairs = apiRequest.getPostData();
				if (nameValuePairs != null)
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

				if (mApiRequest.getRequestID() == 37) {
					log.error("CLIENT_MACADDRESS_OPERATION_9_8");
				}

				// A request cancelled before this point is not sent, which leaves response null,
				// so the method returns null.
				if (apiRequest.isCancelled() == false)
					response = httpClient.execute(post);

			} else if (apiRequest.getRequestType().equals(HttpRequestType.GET)) {
				get = new HttpGet(url);

				HttpParams params = new BasicHttpParams();
				params.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
				params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
				get.setParams(params);
				if (cookies != null)
					get.setHeader("Cookie", cookies.split(";")[0]);

				if (apiRequest.isCancelled() == false)
					response = httpClient.execute(get);
			}

			if (response != null && response.getStatusLine() != null) {

				if (mApiRequest.getRequestID() == 37) {
					log.error("CLIENT_MACADDRESS_OPERATION_9_8");
				}

				apiResponse.setResponseCode(response.getStatusLine().getStatusCode());

				switch (response.getStatusLine().getStatusCode()) {
				case 200:
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						// For operation 0, a Set-Cookie header on success replaces the shared
						// session cookie used by later connections.
						if (operationId == 0) {
							Header header = response.getFirstHeader("Set-Cookie");
							if (header != null) {
								cookies = header.getValue();
								ConnectionManager.getInstance().setCookies(cookies);
							}
						}
						// Kept in the field so the finally block closes it even if reading fails.
						inputStream = entity.getContent();
                        String responseData = readDataFromStream(inputStream);
						apiResponse.setResponseData(responseData);
						apiResponse.setErrorMessage(null);
					} else {
						return null;
					}
					break;
				case 302:
					redirectLocation = response.getFirstHeader("Location").getValue();
					// IDs 0 and 777 store the new session cookie, 60 stores the guest cookie, and
					// every other ID only passes the redirect URL on.
					if (redirectLocation != null && (apiRequest.getRequestID() == 0 || apiRequest.getRequestID() == 777)) {
						apiResponse.setRedirectionURL(redirectLocation);
						apiResponse.setErrorMessage(null);
						Header header = response.getFirstHeader("Set-Cookie");
						if (header != null) {
							cookies = header.getValue();
							ConnectionManager.getInstance().setCookies(cookies);
						}
					} else if (redirectLocation != null && (apiRequest.getRequestID() == 61 || apiRequest.getRequestID() == 45)) {
						apiResponse.setRedirectionURL(redirectLocation);
						apiResponse.setErrorMessage(null);
					} else if (redirectLocation != null && apiRequest.getRequestID() == 60) {
						apiResponse.setRedirectionURL(redirectLocation);
						apiResponse.setErrorMessage(null);
						Header header = response.getFirstHeader("Set-Cookie");
						if (header != null) {
							guestcookies = header.getValue();
							ConnectionManager.getInstance().setGuestCookies(guestcookies);
						}
					} else if (redirectLocation != null) {
						apiResponse.setRedirectionURL(redirectLocation);
						apiResponse.setErrorMessage(null);
					} else {
						return null;
					}
					break;

				case 404:
					if (apiResponse != null) {
						apiResponse.setErrorCode(404);
						apiResponse.setErrorMessage("The operation couldnt be completed.");
					}
					return apiResponse;
				default:
					return null;
				}
			} else {
				return null;
			}
		} catch (UnsupportedEncodingException e) {
			apiResponse.setErrorCode(HttpStatus.SC_BAD_REQUEST);
			apiResponse.setErrorMessage("Invalid request encoding format.");
			return null;
		} catch (ClientProtocolException e) {
			apiResponse.setErrorCode(HttpStatus.SC_BAD_REQUEST);
			apiResponse.setErrorMessage("Connection protocol error.");
		} catch (ConnectTimeoutException e) {
			apiResponse.setErrorCode(HttpStatus.SC_REQUEST_TIMEOUT);
			apiResponse.setErrorMessage("The request timed out.");
		} catch (UnknownHostException e) {
			apiResponse.setErrorCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
			apiResponse.setErrorMessage("Requested host is not available.");
		} catch (HttpHostConnectException e) {
			apiResponse.setErrorCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
			apiResponse.setErrorMessage("Cannot connect to the requested host.");
		} catch (IllegalStateException e) {
			apiResponse.setErrorCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
			apiResponse.setErrorMessage("Connection not available or reset by host.");
		} catch (IllegalArgumentException e) {
			apiResponse.setErrorCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
			apiResponse.setErrorMessage("Invalid host name.");
		} catch (IOException e) {
			// Any other IOException gets error code 0.
			apiResponse.setErrorCode(0);
			apiResponse.setErrorMessage("Unble to connect host.");
			return apiResponse;
		} finally {
			// Shutting down the per-call connection manager releases its connection; post and get
			// are cleared so emptyQueue finds nothing to abort after this point.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}

			if (inputStream != null) {
				try {
					inputStream.close();
					inputStream = null;
				} catch (Exception e) {
					e.printStackTrace();
					inputStream = null;
				}
			}

			post = null;
			get = null;
		}
		return apiResponse;
	}
    
	/**
	 * Collects the stream in 2024-byte chunks and decodes it as UTF-8; a read failure is rethrown
	 * as IllegalStateException, which the caller turns into an error response.
	 */
	private String readDataFromStream(InputStream is) {
		String line = "";
		byte[] byteArray = null;
		try {
			ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
			int len;
			byte[] buffer = new byte[2024];
			// Once the request is cancelled, the chunk just read is dropped and the data gathered
			// so far is returned.
			while ((len = is.read(buffer)) > 0 && mApiRequest.isCancelled() == false) {
				byteOutStream.write(buffer, 0, len);
			}

			is.close();
			byteOutStream.flush();
			byteOutStream.close();
			byteArray = byteOutStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Unable to read response data.", e);
		}
		
		if(byteArray != null) {
    		try {
				line = new String(byteArray, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
    	}
		
		return line;
	}

	/**
	 * Headers for ordinary POSTs; the cookie value is the one copied at construction or updated by
	 * a login reply during this call.
	 */
	private void setRuckusHeader(HttpPost post) {
		post.setHeader("Origin", ApplicationData.getInstance().getIpAddress());
		post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		post.setHeader("X-Requested-With", "XMLHttpRequest");
		post.setHeader("X-Rico-Version", "2.0");
		post.setHeader("X-Prototype-Version", "1.6.1");
		post.setHeader("Cookie", "_appwebSessionId=" + cookies);
	}

	/**
	 * Guest variant for request ID 61, using the guest cookie and a Content-Type without a
	 * charset.
	 */
	private void setRuckusHeaderGuest(HttpPost post) {
		post.setHeader("Origin", ApplicationData.getInstance().getIpAddress());
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		post.setHeader("X-Requested-With", "XMLHttpRequest");
		post.setHeader("X-Rico-Version", "2.0");
		post.setHeader("X-Prototype-Version", "1.6.1");
		post.setHeader("Cookie", "-ejs-session-=" + guestcookies);

	}

	@Override
	public void run() {
		// Check for request cancellation while request is still in queue
		if (!(mApiRequest != null && !mApiRequest.isCancelled())) {
			if (mApiRequest != null) {
				cancelRequest();
			}
			return;
		}

		String url = mApiRequest.getRequestURL();
		String requestString = mApiRequest.getRequestString();
		int operationId = mApiRequest.getRequestID();
		ZDAPIResponse response = makeHttpConnectionAndProcessData(operationId, url, requestString, mApiRequest);
		// didComplete runs before the listener call, so the next queued job can start while the
		// listener handles this result.
		ConnectionManager.getInstance().didComplete(this);
		// Cancellation is checked again so that a request cancelled during the call gets no event;
		// the response passed on may be null.
		if (mAppEventListner != null && mApiRequest != null && !mApiRequest.isCancelled()) {
			AppEvent appEvent = new AppEvent();
			appEvent.setApiResponse(response);
			appEvent.setBaseAPIRequest(mApiRequest);
			mAppEventListner.appEventOccured(appEvent);
		}
	}

	/*
	 * If request is getting cancelled before connected with AP
	 */
	public void cancelRequest() {
		// Drops this job from both the queue and the active list without aborting a running call.
		ConnectionManager.getInstance().cancelRequest(this);
	}
}
