/*
 * Event carrying the id of a video whose loading has finished, plus an optional XSVideoViewModel;
 * the one-argument constructor leaves the model null.
 */
package com.garravex.subject.event;

import com.garravex.subject.model.XSVideoViewModel;

/**
 * 视频加载完成事件
 */
public class VideoLoadCompleteEvent {

	public VideoLoadCompleteEvent(int videId) {
		super();
		this.videId = videId;
	}

	public VideoLoadCompleteEvent(XSVideoViewModel model, int videId) {
		super();
		this.model = model;
		this.videId = videId;
	}
	
	
	private XSVideoViewModel model;
	private int videId;
	public XSVideoViewModel getModel() {
		return model;
	}
	public void setModel(XSVideoViewModel model) {
		this.model = model;
	}

	public int getVideId() {
		return videId;
	}

	public void setVideId(int videId) {
		this.videId = videId;
	}
}
