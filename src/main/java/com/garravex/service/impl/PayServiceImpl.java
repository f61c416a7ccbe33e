/*
 * Asks the server for payment parameters for a live course from two endpoints, getWeixinPay and
 * getZFBPay, and keeps the returned models in fields read through the getters. Both methods send
 * user_id, amount and live_course_id, and add source=2 when weixin is true. Both fields start as
 * new instances and are replaced only with non-null data, so the getters never return null.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.PayData;
import com.garravex.bean.PayModel;
import com.garravex.bean.ZFBPayData;
import com.garravex.bean.ZFBPayModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class PayServiceImpl {

    private PayModel payModel = new PayModel();
    private ZFBPayModel zfbPayModel = new ZFBPayModel();

    public PayModel getPayModel() {
        return payModel;
    }

    public ZFBPayModel getZfbPayModel() {
        return zfbPayModel;
    }

    /**
     * The weixin flag only decides whether source=2 is added. The endpoint and the response type
     * stay the same.
     */
    public void getWeixinPay(final Context context,final XSCallBack callBack,String user_id,String amount,String live_course_id,boolean weixin) {

        Map<String, String> params = new HashMap<>();
        params.put("user_id",user_id);
        params.put("amount",amount);
        params.put("live_course_id",live_course_id);
        if(weixin){
            params.put("source", "2");
        }

        OkHttpClient.getInstance(context).get(ApiConstants.getGetPayUrl(), params, new GsonResponseHandler<PayData>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                // The failure Result here is built from errorCode, not from statusCode.
                callBack.onCall(new Result(errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, PayData payData) {
                // When the body has no data, payModel keeps its previous value, yet the caller is
                // still told the call succeeded.
                if(payData.getData()!=null){
                    payModel = payData.getData();
                }
                callBack.onCall(null);
            }
        });
    }

    public void getZFBPay(final Context context,final XSCallBack callBack,String user_id,String amount,String live_course_id,boolean weixin) {

        Map<String, String> params = new HashMap<>();
        params.put("user_id",user_id);
        params.put("amount",amount);
        params.put("live_course_id",live_course_id);
        if(weixin){
            params.put("source", "2");
        }
        // This call uses a different URL and parses a ZFBPayData body. Its parameters are built
        // exactly as in getWeixinPay.
        OkHttpClient.getInstance(context).get(ApiConstants.getPayZFBUrl(), params, new GsonResponseHandler<ZFBPayData>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, ZFBPayData payData) {
                if(payData!=null && payData.getData()!=null){
                    // zfbPayModel is replaced only when the response carries data; otherwise the
                    // caller gets a failure, so no earlier order is paid again.
                    zfbPayModel = payData.getData();
                    callBack.onCall(null);
                }else{
                    // The failure Result carries the HTTP status and headers, with no message or
                    // throwable.
                    callBack.onCall(new Result(i,headers,null,null));
                }
            }
        });
    }
}
