/*
 * Generic list response: one page of items plus its BasePage, with fluent setters. Either field
 * may be null, and BaseLazyFragment checks both.
 */
package com.garravex.app.common;

import java.util.List;

/**
 * description：公共列表响应数据
 */
public class BasePageResponse<T> extends BaseResponse {

    private List<T> list;
    private BasePage page;

    public List<T> getList() {
        return list;
    }

    public BasePageResponse<T> setList(List<T> list) {
        this.list = list;
        return this;
    }

    public BasePage getPage() {
        return page;
    }

    public BasePageResponse<T> setPage(BasePage page) {
        this.page = page;
        return this;
    }
}
