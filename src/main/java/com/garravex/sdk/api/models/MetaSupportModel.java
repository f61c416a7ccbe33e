/*
 * Extends MetaModel with two int counters, supportUpCount and supportDownCount, both 0 until set.
 */
package com.garravex.sdk.api.models;

import com.garravex.bean.MetaModel;

public class MetaSupportModel extends MetaModel{
	private static final long serialVersionUID = 1L;
	private int supportUpCount;
	public int getSupportUpCount() {
		return supportUpCount;
	}

	public void setSupportUpCount(int supportUpCount) {
		this.supportUpCount = supportUpCount;
	}

	public int getSupportDownCount() {
		return supportDownCount;
	}

	public void setSupportDownCount(int supportDownCount) {
		this.supportDownCount = supportDownCount;
	}

	/**
	 * Declared after its accessors, which Java allows; field order has no effect here.
	 */
	private int supportDownCount;
}
