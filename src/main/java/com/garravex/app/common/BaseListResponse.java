package com.garravex.app.common;

import java.util.List;

/**
 * An answer of the v3 API that carries a list in "data".
 */
public class BaseListResponse<T> extends BaseResponse {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
