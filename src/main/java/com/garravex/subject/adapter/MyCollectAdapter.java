/*
 * Lists collected courses. Each row shows a course thumbnail, its name, a line about how many
 * lessons are out and a cache-count hint, all read from the model's ResModel. Rows are recycled
 * through a ViewHolder in the view's tag, and the model itself is stored under a second tag key.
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
import com.garravex.sdk.api.models.MyCollectModel;
import com.garravex.sdk.api.models.ResModel;
import com.garravex.utils.ThumbUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;

import java.util.List;

public class MyCollectAdapter extends BaseAdapter {
	private final static String TAG= MyCollectAdapter.class.getSimpleName();
	private int[] imageSize=new int[2];
	private List<MyCollectModel> list;
	private final LayoutInflater layoutInflater;
	private Context context;

	public MyCollectAdapter(Context context, List<MyCollectModel> list) {
		super();
		this.context=context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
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
		final MyCollectModel model = list.get(position);
		convertView.setTag(R.string.key_tag,model);
		// When either resource size is not positive, the sizes fall back to the ImageView's
		// current width and height. These are 0 before the view is laid out, so the check can
		// repeat on later binds.
		if (imageSize[0]<=0||imageSize[1]<=0){
			imageSize[0]=viewHolder.ivSubject.getWidth();
			imageSize[1]=viewHolder.ivSubject.getHeight();
			LogUtil.i(TAG,"mySubject imageSize:"+imageSize[0]+"  "+imageSize[1]);
		}
		// With no res, the row's image and texts are cleared, so a recycled row shows nothing of
		// the previous item.
		if (model.getRes()!=null){
			// The thumbnail is requested with the fixed values 400, 400 and 60, and the trailing 4
			// is passed on to displayImage.
			String url = ThumbUtil.thumbUrl(model.getRes().getThumbUrl(), 400, 400 ,60);
			ImageLoaderUtil.displayImage(context, url, viewHolder.ivSubject,4);
			viewHolder.tvSubjectTitle.setText(model.getRes().getName());
			ResModel resModel=model.getRes();
			String text;
			if (resModel!=null&&resModel.getLatestPeriod()!=null){
				// An updating value of 0 reads as complete. With period_order 12 the text is
				// "已更新完/共12课时", any other value gives "已更新至第12课时", and a missing latest period
				// gives "没有课时".
				if (model.getRes().getUpdating()==0){
					text = "已更新完/共"+model.getRes().getLatestPeriod().getPeriod_order() + "课时";
				}else {
					text = "已更新至第"+model.getRes().getLatestPeriod().getPeriod_order() + "课时";
				}
			}else {
				text="没有课时";
			}
			viewHolder.tvLearn.setText(text);
			if (resModel.getLatestPeriod()!=null){
				// subject_cache_count is a format string filled with the latest period_order. With
				// no latest period the cache line is blanked, so a recycled row drops the old
				// hint.
				String cacheHint=context.getString(R.string.subject_cache_count);
				text=String.format(cacheHint,model.getRes().getLatestPeriod().getPeriod_order());
			}else {
				text="";
			}
			viewHolder.tvCache.setText(text);
		}else {
			viewHolder.ivSubject.setImageDrawable(null);
			viewHolder.tvSubjectTitle.setText("");
			viewHolder.tvLearn.setText("");
			viewHolder.tvCache.setText("");
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView ivSubject;
		TextView tvSubjectTitle;
		TextView tvLearn;
		TextView tvCache;
	}
}
