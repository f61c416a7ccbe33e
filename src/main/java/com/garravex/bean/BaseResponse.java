/*
 * Generic, serializable response envelope holding a list of items of type I, links of type L and
 * meta of type M.
 */
package com.garravex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseResponse<I, L, M> implements Serializable {
    /**
     * Starts as an empty list, so get_items returns a non-null list until set_items stores
     * something else, including null.
     */
    private List<I> _items = new ArrayList<>();
    private L _links;
    private M _meta;

    public List<I> get_items() {
        return this._items;
    }

    public void set_items(List<I> _items) {
        this._items = _items;
    }

    public L get_links() {
        return this._links;
    }

    public void set_links(L _links) {
        this._links = _links;
    }

    public M get_meta() {
        return this._meta;
    }

    public void set_meta(M _meta) {
        this._meta = _meta;
    }

    @Override
    public String toString() {
        return "BaseResponse[_items=" + this._items + ",_links=" + this._links + ",_meta=" + this._meta + "]";
    }
}
