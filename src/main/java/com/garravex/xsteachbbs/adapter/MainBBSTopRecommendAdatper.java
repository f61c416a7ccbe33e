/*
 * Shows recommended threads as a banner pager. Each page is an ImageView that displays a thumbnail
 * URL made from the item's image with the fixed arguments 720, 480 and 70. A tap on a page opens
 * the common activity with a bundle holding the thread id and title, keyed to the post detail
 * fragment type.
 */
package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garravex.appedu.R;
import com.garravex.bean.ThreadRecommendItemModel;
import com.garravex.utils.ThumbUtil;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.ui.fragment.PostDetailFragment;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.components.ui.adapter.RecyclingPagerAdapter;

import java.util.List;

/**
 * 主贴间的推荐
 */
public class MainBBSTopRecommendAdatper extends RecyclingPagerAdapter {

	private final LayoutInflater mLayoutInflater;
	private List<ThreadRecommendItemModel> mList;
	private Context mContext;

	public MainBBSTopRecommendAdatper(Context context, List<ThreadRecommendItemModel> list) {
		super();
		mLayoutInflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView imageView;
		ViewHolder holder;
		if (convertView == null) {
			imageView = (ImageView) mLayoutInflater.inflate(
					R.layout.main_subject_topbanner_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = imageView;
			// The inflated layout root must be an ImageView, because the convertView branch casts
			// it straight back.
			imageView.setTag(holder);
		} else {
			imageView = (ImageView) convertView;
			holder = (ViewHolder) imageView.getTag();
		}
		// The model is final so the click listener created below can capture it.
		final ThreadRecommendItemModel threadRecommendItemModel = mList.get(position);
		String url = ThumbUtil.thumbUrl(threadRecommendItemModel.getImage(), 720, 480, 70);
		ImageLoaderUtil.displayImageReCommend(mContext, url, holder.imageView);
		
		// The listener is replaced on every bind so that a recycled page opens the thread now
		// shown on it, not an earlier one.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PostDetailFragment postDetailFragment = new PostDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("threadId", threadRecommendItemModel.getTid());
				bundle.putString("title", threadRecommendItemModel.getTitle());
				postDetailFragment.setArguments(bundle);
				
				// Only the bundle and the FRAGMENT_POST_DETAIL key are passed on.
				BaseFragment.gotoCommonActivity(mContext, bundle, FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
			}
		});
		return imageView;
	}

	private static class ViewHolder {
		private ImageView imageView;
	}
}
