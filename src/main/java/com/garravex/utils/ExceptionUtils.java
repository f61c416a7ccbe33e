/*
 * Turns exceptions from network calls into a ResponeThrowable that carries a numeric code and a
 * Chinese message for the user. handleException first sets a default from the device's
 * connectivity, and then the first matching exception branch replaces the message and sometimes
 * the code. Server failures arrive as ServerException or DataResultException, and their own code
 * and message are copied. DataResultException also passes the raw response and the parsed response
 * objects through.
 */
package com.garravex.utils;

import android.accounts.NetworkErrorException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.garravex.app.common.BaseDataResponse;
import com.garravex.app.common.BaseListResponse;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.net.DataResultException;

import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

public class ExceptionUtils {

    /*
	 * 网络中断：-100
	 */
    public static final int NETWORD_ERROR = -100;

    /*
     * 没有网络可用
     */
    private static final int ISNETWORKAVAILABLE = -101;


    /**
     * 解析数据失败：1001
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 未知错误：1000
     */
    public static final int UNKNOWN = 1000;


    /**
     * 系统普遍提示：服务器开了小差，请稍后再尝试
     */

    public static String normalError = "服务器开了小差，请稍后再尝试";



    /**
     * handleException builds a new instance on every call, so an earlier returned reference
     * does not change. Branches that set no code keep the offline code or the default.
     */
    private static ResponeThrowable responeThrowable;


    public static ResponeThrowable handleException(Throwable e) {
        // A new result is made for each call, and its code starts at the int default 0 unless the
        // offline check below sets it.
        ResponeThrowable responeThrowable = new ResponeThrowable();
        String message = "网络错误，请检查您的网络状态";
        boolean isNetworkAvailable =  NetworkUtil.isNetworkConnected(XSApplication.getInstance());
        if(!isNetworkAvailable){
            responeThrowable.code         = ISNETWORKAVAILABLE;
            message = "网络错误，请检查您的网络状态";
        }else {
            message = "加载失败，请稍后再试！";
        }

        try {
            // Branch order matters, because each exception takes the first branch it fits. An
            // UnknownHostException is therefore handled here, before the message check for "Unable
            // to resolve host" further down.
            if (e instanceof UnknownHostException) {//网络中断
                message = "网络错误，请检查您的网络状态";
                responeThrowable.code = NETWORD_ERROR;
            } else if (e instanceof JsonParseException
                    || e instanceof JSONException
                    || e instanceof ParseException) {//均视为解析错误
                message = "数据解析错误";
                LogUtil.e("--------数据解析错误------" + e.toString());
                responeThrowable.code = PARSE_ERROR;
            } else if (e instanceof SocketTimeoutException) {//连接超时
                message = "请求超时，请稍后再试";
            } else if (e instanceof ConnectException) {//连接错误
                message = "连接超时，请检查您的网络状态";
            } else if (e.getMessage() != null && e.getMessage().contains("Unable to resolve host")){   //网络中断
                message = "网络中断，请检查您的网络状态";
            }else if (e instanceof IllegalArgumentException) {
                message = "非法参数";
            } else if (e instanceof SSLHandshakeException) {
                message = "证书验证失败";
            }else if (e instanceof NetworkErrorException) {
                message = "当前无网络可用";
                responeThrowable.code = NETWORD_ERROR;
            } else if (e instanceof TimeoutException) {
                message = "请求超时，网络不好或者服务器不稳定";
            } else if (e instanceof ProtocolException) {
                message = "系统不支持的请求方式";
            } else if (e instanceof MalformedJsonException) {
                message = "内容解析异常";
            }else if (e instanceof ServerException) {
                ServerException ex = (ServerException) e;
                responeThrowable.code = ex.code;
                message = ex.message;
            }  else if (e instanceof DataResultException) {
                DataResultException ex = (DataResultException) e;
                responeThrowable.code = ex.getStatus();
                message = ex.getMessage();
                // The raw response text and the parsed data and list responses are carried over
                // for the caller.
                responeThrowable.setResponse(ex.getResponse());
                responeThrowable.setBaseDataResponse(ex.getBaseDataResponse());
                responeThrowable.setBaseListResponse(ex.getBaseListResponse());
            } else {
                responeThrowable.code = UNKNOWN;
                // Any other exception gets code 1000 and its own message, which may be null.
                message =  e.getMessage();
            }

            responeThrowable.message = message;
            return responeThrowable;

        }catch (Exception ex){

        }

        // 仅在处理过程中出错时记录日志
        LogUtil.e("----ApiException-----" + e.toString());
        LogUtil.e("----ApiException-----" + e.toString() + "--------"+ message);
        // Reached only when a branch above threw. The message field was never assigned, so it
        // stays null, while the code keeps whatever was set before the failure.
        return responeThrowable;

    }

    /**
     * Result holder with a public code and message, plus optional response data that
     * handleException fills only for DataResultException. The setters return this so they can be
     * chained.
     */
    public static class ResponeThrowable{
        public int code;
        public String message;
        private String response;

        public String getResponse() {
            return response;
        }

        public ResponeThrowable setResponse(String response) {
            this.response = response;
            return this;
        }

        BaseDataResponse mBaseDataResponse;
        BaseListResponse mBaseListResponse;

        public BaseListResponse getBaseListResponse() {
            return mBaseListResponse;
        }

        public ResponeThrowable setBaseListResponse(BaseListResponse baseListResponse) {
            mBaseListResponse = baseListResponse;
            return this;
        }

        public BaseDataResponse getBaseDataResponse() {
            return mBaseDataResponse;
        }

        public ResponeThrowable setBaseDataResponse(BaseDataResponse baseDataResponse) {
            mBaseDataResponse = baseDataResponse;
            return this;
        }

        public ResponeThrowable() {
        }

        public ResponeThrowable(int code) {
            this.code = code;
        }

        public ResponeThrowable(int code, String msg) {
            this.code = code;
            message = msg;
        }

    }
    /**
     * The code -1 and the default message are field values that handleException reads directly.
     * The exception's own getMessage() is not set from them.
     */
    public static class ServerException extends RuntimeException {
        int code = -1;
        String message = "运行时态异常，请稍后再尝试";
    }
}
