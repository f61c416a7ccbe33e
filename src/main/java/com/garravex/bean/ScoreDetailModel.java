/*
 * Wraps a list of ScoreDetailContentModel entries, one group within a ScoreDetailOriginModel, and
 * the list starts null.
 */
package com.garravex.bean;

import java.util.List;

public class ScoreDetailModel {

	private List<ScoreDetailContentModel> items;

	public List<ScoreDetailContentModel> getItems() {
		return items;
	}

	public void setItems(List<ScoreDetailContentModel> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "ScoreDetailModel{" +
				"items=" + items +
				'}';
	}
}
