/*
 * Fetches share details for an item by id and keeps the resulting ShareModel for the caller to
 * read. lodShare appends the id as a query string to the given base URL. A non-null response
 * replaces the stored model and the callback then gets null; a failed request gets a Result
 * instead.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.bean.ShareData;
import com.garravex.widget.share.ShareModel;

import okhttp3.Headers;

public class ShareServiceImpl {
	private ShareModel shareModel = new ShareModel();
	public ShareModel getShareModel() {
		return shareModel;
	}
	/**
	 * 获取分享网地址
	 * @param activity
	 * @param xsCallBack
	 * @param shareUrl
	 * @param id
	 */
	public void lodShare(Context activity, final XSCallBack xsCallBack, String shareUrl, String id) {
		// The id is joined with "?", so a base of share/course and id 12 gives share/course?id=12.
		String url = shareUrl+"?id="+id;
		OkHttpClient.getInstance(activity).get(url, new GsonResponseHandler<ShareData>() {

			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers, String msg, Throwable throwable) {
				xsCallBack.onCall(new Result(statusCode, headers, msg, throwable));

			}

			@Override
			public void onSuccess(int statusCode, Headers headers, ShareData response) {
				if (response != null){
					shareModel = response.getData();
				}
				xsCallBack.onCall(null);
			}
		});
	}
}
