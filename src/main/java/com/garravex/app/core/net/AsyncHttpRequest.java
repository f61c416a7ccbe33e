/*
 * Wraps one okhttp call and turns its callbacks into handler messages. execute first sends start,
 * then enqueues the call. Exactly one of onFailure or onResponse follows, and each path ends with
 * one finish message. cancel reaches the stored Call, so it only has an effect after execute.
 */
package com.garravex.app.core.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request of OkHttpClient: execute() sends it on okhttp's threads and reports start, the
 * response (a non-2xx status as a failure) and finish to the handler; cancel() stops it.
 */
public class AsyncHttpRequest {

    private final okhttp3.OkHttpClient client;
    private final Request request;
    private final ResponseHandlerInterface responseHandler;
    /**
     * Set by execute, so before execute it is null and cancel does nothing.
     */
    private Call call;

    public AsyncHttpRequest(okhttp3.OkHttpClient client, Request request,
                            ResponseHandlerInterface responseHandler) {
        this.client = client;
        this.request = request;
        this.responseHandler = responseHandler;
    }

    public void execute() {
        responseHandler.sendStartMessage();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call also lands in onFailure, so it is reported as a cancel instead
                // of a failure.
                if (call.isCanceled()) {
                    responseHandler.sendCancelMessage();
                } else {
                    // No response exists on this path, so headers and response are passed as null.
                    responseHandler.sendFailureMessage(0, -1, null, e.getMessage(), e, null);
                }
                responseHandler.sendFinishMessage();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        responseHandler.sendSuccessMessage(response.code(), response.headers(), response);
                    } else {
                        // The HTTP status goes in both code arguments, with an IOException built
                        // from it as the error.
                        responseHandler.sendFailureMessage(response.code(), response.code(),
                                response.headers(), response.message(),
                                new IOException("HTTP " + response.code() + " " + response.message()), response);
                    }
                } finally {
                    // The response is closed once the handler call returns, even if that call
                    // throws, so handlers must read the body inside their success or failure
                    // callback.
                    response.close();
                    responseHandler.sendFinishMessage();
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
