/*
 * Holds one shared, mutable static URL for a pay request.
 */
package com.garravex.app.core.pay.wxpay;

public class WXContanst {
	public static String PAY_URL = "http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android";
}
