package com.cydebex.remote.notification;

import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;

/**
 * Encapsulates data needed to be processed by the View component in MVC:
 * the API request and the response received for it.
 */
public class AppEvent {

	/**
	 * Both fields start null and are set independently. Nothing here ties the response to the
	 * request, so either getter may return null.
	 */
	private ZDAPIRequest baseAPIRequest;
	private ZDAPIResponse apiResponse;

	/**
	 * Returns the api response.
	 *
	 * @return the api response
	 */
	public ZDAPIResponse getApiResponse() {
		return apiResponse;
	}

	/**
	 * Returns the initial request generated.
	 *
	 * @return the base api request
	 */
	public ZDAPIRequest getBaseAPIRequest() {
		return baseAPIRequest;
	}

	/**
	 * Sets apiResponse as the result of the any View operation.
	 *
	 * @param apiResponse the api response
	 */
	public void setApiResponse(ZDAPIResponse apiResponse) {
		this.apiResponse = apiResponse;
	}

	/**
	 * Sets baseAPIRequest as the initial request generated.
	 *
	 * @param baseAPIRequest the base api request
	 */
	public void setBaseAPIRequest(ZDAPIRequest baseAPIRequest) {
		this.baseAPIRequest = baseAPIRequest;
	}
}
