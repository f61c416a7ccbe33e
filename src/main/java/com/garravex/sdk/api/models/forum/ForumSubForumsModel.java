/*
 * Holds the list of child forum items of a sub-forum block; the list reference is stored and
 * returned as given, and may be null.
 */
package com.garravex.sdk.api.models.forum;

import com.garravex.sdk.api.models.ForumItemModel;

import java.util.List;

public class ForumSubForumsModel {
    private List<ForumItemModel> _items;

    public List<ForumItemModel> get_items() {
        return _items;
    }

    public void set_items(List<ForumItemModel> _items) {
        this._items = _items;
    }

    @Override
    public String toString() {
        return "ForumSubForumsModel [_items=" + _items + "]";
    }

}
