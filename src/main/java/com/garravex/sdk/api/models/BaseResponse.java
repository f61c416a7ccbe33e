/*
 * Generic holder for a list response: a list of items plus a links object and a meta object, with
 * all three types chosen by the caller as type parameters. Each field stays null until its setter
 * is called.
 */
package com.garravex.sdk.api.models;

import java.util.List;

/**
 * 接口返回数据基础类
 */
public class BaseResponse<I, L, M> {

	private List<I> _items;

	private L _links;

	private M _meta;

	public List<I> get_items() {
		return _items;
	}

	public void set_items(List<I> _items) {
		this._items = _items;
	}

	public L get_links() {
		return _links;
	}

	public void set_links(L _links) {
		this._links = _links;
	}

	public M get_meta() {
		return _meta;
	}

	public void set_meta(M _meta) {
		this._meta = _meta;
	}

	@Override
	public String toString() {
		return "BaseResponse[_items=" + _items + ",_links=" + _links
				+ ",_meta=" + _meta + "]";
	}

}
