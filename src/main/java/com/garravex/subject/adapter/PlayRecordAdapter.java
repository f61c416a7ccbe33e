/*
 * Binds a list of video play records to rows of listview_item_play_record, each with a thumbnail,
 * a course name and a line giving the last section watched, the play time and an icon for the
 * platform it was watched on. The constructor reads the thumbnail slot size from dimension
 * resources. getView reuses rows through a ViewHolder kept as the view tag, and it builds
 * thumbnail URLs from the imageSize array that every row shares. A null record or null format
 * leaves the row's views as they already were.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.models.VideoPlayRecordFormatModel;
import com.garravex.sdk.api.models.VideoPlayRecordModel;
import com.garravex.utils.ThumbUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

public class PlayRecordAdapter extends BaseAdapter {
	private static final String TAG = PlayRecordAdapter.class.getSimpleName();
	private Context context;
	private final LayoutInflater layoutInflater;
	private List<VideoPlayRecordModel> list;
	/**
	 * Pixel width at index 0 and height at index 1 of the thumbnail slot, shared by every row.
	 */
	private int[] imageSize = new int[2];

	private static class ViewHolder {
		TextView tvSubjectTitle;
		TextView tvIntro;
		ImageView ivSubject;
	}

	public PlayRecordAdapter(Context context, List<VideoPlayRecordModel> list) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		imageSize[0] = context.getResources().getDimensionPixelOffset(
				R.dimen.subject_image_width);
		imageSize[1] = context.getResources().getDimensionPixelOffset(
				R.dimen.subject_image_height);
		LogUtil.i(TAG, "mySubject imageSize:" + imageSize[0] + "  "
				+ imageSize[1]);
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.listview_item_play_record, parent, false);
			holder = new ViewHolder();
			holder.ivSubject = (ImageView) convertView
					.findViewById(R.id.ivSubject);
			holder.tvSubjectTitle = (TextView) convertView
					.findViewById(R.id.tvSubjectTitle);
			holder.tvIntro = (TextView) convertView.findViewById(R.id.tvIntro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoPlayRecordModel videoPlayRecordModel = list.get(position);
		// Stores the record under R.string.key_tag, a keyed tag that leaves the plain ViewHolder
		// tag in place.
		convertView.setTag(R.string.key_tag, videoPlayRecordModel);
		// If either resource dimension is not positive, the ImageView's current size is used
		// instead; once both are positive, later rows keep them.
		if (imageSize[0] <= 0 || imageSize[1] <= 0) {
			imageSize[0] = holder.ivSubject.getWidth();
			imageSize[1] = holder.ivSubject.getHeight();
			LogUtil.i(TAG, "mySubject imageSize:" + imageSize[0] + "  "
					+ imageSize[1]);
		}
		if (videoPlayRecordModel != null) {
			VideoPlayRecordFormatModel videoPlayRecordFormat = videoPlayRecordModel.getFormat();
			if (videoPlayRecordFormat != null) {
				// The thumbnail is requested at twice the slot size, so a 120 by 90 slot asks for
				// 240 by 180.
				String uri = ThumbUtil.getThumbUrlForName(videoPlayRecordFormat.getImage(), imageSize[0] * 2, imageSize[1] * 2, 80);
				ImageLoaderUtil.displayImage(context, uri, holder.ivSubject, 4);
				holder.tvSubjectTitle.setText(videoPlayRecordFormat.getName());
				// The period order comes first, then the play time in seconds as formatted by
				// TimeUtil.getTimeFromSecond.
				String intro = "观看至第"+videoPlayRecordFormat.getPeriodOrder()+"节 "+TimeUtil.getTimeFromSecond(videoPlayRecordModel.getPlay_time());
				Drawable drawable;
				// The mobile flag picks the phone icon; any other record gets the computer icon.
				if (videoPlayRecordFormat.isMobilePlatform()){
					drawable = context.getResources().getDrawable(R.drawable.play_record_ic_mobile);
				}else{
					drawable= context.getResources().getDrawable(R.drawable.play_record_ic_computer);
				}
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.tvIntro.setCompoundDrawables(drawable, null,null, null);
				holder.tvIntro.setText(intro);
			}
		}
		return convertView;
	}
}
