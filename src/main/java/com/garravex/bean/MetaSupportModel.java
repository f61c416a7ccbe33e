/*
 * Adds two int counters to MetaModel, both 0 until their setters assign them; the accessors read
 * and write the fields directly with no bounds.
 */
package com.garravex.bean;

public class MetaSupportModel extends MetaModel {
	private static final long serialVersionUID = 1L;
	private int supportUpCount = 0;
	private int supportDownCount=0;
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
}
