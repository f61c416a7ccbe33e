/*
 * Lists the user's courses. Each row shows a course thumbnail, its name and a line about how many
 * lessons are out, all read directly from MySubjectModel. Rows are recycled through a ViewHolder
 * kept in the view's tag, with the model stored under a second tag key, and tvCache is looked up
 * but given no text here.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.LatestPeriodModel;
import com.garravex.bean.MySubjectModel;
import com.garravex.utils.ThumbUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;

import java.util.List;

public class MySubjectAdapter extends BaseAdapter {
	private final static String TAG= MySubjectAdapter.class.getSimpleName();
	private int[] imageSize=new int[2];
	private List<MySubjectModel> list;
	private final LayoutInflater layoutInflater;
	private Context context;

	public MySubjectAdapter(Context context, List<MySubjectModel> list) {
		super();
		this.context=context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		// These pixel sizes come from dimension resources, and getView requests the thumbnail at
		// twice them, so 150 by 100 becomes 300 by 200.
		imageSize[0]=context.getResources().getDimensionPixelOffset(R.dimen.subject_image_width);
		imageSize[1]=context.getResources().getDimensionPixelOffset(R.dimen.subject_image_height);
		LogUtil.i(TAG,"mySubject imageSize:"+imageSize[0]+"  "+imageSize[1]);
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_item_subject, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.ivSubject = (ImageView) convertView.findViewById(R.id.ivSubject);
			viewHolder.tvSubjectTitle = (TextView) convertView.findViewById(R.id.tvSubjectTitle);
			viewHolder.tvLearn = (TextView) convertView.findViewById(R.id.tvLearn);
			viewHolder.tvCache = (TextView) convertView.findViewById(R.id.tvCache);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MySubjectModel model = list.get(position);
		convertView.setTag(R.string.key_tag,model);
		// If a resource size is not positive, the ImageView's current size is used instead. That
		// size is 0 until layout, so the check may run again on later rows.
		if (imageSize[0]<=0||imageSize[1]<=0){
			imageSize[0]=viewHolder.ivSubject.getWidth();
			imageSize[1]=viewHolder.ivSubject.getHeight();
			LogUtil.i(TAG,"mySubject imageSize:"+imageSize[0]+"  "+imageSize[1]);
		}
		String url = ThumbUtil.thumbUrl(model.getImage_url(), imageSize[0]*2, imageSize[1]*2, 80);
		ImageLoaderUtil.displayImage(context, url, viewHolder.ivSubject,4);
		viewHolder.tvSubjectTitle.setText(model.getName());
		LatestPeriodModel latestPeriodModel = model.getLatestPeriod();
		String text;
		if (latestPeriodModel!=null){
			// An is_complete value of 1 marks a finished course. With period_order 8 the text is
			// "已更新完/共8课时", any other value gives "已更新至第8课时", and a missing latest period gives
			// "没有课时".
			if (model.getIs_complete()==1){
				text = "已更新完/共"+latestPeriodModel.getPeriod_order() + "课时";
			}else {
				text = "已更新至第"+latestPeriodModel.getPeriod_order() + "课时";
			}

		}else {
			text="没有课时";
		}

		viewHolder.tvLearn.setText(text);
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivSubject;
		TextView tvSubjectTitle;
		TextView tvLearn;
		TextView tvCache;
	}
}
