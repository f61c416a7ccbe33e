/*
 * Grid for one album: a null group map makes the base class read its images and title from intent
 * extras.
 */
package com.garravex.components.ui.fragment.forum;

import com.garravex.components.ui.adapter.ImageChildAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 显示某个相册下的图片列表
 *
 */
public class PictureListActivity extends PictureBaseActivity {

	@Override
	public HashMap<String, List<String>> getGruopMap() {
		return null;
	}

	@Override
	public ImageChildAdapter getImageChildAdapter() {
		return null;
	}
}
