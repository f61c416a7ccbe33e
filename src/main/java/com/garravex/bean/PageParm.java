/*
 * Read-only paging input: a total count and a per-page size.
 */
package com.garravex.bean;

public class PageParm {

    private int totalCount;
    private int perPage;

    public int getTotalCount() {
        return totalCount;
    }

    public int getPerPage() {
        return perPage;
    }
}
