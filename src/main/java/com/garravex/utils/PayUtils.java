/*
 * Static payment and red-packet helpers with no shared state apart from the money table. wxSendReq
 * checks that WeChat can pay, then copies a server-provided PayModel into a PayReq and sends it.
 * zfbSendReq hands an already signed Alipay order string to PayTask. getRandomMoney picks an
 * amount from the money table, and doubleMoney doubles an amount up to a cap.
 */
package com.garravex.utils;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.garravex.bean.PayModel;

import java.util.Random;

/**
 * 第三方平台支付
 */
public class PayUtils {
	
	public static void wxSendReq(Context context, IWXAPI api, PayModel resp) {
		// Both checks end with a toast and return before any request is built, so the caller gets
		// no other signal that nothing was sent.
		if(!api.isWXAppInstalled()) {
			ToastUtil.show("未安装微信");
			return;
		}
		if(!api.isWXAppSupportAPI()) {
			ToastUtil.show("当前版本不支持支付功能");
			return;
		}
		
		PayReq req = new PayReq();
		req.appId           = resp.getAppid();
		req.partnerId       = resp.getPartnerid();
		req.prepayId        = resp.getPrepayid();
		req.nonceStr        = resp.getNoncestr();
		req.timeStamp       = resp.getTimestamp();
		// Fixed package value that the WeChat Pay app SDK expects for app payments; unlike the
		// other fields it does not come from the server.
		req.packageValue    = "Sign=WXPay";
		req.sign            = resp.getSign();
		api.sendReq(req);
	}
	
	public static String zfbSendReq(Activity context,String orderInfo) {
		 
		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		String payInfo = orderInfo;
		PayTask payTask = new PayTask(context);
		// PayTask.pay is synchronous and returns the Alipay result string, so this method blocks
		// its thread until payment ends; true asks the SDK to show its loading indicator.
		return payTask.pay(payInfo, true);
	}
	
	/**
	 * 获取随机红包
	 * @return
	 */
	public static String getRandomMoney(){
		Random random = new Random();
		// nextInt(8) yields 0 to 7, one index for each of the eight entries in money; the bound
		// must change if the table does.
		int index = random.nextInt(8);
		return money[index];
	}
	
	/**
	 * 获取双倍红包，最多200
	 * @param doubleMoney
	 * @return
	 */
	public static String doubleMoney(String doubleMoney){
		// Non-numeric input throws NumberFormatException. Example: "66.66" gives "133.32",
		// "166.66" doubles past 200 and returns "200", and "5.20" gives "10.4" because the float
		// is printed without trailing zeros.
		float price = Float.valueOf(doubleMoney);
		float getDouble = 2*price;
		if (getDouble>200){
			return "200";
		}
		return String.valueOf(getDouble);
	}
	
	
	/**
	 * Public, mutable table of red-packet amounts that getRandomMoney indexes directly.
	 */
	public static String[] money = {"0.66","1.66","2.22","5.20","6.66","13.14","16.66","66.66"};
	
}
