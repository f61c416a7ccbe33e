/*
 * Serializable paging metadata: total item count, page count and current page.
 */
package com.garravex.bean;

import java.io.Serializable;

public class MetaModel implements Serializable {

    private int totalCount;
    private int pageCount;
    private int currentPage;

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * The total count is the only field that can be changed after the object is filled.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
