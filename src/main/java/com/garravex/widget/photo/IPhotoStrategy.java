/*
 * Declares what a photo-picker backend provides: launching a selector from options, reading picks
 * from a result Intent, previewing one or several media items, and clearing cached files.
 */
package com.garravex.widget.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.List;

public interface IPhotoStrategy {
    public void selectorImage(PhotoOptions options);

    public List<PhotoMedia> getPhotoMediaList(PhotoOptions options);

    public void showImg(int position, Activity activity, Fragment fragment, int themeId, List<PhotoMedia> imageList, String dir, PhotoMedia mEntity);

    public List<PhotoMedia> getPhotoMediaIntentList(Intent data);

    public void deleteCacheDirFile(Context context);
}
