/*
 * Wraps a list of ThreadRecommendItemModel held in _items and exposed as getItems and setItems;
 * toString prints it in bracket form.
 */
package com.garravex.bean;

import java.io.Serializable;
import java.util.List;

public class ThreadRecommendModel implements Serializable {

    private List<ThreadRecommendItemModel> _items;

    public List<ThreadRecommendItemModel> getItems() {
        return _items;
    }

    public void setItems(List<ThreadRecommendItemModel> _items) {
        this._items = _items;
    }

    @Override
    public String toString() {
        return "ThreadRecommendModel [items=" + _items + "]";
    }

}
