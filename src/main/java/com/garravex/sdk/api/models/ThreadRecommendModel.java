/*
 * Holds a list of ThreadRecommendItemModel entries.
 */
package com.garravex.sdk.api.models;

import com.garravex.bean.ThreadRecommendItemModel;

import java.util.List;

public class ThreadRecommendModel {

	/**
	 * The field is named _items but its accessors expose the bean property items; toString prints
	 * the list through its own toString.
	 */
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
