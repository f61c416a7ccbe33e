/*
 * Runs one payment off the UI thread. doInBackground builds a double-quoted key=value order string
 * from the stored order number, signs it, URL-encodes the signature and appends it with the sign
 * type. It then passes the whole string to the SDK's PayTask, whose result arrives in
 * onPostExecute on the UI thread, where PayResult extracts the status to branch on. The PayTask is
 * built in the constructor from the Activity, so the task needs a live Activity.
 */
package com.garravex.app.core.pay.alipay;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;

import org.apache.commons.codec.android.binary.StringUtils;

public class AliPayTask extends AsyncTask<Void, String, String> {
	private Activity activity;
	private String orderNumber;
	private PayTask payTask;
	public AliPayTask(Activity activity,String orderNumber) {
		this.activity = activity;
		this.orderNumber = orderNumber;
		payTask = new PayTask(this.activity);		
	}
	@Override
	protected void onPostExecute(String result) {
		try {
			PayResult payResult = new PayResult(result);
			String result_status = payResult.getResultStatus();
			if (StringUtils.equals(result_status, "9000")) {
			} else {
				// 判断resultStatus 为非"9000"则代表可能支付失败
				// "8000"代表支付结果还在等待确认
				if (StringUtils.equals(result_status, "8000")) {
				} else {
				}
			}
		} catch (Exception ex) {
		}
	}
	@Override
	protected String doInBackground(Void... params) {
		String info = null;
		try {
			String orderInfo = getOrderInfo("","","");
			String sign = SignUtils.sign(orderInfo, "");
			// The signature is URL-encoded so that characters such as + or / survive when the
			// &-separated string is parsed.
			sign = URLEncoder.encode(sign, "UTF-8");
			info = orderInfo + "&sign=\"" + sign + "\"&"+ "sign_type=\"RSA\"";
			info = payTask.pay(info, true);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception from signing, encoding or paying yields null, and onPostExecute
			// handles that inside its own try block.
			info = null;
		}
		return info;
	}
	/**
	 * Every field has the form &key="value". For example, order number 42 starts the string as
	 * &out_trade_no="42", and empty arguments still produce their keys with "" values.
	 */
	private String getOrderInfo(String subject, String body, String price) {
		// 商户网站唯一订单号
		String orderInfo = "&out_trade_no=" + "\"" + this.orderNumber
				+ "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm"
				+ "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}
}
