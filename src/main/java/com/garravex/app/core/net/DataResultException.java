package com.garravex.app.core.net;

import com.google.gson.Gson;
import com.garravex.app.common.BaseDataResponse;
import com.garravex.app.common.BaseListResponse;

import java.io.IOException;

/**
 * A response whose status is not success: carries the status, the server's message and the raw
 * body, which is read as a data or list response when asked.
 */
public class DataResultException extends IOException {

    private int status;
    private String response;

    public DataResultException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public DataResultException setResponse(String response) {
        this.response = response;
        return this;
    }

    public BaseDataResponse getBaseDataResponse() {
        return parse(BaseDataResponse.class);
    }

    public BaseListResponse getBaseListResponse() {
        return parse(BaseListResponse.class);
    }

    private <T> T parse(Class<T> type) {
        if (response == null) return null;
        try {
            return new Gson().fromJson(response, type);
        } catch (Exception e) {
            return null;
        }
    }
}
