/*
 * Holds one page of comments: a list of PostItemModel entries plus link and meta objects, each
 * stored and returned by reference through plain accessors.
 */
package com.garravex.bean;

import java.io.Serializable;
import java.util.List;

//评论model
public class PostTwoCommentModel implements Serializable{
    /**
     * All three fields start as null, so callers check get_items before iterating over it.
     */
    private List<PostItemModel> _items;
    private Link _links;
    private MetaModel _meta;

    public List<PostItemModel> get_items() {
        return this._items;
    }

    public void set_items(List<PostItemModel> _items) {
        this._items = _items;
    }

    public Link get_links() {
        return _links;
    }

    public void set_links(Link _links) {
        this._links = _links;
    }

    public MetaModel get_meta() {
        return _meta;
    }

    public void set_meta(MetaModel _meta) {
        this._meta = _meta;
    }


}
