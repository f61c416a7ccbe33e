/*
 * Holds a task list with two summary figures, the count of unclaimed tasks and the daily maximum,
 * with the maximum kept as text.
 */
package com.garravex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so the JVM computes one from the class shape,
 * and any field change stops older serialized copies from being read.
 */
public class ScoreTaskOriginModel implements Serializable {
	
	private List<TaskListModel> items;
	
	
	private int unfinished; //用户未领取的的任务个数
	private String dayTotal; //用户可领取的最大值

	public List<TaskListModel> getItems() {
		return items;
	}

	public void setItems(List<TaskListModel> items) {
		this.items = items;
	}
	
	

	public int getUnfinished() {
		return unfinished;
	}

	public void setUnfinished(int unfinished) {
		this.unfinished = unfinished;
	}

	public String getDayTotal() {
		return dayTotal;
	}

	public void setDayTotal(String dayTotal) {
		this.dayTotal = dayTotal;
	}

	@Override
	public String toString() {
		return "ScoreTaskOriginModel{" +
				"items=" + items +
				", unfinished=" + unfinished +
				", dayTotal='" + dayTotal + '\'' +
				'}';
	}
}
