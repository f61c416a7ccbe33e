/*
 * Carries version-check data: a force-update flag, update text, a url and an integer version code,
 * all with plain accessors.
 */
package com.garravex.sdk.api.models;

public class VersionModel {
	private boolean force_update;
	private String updateCon;
	private String url;
	private int versionCode;

	/**
	 * The boolean getter uses the get prefix, which JavaBeans accepts for booleans, so the
	 * property is force_update.
	 */
	public boolean getForce_update() {
		return force_update;
	}

	public void setForce_update(boolean force_update) {
		this.force_update = force_update;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUpdateCon() {
		return updateCon;
	}

	public void setUpdateCon(String updateCon) {
		this.updateCon = updateCon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
