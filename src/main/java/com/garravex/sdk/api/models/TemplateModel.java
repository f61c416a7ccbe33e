/*
 * Holds one UpdateThreadModel; toString delegates to it and throws NullPointerException if
 * setUpdateThread was never called.
 */
package com.garravex.sdk.api.models;

public class TemplateModel {

	public UpdateThreadModel getUpdateThread() {
		return updateThread;
	}

	public void setUpdateThread(UpdateThreadModel updateThread) {
		this.updateThread = updateThread;
	}

	private UpdateThreadModel updateThread;

	@Override
	public String toString() {
		return updateThread.toString();
	}

}
