package com.cydebex.remote.routerengine;

import java.io.Serializable;

/**
 * The reply to one controller request: the HTTP status, the body, a redirection target and,
 * when the request failed in transport, an error code and message. The parsers' models extend
 * it. The error message stays null on success.
 */
public class ZDAPIResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int responseCode;
	private String responseData;
	private int errorCode;
	private String errorMessage;
	private String redirectionURL;

	public ZDAPIResponse() {
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getRedirectionURL() {
		return redirectionURL;
	}

	public void setRedirectionURL(String redirectionURL) {
		this.redirectionURL = redirectionURL;
	}
}
