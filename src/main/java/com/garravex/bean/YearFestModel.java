/*
 * Carries a teacher's year festival figures: four FestContentModel parts (average, ratepraise,
 * flowers, reward), plus teacher name and active status as strings. It has plain accessors and a
 * toString that prints every field.
 */
package com.garravex.bean;

public class YearFestModel {

    private FestContentModel average;
    private FestContentModel ratepraise;
    private FestContentModel flowers;
    private FestContentModel reward;
    private String teacher_name;
    /**
     * Kept as raw text; nothing here limits which values it may hold.
     */
    private String active_status;

    public FestContentModel getAverage() {
        return average;
    }

    public void setAverage(FestContentModel average) {
        this.average = average;
    }

    public FestContentModel getRatepraise() {
        return ratepraise;
    }

    public void setRatepraise(FestContentModel ratepraise) {
        this.ratepraise = ratepraise;
    }

    public FestContentModel getFlowers() {
        return flowers;
    }

    public void setFlowers(FestContentModel flowers) {
        this.flowers = flowers;
    }

    public FestContentModel getReward() {
        return reward;
    }

    public void setReward(FestContentModel reward) {
        this.reward = reward;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getActive_status() {
        return active_status;
    }

    public void setActive_status(String active_status) {
        this.active_status = active_status;
    }

    /**
     * Builds a one-line text of all six fields. Nested models print through their own toString,
     * null fields print as the word null, and the two string fields are wrapped in single quotes,
     * e.g. teacher_name='x'.
     */
    @Override
    public String toString() {
        return "YearFestModel{" +
                "average=" + average +
                ", ratepraise=" + ratepraise +
                ", flowers=" + flowers +
                ", reward=" + reward +
                ", teacher_name='" + teacher_name + '\'' +
                ", active_status='" + active_status + '\'' +
                '}';
    }
}
