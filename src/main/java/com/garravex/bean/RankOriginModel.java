/*
 * Holds a ranking response made of the caller's own entry in me, a list of ranked entries and the
 * page parameters.
 */
package com.garravex.bean;

import java.util.ArrayList;
import java.util.List;

public class RankOriginModel {

	/**
	 * All three fields start as fresh objects, so the getters return non-null values unless a
	 * setter is passed null.
	 */
	private SingleRankModel me = new SingleRankModel();
	private List<SingleRankModel> _items = new ArrayList<SingleRankModel>();
	private PageParm _meta = new PageParm();

	public SingleRankModel getMe() {
		return me;
	}

	public void setMe(SingleRankModel me) {
		this.me = me;
	}

	public List<SingleRankModel> get_items() {
		return _items;
	}

	public void set_items(List<SingleRankModel> _items) {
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
		return "RankOriginModel{" +
				"me=" + me +
				", _items=" + _items +
				", _meta=" + _meta +
				'}';
	}
}
