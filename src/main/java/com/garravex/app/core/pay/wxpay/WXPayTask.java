/*
 * Wraps one IWXAPI behind a lazily created singleton. Callers get it through getInstance and must
 * call init with an app id before sendReq, or sendReq throws. sendReq copies the server's prepay
 * fields from JSON into a PayReq and sends it. The remaining methods send or answer messages
 * through the same API.
 */
package com.garravex.app.core.pay.wxpay;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayTask {
	private static WXPayTask mInstance = null;
	private boolean isInit = false;
	IWXAPI msgApi;
	private WXPayTask(Context context) {
		msgApi = WXAPIFactory.createWXAPI(context, null);
	}

	/**
	 * 单例模式
	 */
	public static WXPayTask getInstance(Context context) {
		if (mInstance == null) {
			synchronized (WXPayTask.class) {
				// This second check inside the lock stops two threads that both saw null from each
				// building an instance. The first caller's Context is the one kept.
				if (mInstance == null)
					mInstance = new WXPayTask(context);
			}
		}
		return mInstance;
	}
	/**
	 * 初始化
	 */
	public void init(String appid){
		this.isInit = true;
		msgApi.registerApp(appid);
	}
	/**
	 * 判断该实例是否初始化
	 */
	private boolean isInit(){
		return this.isInit;
	}
	/**
	 * 发送支付请求，参数jsonResult为JSONObject，
	 * 包含 appid、partnerid、prepayid、package、noncestr、timestamp、sign
	 */
	public void sendReq(JSONObject jsonResult) throws Exception{
		if (!isInit()) {
			throw new Exception("微信支付没有初始化");
		}
		// Null JSON, or JSON with a retcode key, sends nothing. getString throws if any listed
		// field is missing.
		if(jsonResult!=null&&!jsonResult.has("retcode")){
			PayReq req = new PayReq();
			req.appId = jsonResult.getString("appid");
			req.partnerId = jsonResult.getString("partnerid");
			req.prepayId = jsonResult.getString("prepayid");
			req.nonceStr = jsonResult.getString("noncestr");
			req.timeStamp = jsonResult.getString("timestamp");
			req.packageValue = jsonResult.getString("package");
			req.sign = jsonResult.getString("sign");
			req.extData = "app data";
			msgApi.sendReq(req);
		}
		
	}
	/**
	 * 微信支付是否支持
	 */
	public boolean isPaySupport(){
		// Compares the installed app's supported API level against a fixed minimum.
		return msgApi.getWXAppSupportAPI() >= 570425345;
	}	
	public void SendMessageToWX(){
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		msgApi.sendReq(req);
	}
	public void GetMessageFromWX(){
		WXTextObject textObj = new WXTextObject();
		WXMediaMessage msg = new WXMediaMessage(textObj);
		GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
		resp.message = msg;
		msgApi.sendResp(resp);
	}
}
