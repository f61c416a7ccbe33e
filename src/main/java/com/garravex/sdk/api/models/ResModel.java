/*
 * Mutable record of one resource entry: ids, name, several image strings, text and its color,
 * ordering, status codes, an update time, and nested teacher and latest-period objects with a
 * student count. Apart from getters and setters, only toString does anything: it concatenates
 * every field in declaration order for logging.
 */
package com.garravex.sdk.api.models;

import com.garravex.bean.LatestPeriodModel;
import com.garravex.bean.TeacherModel;

public class ResModel {

	/**
	 * All int and long fields default to 0 and object fields to null until a setter runs, so 0 and
	 * null also mean never set.
	 */
	private int id;
	private String name;
	private String cover1;
	private String cover2;
	private String cover_bg;
	/**
	 * course_category_id, course_tag and display_order are plain ints with no range check; any
	 * value a caller passes is kept.
	 */
	private int course_category_id;
	private int course_tag;
	private String thumb;
	private String info;
	private String info_color;
	private int display_order;
	private int teacher_id;
	private int thread_id;
	private String section;
	private int status;
	private int updating;
	/**
	 * updated_dt is stored as a raw long; no unit or time zone is applied here.
	 */
	private long updated_dt;

	/**
	 * From here the names switch to camelCase; coverUrl1, coverUrl2 and thumbUrl are separate
	 * fields from cover1, cover2 and thumb, and no setter copies one into the other.
	 */
	private String coverUrl1;
	private String coverUrl2;
	private String thumbUrl;
	/**
	 * Nested objects are held by reference, so changing the returned TeacherModel or
	 * LatestPeriodModel changes what this record holds.
	 */
	private TeacherModel teacher;
	private LatestPeriodModel latestPeriod;
	/**
	 * studentCount is an int that, like the other counters, is only ever set from outside.
	 */
	private int studentCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover1() {
		return cover1;
	}

	public void setCover1(String cover1) {
		this.cover1 = cover1;
	}

	public String getCover2() {
		return cover2;
	}

	public void setCover2(String cover2) {
		this.cover2 = cover2;
	}

	public String getCover_bg() {
		return cover_bg;
	}

	public void setCover_bg(String cover_bg) {
		this.cover_bg = cover_bg;
	}

	public int getCourse_category_id() {
		return course_category_id;
	}

	public void setCourse_category_id(int course_category_id) {
		this.course_category_id = course_category_id;
	}

	public int getCourse_tag() {
		return course_tag;
	}

	public void setCourse_tag(int course_tag) {
		this.course_tag = course_tag;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo_color() {
		return info_color;
	}

	public void setInfo_color(String info_color) {
		this.info_color = info_color;
	}

	public int getDisplay_order() {
		return display_order;
	}

	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}

	public int getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(int teacher_id) {
		this.teacher_id = teacher_id;
	}

	public int getThread_id() {
		return thread_id;
	}

	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUpdating() {
		return updating;
	}

	public void setUpdating(int updating) {
		this.updating = updating;
	}

	public long getUpdated_dt() {
		return updated_dt;
	}

	public void setUpdated_dt(long updated_dt) {
		this.updated_dt = updated_dt;
	}

	public String getCoverUrl1() {
		return coverUrl1;
	}

	public void setCoverUrl1(String coverUrl1) {
		this.coverUrl1 = coverUrl1;
	}

	public String getCoverUrl2() {
		return coverUrl2;
	}

	public void setCoverUrl2(String coverUrl2) {
		this.coverUrl2 = coverUrl2;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public TeacherModel getTeacher() {
		return teacher;
	}

	public void setTeacher(TeacherModel teacher) {
		this.teacher = teacher;
	}

	public LatestPeriodModel getLatestPeriod() {
		return latestPeriod;
	}

	public void setLatestPeriod(LatestPeriodModel latestPeriod) {
		this.latestPeriod = latestPeriod;
	}

	public int getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}

	@Override
	public String toString() {
		// Each string field appears as written, null prints as null, and teacher and latestPeriod
		// print through their own toString, so their output is nested inside this one.
		return "ResModel [id=" + id + ", name=" + name + ", cover1=" + cover1 + ", cover2=" + cover2 + ", cover_bg=" + cover_bg + ", course_category_id=" + course_category_id
				+ ", course_tag=" + course_tag + ", thumb=" + thumb + ", info=" + info + ", info_color=" + info_color + ", display_order=" + display_order + ", teacher_id="
				+ teacher_id + ", thread_id=" + thread_id + ", section=" + section + ", status=" + status + ", updating=" + updating + ", updated_dt=" + updated_dt + ", coverUrl1="
				+ coverUrl1 + ", coverUrl2=" + coverUrl2 + ", thumbUrl=" + thumbUrl + ", teacher=" + teacher + ", latestPeriod=" + latestPeriod + ", studentCount=" + studentCount
				+ "]";
	}

}
