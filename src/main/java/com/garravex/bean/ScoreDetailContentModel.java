/*
 * Describes one scoring rule entry as strings and int flags, where scoreType and scoreLimit take
 * the coded values noted on their fields; toString prints every field for logging.
 */
package com.garravex.bean;

public class ScoreDetailContentModel {

	private String title;
	/**
	 * dayUp, had and scoreCount are all held as text, so comparing or summing them needs parsing
	 * first.
	 */
	private String dayUp;
	private String had;
	private String scoreCount;
	/**
	 * An int rather than a boolean, and this class fixes no range for it or for more below.
	 */
	private int is_finished;
	private int more;
	private int scoreType; //0 永久 1 每天
	private int scoreLimit; //0 不限 1限制
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDayUp() {
		return dayUp;
	}
	public void setDayUp(String dayUp) {
		this.dayUp = dayUp;
	}
	public String getHad() {
		return had;
	}
	public void setHad(String had) {
		this.had = had;
	}
	public String getScoreCount() {
		return scoreCount;
	}
	public void setScoreCount(String scoreCount) {
		this.scoreCount = scoreCount;
	}
	
	
	
	public int getIs_finished() {
		return is_finished;
	}
	public void setIs_finished(int is_finished) {
		this.is_finished = is_finished;
	}
	public int getMore() {
		return more;
	}
	public void setMore(int more) {
		this.more = more;
	}
	
	
	public int getScoreType() {
		return scoreType;
	}
	public void setScoreType(int scoreType) {
		this.scoreType = scoreType;
	}
	public int getScoreLimit() {
		return scoreLimit;
	}
	public void setScoreLimit(int scoreLimit) {
		this.scoreLimit = scoreLimit;
	}
	/**
	 * Quotes the four text fields but not the ints, so a null text field shows as 'null' inside
	 * quotes.
	 */
	@Override
	public String toString() {
		return "ScoreDetailContentModel{" +
				"title='" + title + '\'' +
				", dayUp='" + dayUp + '\'' +
				", had='" + had + '\'' +
				", scoreCount='" + scoreCount + '\'' +
				", is_finished=" + is_finished +
				", more=" + more +
				", scoreType=" + scoreType +
				", scoreLimit=" + scoreLimit +
				'}';
	}
}
