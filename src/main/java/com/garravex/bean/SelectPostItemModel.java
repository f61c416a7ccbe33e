/*
 * Holds a list of SelectPostModuleModel in the field _items and exposes it through accessors with
 * different names; the list starts null.
 */
package com.garravex.bean;

import java.io.Serializable;
import java.util.List;

public class SelectPostItemModel implements Serializable {
    private List<SelectPostModuleModel> _items;

    public List<SelectPostModuleModel> getSelectPostModuleModels() {
        return _items;
    }

    public void setSelectPostModuleModels(List<SelectPostModuleModel> selectPostModuleModels) {
        this._items = selectPostModuleModels;
    }
}
