/*
 * Holds the pagination block of a list response: current page, page count, items per page and
 * total items. Setters return the instance so calls can be chained; BaseLazyFragment reads
 * pageCount as the total number of pages.
 */
package com.garravex.app.common;

import java.io.Serializable;

/**
 * description：公共请求参数分页
 */

public class BasePage implements Serializable {

    private int currentPage;
    private int pageCount;
    private int perPage;
    private int totalCount;

    public int getCurrentPage() {
        return currentPage;
    }

    public BasePage setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        return this;
    }

    public int getPageCount() {
        return pageCount;
    }

    public BasePage setPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public int getPerPage() {
        return perPage;
    }

    public BasePage setPerPage(int perPage) {
        this.perPage = perPage;
        return this;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public BasePage setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }
}
