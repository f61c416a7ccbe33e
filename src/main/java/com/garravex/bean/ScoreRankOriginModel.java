/*
 * Pairs a page of ScoreRankModel rows with its PageParm paging data. Both fields start as fresh
 * objects, so the getters return non-null values unless a setter is given null.
 */
package com.garravex.bean;

import java.util.ArrayList;
import java.util.List;

public class ScoreRankOriginModel {

    private List<ScoreRankModel> _items = new ArrayList<>();

    private PageParm _meta = new PageParm();

    public List<ScoreRankModel> get_items() {
        return _items;
    }

    public void set_items(List<ScoreRankModel> _items) {
        this._items = _items;
    }

    public PageParm get_meta() {
        return _meta;
    }

    public void set_meta(PageParm _meta) {
        this._meta = _meta;
    }

    @Override
    public String toString() {
        return "ScoreRankOriginModel{" +
                "_items=" + _items +
                ", _meta=" + _meta +
                '}';
    }
}
