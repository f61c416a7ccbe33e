/*
 * Holds one page of play records: _meta carries the paging data as a PageParm, and _items carries
 * the records.
 */
package com.garravex.bean;

import java.util.List;

/**
 * 播放记录
 * @Title: CoursePlayRecord.java
 * @Package com.garravex.bean
 */
public class CoursePlayRecord {

    private PageParm _meta;
    private List<PlayRecordData> _items;

    public PageParm get_meta() {
        return _meta;
    }

    public void set_meta(PageParm _meta) {
        this._meta = _meta;
    }

    public List<PlayRecordData> get_items() {
        return _items;
    }

    public void set_items(List<PlayRecordData> _items) {
        this._items = _items;
    }

    @Override
    public String toString() {
        // Prints _items before _meta, the reverse of the field order.
        return "CoursePlayRecord{" +
                "_items=" + _items +
                ", _meta=" + _meta +
                '}';
    }
}
