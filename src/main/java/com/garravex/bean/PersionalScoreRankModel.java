/*
 * Groups a role string, four ScoreModel values (total, day, week, lastWeek) and a ScoreUserModel,
 * each null until its setter runs; the accessors read and assign the fields with no checks.
 */
package com.garravex.bean;

public class PersionalScoreRankModel {

	private String role;
	private ScoreModel total;
	private ScoreModel day;
	private ScoreModel week;
	private ScoreModel lastWeek;
	
	private ScoreUserModel user;
	
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public ScoreModel getTotal() {
		return total;
	}
	public void setTotal(ScoreModel total) {
		this.total = total;
	}
	
	public ScoreModel getDay() {
		return day;
	}
	public void setDay(ScoreModel day) {
		this.day = day;
	}
	public ScoreModel getWeek() {
		return week;
	}
	public void setWeek(ScoreModel week) {
		this.week = week;
	}
	
	public ScoreUserModel getUser() {
		return user;
	}
	public void setUser(ScoreUserModel user) {
		this.user = user;
	}

	public ScoreModel getLastWeek() {
		return lastWeek;
	}

	public void setLastWeek(ScoreModel lastWeek) {
		this.lastWeek = lastWeek;
	}

	/**
	 * Prints nested models through their own toString and unset ones as null; only role is quoted.
	 */
	@Override
	public String toString() {
		return "PersionalScoreRankModel{" +
				"role='" + role + '\'' +
				", total=" + total +
				", day=" + day +
				", week=" + week +
				", lastWeek=" + lastWeek +
				", user=" + user +
				'}';
	}
}
