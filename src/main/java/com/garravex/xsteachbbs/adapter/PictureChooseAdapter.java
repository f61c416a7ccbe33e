/*
 * Backs a grid of chosen pictures from a list of local file paths. Each cell is an ImageView whose
 * height is a quarter of the parent's width, loaded from its path as a file URI; an empty or null
 * path leaves the cell blank.
 */
package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

/**
 * The cells of the picture chooser: the picture at each path, square; an empty path an empty
 * cell.
 */
public class PictureChooseAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> list;

    public PictureChooseAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; only new cells get their scale type and size set.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Height is a quarter of the parent's width, e.g. 720 px wide gives 180 px; before
            // layout the width is 0, and the cell then falls back to wrapping its content.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
        String path = list.get(position);
        // Cleared explicitly so that a recycled cell does not keep an earlier picture.
        if (TextUtils.isEmpty(path))
            imageView.setImageDrawable(null);
        else
            ImageLoaderUtil.displayImage(context, "file://" + path, imageView);
        return imageView;
    }
}
