/*
 * Single-folder variant of the picker: returning null from both hooks makes PictureBaseActivity
 * build its grid from the "data" and "folderName" extras.
 */
package com.garravex.components.ui.activity.image;

import com.garravex.components.ui.adapter.ImageChildAdapter;

import java.util.HashMap;
import java.util.List;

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
