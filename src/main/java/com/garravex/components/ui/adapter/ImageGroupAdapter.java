/*
 * Lists image folders for the picker. Each row shows the folder name, its picture count in
 * brackets and its top image loaded from the local file. Rows reuse convertView through a
 * ViewHolder kept in the view's tag.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ImageScanBean;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

public class ImageGroupAdapter extends BaseAdapter{
	private List<ImageScanBean> list;
	private Point mPoint = new Point(0,0);
	protected LayoutInflater mInflater;
	private ListView mGroupView;
	
	
	public ImageGroupAdapter(Context context,List<ImageScanBean>list,ListView mListView){
		this.list=list;
		mGroupView=mListView;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		if(list !=null){
			return list.size();
		}else{
			return 0;
		}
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
		ViewHolder holder = null;
		// A null bean skips all work, and convertView is returned exactly as it was passed in.
		ImageScanBean bean = list.get(position);
		if (bean != null) {
			String topImagePath = bean.getTopImagePath();
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.post_imagescan_grid_group_item, null);
				holder.mImageView = (ImageView) convertView.findViewById(R.id.group_image);
				holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.group_title);
				holder.mTextViewCounts = (TextView) convertView.findViewById(R.id.group_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row first gets the loading placeholder, so the previous folder's
				// cover is not left showing while the new cover loads.
				holder.mImageView.setImageResource(R.drawable.common_default_image_loading);
			}
			holder.mTextViewTitle.setText(bean.getFolderName());
			// Example: a folder with 12 images shows "(12)".
			holder.mTextViewCounts.setText("(" + Integer.toString(bean.getImageCounts()) + ")");
			holder.mImageView.setTag("file://" + topImagePath);

			// 单图加载
			ImageLoaderUtil.displayChoosePicture(convertView.getContext(), "file://" + topImagePath, holder.mImageView);
		}
		return convertView;
	}

	public static class ViewHolder
	{
		public ImageView mImageView;
		public TextView mTextViewTitle;
		public TextView mTextViewCounts;
	}

}
