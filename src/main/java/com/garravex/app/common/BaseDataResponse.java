package com.garravex.app.common;

/**
 * An answer of the v3 API that carries one object in "data".
 */
public class BaseDataResponse<T> extends BaseResponse {

    private T data;

    public T getData() {
        return data;
    }
}
