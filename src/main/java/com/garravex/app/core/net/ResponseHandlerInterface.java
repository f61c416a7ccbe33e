/*
 * Callbacks a response handler implements for a request's start, success, failure, cancel and
 * finish. OkHttpClient also uses the handler as each request's tag.
 */
package com.garravex.app.core.net;

import okhttp3.Headers;
import okhttp3.Response;

public interface ResponseHandlerInterface {
	public void sendSuccessMessage(int statusCode, Headers headers,
			Response httpResponse);

	public void sendStartMessage();

	public void sendFinishMessage();

	public void sendFailureMessage(int statusCode, int responseCode,
			Headers headers, String responseStr, Throwable throwable,
			Response response);
	
	public void sendCancelMessage();

}
