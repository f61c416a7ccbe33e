/*
 * Fills the image picker grid from a list of strings. The two sentinel values "camera" and
 * "picture" become button cells with an icon and a label. Any other entry is treated as a local
 * file path and becomes a thumbnail with a checkbox. The checkbox shows whether the
 * ImageScanSelector singleton already holds that image. Every cell carries its sentinel or file
 * URI under key_tag, so click handling can tell the cells apart.
 */
package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.xsteachbbs.utils.ImageScanSelector;

import java.util.List;

/**
 * Description:二级界面的适配器
 */
public class ImageChildAdapter extends BaseAdapter {

    private static final String TAG = "ChildAdapter";

    /**
     * 拍照类型
     * */
    public final static String TYPE_CAMERA = "camera";

    /**
     * 图片类型
     * */
    public final static String TYPE_PICTURE = "picture";

    private List<String> list;
    protected LayoutInflater mInflater;

    public ImageChildAdapter(Context context, List<String> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	// The entry is read before recycling is handled, because it decides which of the two cell
    	// layouts is shown.
    	final String path = list.get(position);
        View view ;
        ViewHolder viewHolder;
        if (convertView == null) {
			view = mInflater.inflate(R.layout.imagescan_grid_child_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (ImageView) view.findViewById(R.id.child_image);
			viewHolder.mCheckBox = (CheckBox) view.findViewById(R.id.child_checkbox);
			viewHolder.btnImage = (ImageView) view.findViewById(R.id.btn_image);
			viewHolder.btnLayout = view.findViewById(R.id.btnLayout);
			viewHolder.textView = (TextView) view.findViewById(R.id.textView);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
        Log.i(TAG, "position:" + position);
        // The sentinels are matched with equals, so a real path that is exactly "camera" or
        // "picture" would also be drawn as a button.
        if (path.equals(TYPE_CAMERA) || path.equals(TYPE_PICTURE)) {
            // Visibility is set in both directions on every bind because one recycled view can
            // alternate between button cells and image cells.
            viewHolder.btnLayout.setVisibility(View.VISIBLE);
            viewHolder.mImageView.setVisibility(View.GONE);
            viewHolder.mCheckBox.setVisibility(View.GONE);
            if (path.equals(TYPE_CAMERA)) {
				viewHolder.btnImage.setImageResource(R.drawable.btn_camera);
				viewHolder.textView.setText("相机");
				view.setTag(R.string.key_tag, TYPE_CAMERA);
			} else {
				viewHolder.btnImage.setImageResource(R.drawable.btn_picture);
				viewHolder.textView.setText("相册");
				view.setTag(R.string.key_tag, TYPE_PICTURE);
			}
        } else {
        	final String imagePath = "file://"+path;
        	viewHolder.btnLayout.setVisibility(View.GONE);
        	viewHolder.mImageView.setVisibility(View.VISIBLE);
        	viewHolder.mCheckBox.setVisibility(View.VISIBLE);
        	viewHolder.mImageView.setTag(imagePath);
        	// The placeholder is set first, so a recycled cell shows it rather than its previous
        	// picture until displayChoosePicture sets the image.
        	viewHolder.mImageView.setImageResource(R.drawable.common_default_image_loading);
        	// The checked state is set from the selector on every bind, so a recycled checkbox
        	// never keeps another image's state.
        	viewHolder.mCheckBox.setChecked(ImageScanSelector.getInstance().exists(imagePath));
        	ImageLoaderUtil.displayChoosePicture(imagePath, viewHolder.mImageView);
        	view.setTag(R.string.key_tag, imagePath);
		}
        return view;
    }
    
    
    public static class ViewHolder{
    	public ImageView mImageView;
    	public CheckBox mCheckBox;
    	public ImageView btnImage;
    	public View btnLayout;
    	public TextView textView;
    }
    

}
