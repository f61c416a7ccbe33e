package com.garravex.sdk.api.impl;

/**
 * When driven by XHttpClient, responses with any status code, error codes included, come through
 * onSuccess. Only a missing status (0) reaches onFailure.
 */
public interface HttpResponseListener {
	// 有响应返回，包括错误状态码
	public void onSuccess(int code, String response);

	// 没有状态码，网络问题
	public void onFailure(int code, String response);

	public void onFailure(int code, int message, String response);

	// 完成
	public void onFinish();

}// end of class
