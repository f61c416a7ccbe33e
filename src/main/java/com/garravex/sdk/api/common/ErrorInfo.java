/*
 * Classifies HTTP status codes through one lazily created shared instance: any code outside
 * 200–299 counts as an error, and 422 alone as a validation failure.
 */
package com.garravex.sdk.api.common;

public class ErrorInfo {
	public static ErrorInfo mInstance;

	public static ErrorInfo getInstance() {
		if (mInstance == null) {
			mInstance = new ErrorInfo();
		}
		return mInstance;
	}
	// 待检查的HTTP错误码
	private static final int[] HTTP_CODE = { 404 };

	public boolean isErrorRespsone(int code) {
		// 200-299 成功其他错误
		if (code < 200 || code > 299) {
			return true;
		}
		return false;
	}

	/**
	 * 参数错误
	 */
	public boolean isValidationFailed(int code) {
		if(code==422){
			return true;
		}
		return false;
	}

	
}
