package com.garravex.components.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.xsteachbbs.utils.ImageScanSelector;

import java.util.List;

public class ImageChildAdapter extends BaseAdapter{
	private static final String TAG = "ChildAdapter";
	private Context mContext;
	protected LayoutInflater mInflater;
	private List<String> list;
	/**
	 * Sentinels compared with equals against list entries. An entry with exactly this text is
	 * drawn as the action tile, not as a file.
	 */
	public static final String TYPE_CAMERA ="camera";
	public static final String TYPE_PICTURE="picture";
	
	public ImageChildAdapter(Context context,List<String> list){
		this.list=list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (list!=null)
			return list.size();
		else
			return 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String path =list.get(position);
		ViewHolder holder = null;
		// Views are recycled. The ViewHolder lives in the default tag, and key_tag is a separate
		// keyed tag, so setting key_tag does not replace the holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.post_imagescan_grid_child_item,null);
			holder.mImageView = (ImageView)convertView.findViewById(R.id.child_image);
			holder.mCheckBox = (CheckBox)convertView.findViewById(R.id.child_checkbox);
			
			holder.btnImage = (ImageView)convertView.findViewById(R.id.btn_image);
			holder.btnLayout = convertView.findViewById(R.id.btnLayout);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Log.i(TAG,"position:"+position);
		// An empty or null entry skips all binding, so a recycled view keeps the previous entry's
		// tile, checkbox state and key_tag.
		if (!TextUtils.isEmpty(path)) {
			if (path.equals(TYPE_CAMERA) || path.equals(TYPE_PICTURE)) {
				holder.btnLayout.setVisibility(View.VISIBLE);
				holder.mImageView.setVisibility(View.GONE);
				holder.mCheckBox.setVisibility(View.GONE);
				if (path.equals(TYPE_CAMERA)) {
					holder.btnImage.setImageResource(R.drawable.btn_camera);
					holder.textView.setText("相机");
					convertView.setTag(R.string.key_tag, TYPE_CAMERA);
				} else {
					holder.btnImage.setImageResource(R.drawable.btn_picture);
					holder.textView.setText("相册");
					convertView.setTag(R.string.key_tag, TYPE_PICTURE);
				}
			} else {
				String tag="file://"+path;
				holder.btnLayout.setVisibility(View.GONE);
				holder.mImageView.setVisibility(View.VISIBLE);
				holder.mCheckBox.setVisibility(View.VISIBLE);
				holder.mCheckBox.setChecked(ImageScanSelector.getInstance().exists(tag));
				ImageLoaderUtil.displayChoosePicture(mContext, tag,holder.mImageView);
				convertView.setTag(R.string.key_tag,tag);
			}
		}
		return convertView;
	}
	
	public static  class ViewHolder
	{
		public ImageView mImageView;
		public CheckBox mCheckBox;
		public ImageView btnImage;
		public TextView textView;
		public View btnLayout;
	}
	
}
