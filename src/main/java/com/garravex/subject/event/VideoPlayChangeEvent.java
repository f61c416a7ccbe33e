/*
 * Event carrying the XSVideoViewModel tied to a change in playback, which can still be replaced
 * through setModel after construction.
 */
package com.garravex.subject.event;

import com.garravex.subject.model.XSVideoViewModel;

public class VideoPlayChangeEvent {
	
	private XSVideoViewModel model;

	public XSVideoViewModel getModel() {
		return model;
	}

	public void setModel(XSVideoViewModel model) {
		this.model = model;
	}

	public VideoPlayChangeEvent(XSVideoViewModel model) {
		super();
		this.model = model;
	}
	
	
	

}
