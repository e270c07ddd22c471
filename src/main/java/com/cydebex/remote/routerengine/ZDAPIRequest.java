/*
 * Describes one request for ZDHttpConnection: the method, the URL, a body string or form pairs, a
 * numeric ID that selects headers and cookie handling, the listener for the result, and a cancel
 * flag checked before and during the call.
 */
package com.cydebex.remote.routerengine;

import com.cydebex.remote.notification.AppEventListener;

import java.util.List;

import org.apache.http.NameValuePair;

public interface ZDAPIRequest {

    public abstract HttpRequestType getRequestType();

    public abstract String getRequestURL();

    public abstract String getRequestString();
    
    public abstract int getRequestID();
    
    public List<NameValuePair> getPostData();

    public abstract AppEventListener getCallbackListener();

    public abstract void setCallbackListener(AppEventListener callbackListener);

	int getViewType();

	void setViewType(int viewType);
	
	void setCancelRequest(boolean isCancelled);
	
	boolean isCancelled();

}
