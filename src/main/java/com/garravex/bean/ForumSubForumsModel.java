/*
 * Holds a list of ForumItemModel children; the getter hands back the stored list itself, so edits
 * through it change this object.
 */
package com.garravex.bean;

import java.util.List;

/**
 * @Description: 子论坛
 */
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
