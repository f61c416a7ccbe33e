/*
 * Feeds a banner pager in which each page is an ImageView showing a thumbnail of a recommended
 * course, and tapping a page opens SubjectDetailActivity for that course. Views are recycled
 * through the pager base class, with a holder kept in each image view's tag.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garravex.appedu.R;
import com.garravex.bean.SubjectRecommendationModel;
import com.garravex.subject.ui.SubjectDetailActivity;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.utils.ThumbUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.components.ui.adapter.RecyclingPagerAdapter;

import java.util.List;

public class MainTopBannerAdatper extends RecyclingPagerAdapter {
	private List<SubjectRecommendationModel> mList;
	private final LayoutInflater mLayoutInflater;
	private Context mContext;

	public MainTopBannerAdatper(Context context, List<SubjectRecommendationModel> lists) {
		this.mLayoutInflater = LayoutInflater.from(context);
		mList = lists;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder;
		ImageView imageView;
		if (convertView == null) {
			imageView = (ImageView) mLayoutInflater.inflate(R.layout.main_subject_topbanner_item, container, false);
			holder = new ViewHolder();
			holder.imageView = imageView;
			imageView.setTag(holder);
		} else {
			imageView = (ImageView) convertView;
			holder = (ViewHolder) imageView.getTag();
		}

		final SubjectRecommendationModel model = mList.get(position);
		// The thumbnail address is built from the model's image URL with the values 720, 480 and
		// 70, while the detail screen receives the untouched image_url as its cover.
		String url = ThumbUtil.thumbUrl(model.getImage_url(), 720, 480, 70);
		ImageLoaderUtil.displayImageReCommend(mContext, url, holder.imageView);
		// The listener is set anew on every bind, so a recycled page opens the course it now
		// shows, which it captures through the final model.
		imageView.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SubjectDetailActivity.class);
				// NEW_TASK is required when an activity is started from a Context that is not an
				// Activity, and mContext may be one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("key_course_id", model.getCourse_id());
				/*
				 * 1表示免费课程
				 * */
				if (model.getCourse_type().equals("open")) {
					intent.putExtra("key_request_type", 1);
				} else {
					intent.putExtra("key_request_type", 0);
				}
				intent.putExtra("key_cover_image", model.getImage_url());
				mContext.startActivity(intent);
				XSBaseActivity.startActivityAnimat(mContext);
			}

		});
		return imageView;
	}

	private static class ViewHolder {
		private ImageView imageView;
	}

}
