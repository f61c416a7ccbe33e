package com.garravex.subject.event;

/**
 * Event that shows (1) or hides (2) the main screen's bottom menu.
 */
public class MainBottomMenuEvent {

	private int eventType;

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
}
