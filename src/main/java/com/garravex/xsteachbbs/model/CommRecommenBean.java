package com.garravex.xsteachbbs.model;

/**
 * A recommended thread shown in the forum's banner: its id, title and image.
 */
public class CommRecommenBean {
	private int id;
	private String title;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
