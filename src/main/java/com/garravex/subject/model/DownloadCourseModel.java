/*
 * Holds a course's id, name, image and type with plain accessors. There is no constructor taking
 * values, so every field comes from its setter. Until then the ints read 0 and the strings read
 * null.
 */
package com.garravex.subject.model;

/**
 * A course whose videos are cached: the heading of one group of downloads.
 */
public class DownloadCourseModel {
	private int courseId;
	private String courseName;
	private String courseImage;
	private int courseType;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseImage() {
		return courseImage;
	}

	public void setCourseImage(String courseImage) {
		this.courseImage = courseImage;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}
}
