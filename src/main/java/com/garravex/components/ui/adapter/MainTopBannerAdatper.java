/*
 * Pager adapter for the home top banner, where each SubjectRecommendationModel becomes a full-size
 * ImageView showing a resized copy of its image. Tapping the image opens that course's detail
 * screen. getView builds the ImageView in code when no view is passed in and otherwise reuses the
 * one given. The ViewHolder kept in the view's tag points at that same ImageView.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garravex.bean.SubjectRecommendationModel;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ThumbUtil;

import java.util.List;

/**
 * 主题
 */
public class MainTopBannerAdatper extends RecyclingPagerAdapter {

	private List<SubjectRecommendationModel> mList;

    private Context mContext;

	public MainTopBannerAdatper(Context context, List<SubjectRecommendationModel> mList) {
		this.mList = mList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages, so getView is never asked for a position in it.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ImageView imageView ;
		ViewHolder holder;
		if(convertView == null){
			imageView = new ImageView(mContext);
			// The ImageView fills the page, and FIT_XY stretches the image to those bounds
			// regardless of aspect ratio.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			holder = new ViewHolder();
			holder.imageView = imageView;

			imageView.setTag(holder);
		}else {
			// A reused view must be one built by this method, since the cast and the tag lookup
			// depend on it.
			imageView = (ImageView) convertView;
			holder = (ViewHolder) imageView.getTag();
		}

		final SubjectRecommendationModel recommendationModel = mList.get(position);
		if(recommendationModel != null){
			// The banner URL is rewritten through ThumbUtil.thumbUrl, and that rewritten URL is
			// used both for display and for the tap below.
			String finalUrl = ThumbUtil.thumbUrl(recommendationModel.getImage_url(),720,480,70);
			ImageLoaderUtil.displayImage(mContext, finalUrl, holder.imageView);

			final String finalUrl2 = finalUrl;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen receives the ThumbUtil URL, not the original image_url.
					AppUtils.gotoNewSubjectDetailActivity(mContext, recommendationModel.getCourse_id(), 2, recommendationModel.getTitle(), finalUrl2, true);
				}
			});

		}

		return imageView;
	}

	private static class ViewHolder{
        private ImageView imageView;
    }
}
