/*
 * Forum list page with type 1, so refresh passes false as the final argument to get.
 */
package com.garravex.xsteachbbs.ui.fragment.formpage;

/**
 * 论坛全部
 * 
 */
public class AllFormPage extends FormBaseFragment {
	@Override
	public int getType() {
		return 1;
	}

}
