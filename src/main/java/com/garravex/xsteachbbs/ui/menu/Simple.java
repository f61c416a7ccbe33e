/*
 * On activity creation, registers a loading listener with the hosting MainActivity whose callback
 * only matches this class's simple name and then does nothing.
 */
package com.garravex.xsteachbbs.ui.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garravex.xsteachbbs.MainActivity;
import com.garravex.xsteachbbs.impl.OnCanStartLoadingListener;

public class Simple extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((MainActivity) getActivity())
				.setOnCanStartLoadingListener(new OnCanStartLoadingListener() {

					@Override
					public void loading(String fragmentTAG) {

						// A null fragmentTAG throws here.
						if (fragmentTAG.equals(Simple.class.getSimpleName())) {

						}

					}
				});

	}

}
