/*
 * Forum list page with type 2, so refresh passes false as the final argument to get.
 */
package com.garravex.xsteachbbs.ui.fragment.formpage;

public class NewFromPage extends FormBaseFragment {

	@Override
	public int getType() {
		return 2;
	}
}
