/*
 * Forum list page with type 3, the one value here that makes refresh pass true as the final
 * argument to get.
 */
package com.garravex.xsteachbbs.ui.fragment.formpage;

/**
 * 精华贴
 * 
 */
public class EssenceFormPage extends FormBaseFragment {

	@Override
	public int getType() {
		return 3;
	}
}
