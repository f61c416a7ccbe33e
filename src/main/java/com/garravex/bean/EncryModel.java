/*
 * Wraps one Link value; toString prints it, or the text "null" when no link was set.
 */
package com.garravex.bean;

/**
 * @Description:加密model
 */
public class EncryModel {
   private Link _links;

    public Link get_links() {
        return _links;
    }

    public void set_links(Link _links) {
        this._links = _links;
    }

    @Override
    public String toString() {
        return "EncryModel [_links=" + _links + "]";
    }
}
