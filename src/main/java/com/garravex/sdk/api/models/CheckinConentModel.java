/*
 * Carries three check-in counters; series and total are ints while day_total is kept as a String,
 * so callers must parse it before doing arithmetic. Unset ints read as 0.
 */
package com.garravex.sdk.api.models;

public class CheckinConentModel {
	private int series;
	private String day_total;
	private int total;

	public int getSeries() {
		return series;
	}

	public void setSeries(int series) {
		this.series = series;
	}

	public String getDay_total() {
		return day_total;
	}

	public void setDay_total(String day_total) {
		this.day_total = day_total;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "CheckinConentModel [series=" + series + ", day_total="
				+ day_total + ", total=" + total + "]";
	}

}
