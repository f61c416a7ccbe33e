/*
 * Carries the outcome of one network request: HTTP status code, application error code, response
 * headers, body text, a record count and any thrown error. Each constructor fills a different
 * subset. Unset ints stay 0 and unset references stay null, so a Result built from content alone
 * reports status 0. toString prints every field for logging.
 */
package com.garravex.app.core;

import okhttp3.Headers;

/**
 * 请求网络结果封装
 */
public class Result {

    /**
     * http请求码
     */
    private int statusCode;
    /**
     * 应用错误码
     */
    private int errorCode;
    /**
     * http应答头
     */
    private Headers headers;
    /**
     * 应答数据
     */
    private String content;
    /**
     * 请求数据的条数
     */
    private int dataCount;
    /**
     * Package-private unlike the other fields, so classes in this package can set it directly as
     * well as through setError.
     */
    Throwable error;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Delegates to the four-argument constructor first and then adds errorCode, which that
     * constructor leaves at 0.
     */
    public Result(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
        this(statusCode, headers, content, error);
        this.errorCode = errorCode;
    }

    public Result(int statusCode, Headers headers, String content, Throwable error) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.content = content;
        this.error = error;
    }

    /**
     * Sets only the body, so statusCode and errorCode read 0 and headers and error read null.
     */
    public Result(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "Result{" +
                "statusCode=" + statusCode +
                ", headers=" + headers +
                ", content='" + content + '\'' +
                ", dataCount=" + dataCount +
                ", errorCode=" + errorCode +
                ", error=" + error +
                '}';
    }

    public Result(int statusCode) {
        this.statusCode = statusCode;
    }

    public Result() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    /**
     * No constructor sets this; it stays 0 until setDataCount is called.
     */
    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }
}
