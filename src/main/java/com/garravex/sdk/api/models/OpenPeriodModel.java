/*
 * Serializable holder for one period entry: fields describing the period (ids, name, color, video
 * and resource urls, publish time, images, order, like and play counts) plus further state (a
 * cache-choice flag, an index, a PLVideoMsgModel and two download flags). It has no logic of its
 * own; every member is a plain getter or setter, so callers own all validation and any consistency
 * between fields.
 */
package com.garravex.sdk.api.models;

import com.garravex.bean.PLVideoMsgModel;

import java.io.Serializable;

public class OpenPeriodModel implements Serializable {

	/**
	 * Fixed stream version id; changing it makes instances serialized earlier fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 3114148759689476119L;
	/**
	 * id and gkk_id are plain ints that default to 0 when never set, so 0 cannot be told apart
	 * from a missing value.
	 */
	private int id;
	private int gkk_id;
	/**
	 * 课时名称
	 */
	private String name;
	/**
	 * 课时主题色
	 */
	private String bgcolor;
	/**
	 * 视频地址url
	 */
	private String video_url;
	/**
	 * 资源地址url
	 */
	private String res_url;
	/**
	 * 上播时间
	 */
	private String publish_dt;
	/**
	 * 课时封面图
	 */
	private String cover;
	/**
	 * 课时缩略图
	 */
	private String thumb;
	/**
	 * 顺序
	 */
	private int period_order;
	/**
	 * 赞
	 */
	private int up;

	/**
	 * 播放数
	 */
	private int play_count;

	/**
	 * chooseCache, downloadWait and downloadFinish all start false and change only through their
	 * setters; nothing here keeps them consistent, so wait and finish may both be true at once.
	 */
	private boolean chooseCache = false;

	private int index;

	/**
	 * Serialized along with the other fields, so its type must also be serializable whenever this
	 * is non-null, or writing the object fails with NotSerializableException.
	 */
	private PLVideoMsgModel plVideoMsgModel;
	
	private boolean downloadWait = false;
	private boolean downloadFinish = false;

	public boolean isDownloadWait() {
		return downloadWait;
	}

	public void setDownloadWait(boolean downloadWait) {
		this.downloadWait = downloadWait;
	}

	public boolean isDownloadFinish() {
		return downloadFinish;
	}

	public void setDownloadFinish(boolean downloadFinish) {
		this.downloadFinish = downloadFinish;
	}

	public PLVideoMsgModel getPlVideoMsgModel() {
		return plVideoMsgModel;
	}

	public void setPlVideoMsgModel(PLVideoMsgModel plVideoMsgModel) {
		this.plVideoMsgModel = plVideoMsgModel;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isChooseCache() {
		return chooseCache;
	}

	public void setChooseCache(boolean chooseCache) {
		this.chooseCache = chooseCache;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGkk_id() {
		return gkk_id;
	}

	public void setGkk_id(int gkk_id) {
		this.gkk_id = gkk_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getRes_url() {
		return res_url;
	}

	public void setRes_url(String res_url) {
		this.res_url = res_url;
	}

	public String getPublish_dt() {
		return publish_dt;
	}

	public void setPublish_dt(String publish_dt) {
		this.publish_dt = publish_dt;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getPeriod_order() {
		return period_order;
	}

	public void setPeriod_order(int period_order) {
		this.period_order = period_order;
	}

	public int getUp() {
		return up;
	}

	public void setUp(int up) {
		this.up = up;
	}

	public int getPlay_count() {
		return play_count;
	}

	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}

}
