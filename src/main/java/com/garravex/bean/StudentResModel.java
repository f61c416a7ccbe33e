/*
 * Sums up a student's score standing: total and daily score as text, a numeric rank, a role string
 * and a count of unfinished items. All are plain data, with a toString for logging.
 */
package com.garravex.bean;

import java.io.Serializable;

public class StudentResModel implements Serializable {
    /**
     * Scores are text while the rank is a long, so comparing scores needs parsing but ranks
     * compare directly.
     */
    private String totalScore;
    /**
     * A long, so it reads 0 when never set, and that cannot be told apart from a real rank of 0.
     */
    private long totalRank;
    private String dayScore;
    private String role;
    private int unFinishedCount;

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public long getTotalRank() {
        return totalRank;
    }

    public void setTotalRank(long totalRank) {
        this.totalRank = totalRank;
    }

    public String getDayScore() {
        return dayScore;
    }

    public void setDayScore(String dayScore) {
        this.dayScore = dayScore;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getUnFinishedCount() {
        return unFinishedCount;
    }

    public void setUnFinishedCount(int unFinishedCount) {
        this.unFinishedCount = unFinishedCount;
    }

    @Override
    public String toString() {
        return "StudentResModel{" +
                "totalScore='" + totalScore + '\'' +
                ", totalRank=" + totalRank +
                ", dayScore='" + dayScore + '\'' +
                ", role='" + role + '\'' +
                ", unFinishedCount=" + unFinishedCount +
                '}';
    }
}
