/*
 * Reads only resultStatus from Alipay's raw pay() string, splitting it on ';' and keeping the text
 * between "resultStatus={" and the part's last '}'; other keys are ignored, and an empty string
 * leaves the status null.
 */
package com.garravex.app.core.pay.alipay;

import android.text.TextUtils;

/**
 * The answer of Alipay's pay(): "resultStatus={9000};memo={...};result={...}", read by key;
 * 9000 means paid.
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
		}
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		// A part without the prefix, or without a closing brace after it, gives null; e.g.
		// "resultStatus={123}" gives "123".
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return null;
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
