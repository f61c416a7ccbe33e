/*
 * Holds two Herf values, supportUp and supportDown; Link uses this type for its create_form field.
 */
package com.garravex.sdk.api.models;

public class CreateFormIModel {
	private Herf supportUp;

	public Herf getSupportUp() {
		return supportUp;
	}

	public void setSupportUp(Herf supportUp) {
		this.supportUp = supportUp;
	}

	private Herf supportDown;

	public Herf getSupportDown() {
		return supportDown;
	}

	public void setSupportDown(Herf supportDown) {
		this.supportDown = supportDown;
	}
	
}
