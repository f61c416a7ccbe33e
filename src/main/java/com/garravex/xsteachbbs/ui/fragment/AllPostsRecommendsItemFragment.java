/*
 * Shows one recommendation image in a view-pager page. Once the view exists, it loads the URL
 * passed as the "imageUrl" argument into ivRecommend.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garravex.appedu.R;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;

public class AllPostsRecommendsItemFragment extends BaseFragment{

	private final String TAG = AllPostsRecommendsItemFragment.class.getName();
	private ImageView ivRecommend;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 return inflater.inflate(R.layout.viewpager_item_all_posts_recommend, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lookup happens in onActivityCreated, after onCreateView has inflated the layout; the
		// arguments must hold "imageUrl".
		ivRecommend = (ImageView) getView().findViewById(R.id.ivRecommend);
		ImageLoaderUtil.displayImageReCommend(context, getArguments().getString("imageUrl"), ivRecommend);
		LogUtil.i(TAG, "ImageUrl:"+getArguments().getString("imageUrl"));
	}
	
}
