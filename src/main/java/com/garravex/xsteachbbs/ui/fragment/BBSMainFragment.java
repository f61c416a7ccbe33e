/*
 * Builds the forum home screen: a banner pager of recommended threads sized to the screen width,
 * and below it a tabbed pager of child fragments. Recommendations are first shown from a JSON
 * cache, then replaced by the server response, which is written back to the cache.
 * mRecommendationList is shared by the banner adapter, the page-change listener, the cache load
 * and the network callback; it is refilled in place so the adapter sees new items after
 * notifyDataSetChanged. The tab bar is slid below the banner once the pager adapter has reported
 * three load completions. Scroll-direction callbacks from the pages then slide the banner out or
 * back, and isShowHeaderMsgStatus stops an animation from repeating in the same direction.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.sdk.api.ThreadControlAPI;
import com.garravex.bean.ThreadRecommendItemModel;
import com.garravex.sdk.api.models.ThreadRecommendModel;
import com.garravex.subject.widget.HeadViewPager;
import com.garravex.widget.LinePageIndicator;
import com.garravex.xsteachbbs.MainActivity;
import com.garravex.xsteachbbs.adapter.MainBBSTopRecommendAdatper;
import com.garravex.xsteachbbs.adapter.MainBBSViewPagerAdapter;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BBSMainFragment extends BaseFragment {

	private static final String TAG = "BBSMainFragment";

	/**
	 * acache key holding the JSON of the last recommendation model received from the server.
	 */
	private static final String ACACHE_RECOMMEND = "recommendCache";

	private View mainView;
	private View headLayout, includeHeader, indicatorlayout;

	private TextView tvRecommenditle;
	private HeadViewPager headViewPager;

	private ViewPager pageViewPager;
	private TabPageIndicator pageIndicator;

	/**
	 * Backing list of the banner adapter; it is cleared and refilled, never reassigned, so the
	 * adapter keeps the same reference.
	 */
	private List<ThreadRecommendItemModel> mRecommendationList;

	private MainActivity mainActivity = null;

	/** header高度 */
	private int headerHeight;

	/**
	 * True until the first reveal of the tab bar, which makes that reveal happen once.
	 */
	private boolean isFirstInit = true;
	/**
	 * True while the banner is shown; hideHeaderMsg and showHeaderMsg flip it and return early if
	 * it already matches.
	 */
	private boolean isShowHeaderMsgStatus = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.bbs_main, container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Pixel value used as the tab bar's translationY when the banner is hidden.
		headerHeight = getResources().getDimensionPixelOffset(
				R.dimen.common_header_height);
		// The host must be a MainActivity; setPager looks up the tab pager in the activity's
		// views, not in mainView.
		mainActivity = (MainActivity) getActivity();
		initProgressBar(mainView);
		initHeader();
		// setTopBanner must run before getRecommend, because the network callback uses
		// mRecommendationList and headViewPager, which setTopBanner creates.
		setTopBanner();
		getRecommend();
		setPager();


	}

	/**
	 * 设置首页滑动Banner
	 */
	private void setTopBanner() {

		mRecommendationList = new ArrayList<ThreadRecommendItemModel>();
		includeHeader = mainView.findViewById(R.id.includeHeader);
		headLayout = mainView.findViewById(R.id.headLayout);
		indicatorlayout = mainView.findViewById(R.id.indicatorlayout);
		tvRecommenditle = (TextView) mainView
				.findViewById(R.id.tvRecommenditle);
		headViewPager = (HeadViewPager) mainView
				.findViewById(R.id.bbsbannerViewpager);
		int mobileWidth = ScreenSizeUtil.getMobileWidth(context);
		// Gives a 3:2 banner, e.g. a 1080px-wide screen yields a height of 720px; the int cast
		// drops any fraction.
		int pagerHeight = (int) (mobileWidth / 1.5);
		android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				mobileWidth, pagerHeight);
		headViewPager.setLayoutParams(layoutParams);
		LinePageIndicator indicator = (LinePageIndicator) mainView
				.findViewById(R.id.indicator);


		// 设置页面内容
		MainBBSTopRecommendAdatper mainTopBannerAdatper = new MainBBSTopRecommendAdatper(
				context, mRecommendationList);
		headViewPager.setAdapter(mainTopBannerAdatper);
		// 设置指示器
		indicator.setViewPager(headViewPager);
		indicator
				.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int postion) {
						// Guards the get call while the list is still empty.
						if (mRecommendationList.size() > 0) {
							ThreadRecommendItemModel model = mRecommendationList
									.get(postion);
							tvRecommenditle.setText(model.getTitle() + " ");
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		// 读取缓存的近期推荐
		String recommendCache = acache.getAsString(ACACHE_RECOMMEND);
		// Gson returns null for a null string, so a missing cache entry skips the whole block.
		ThreadRecommendModel threadRecommendModel = new Gson().fromJson(
				recommendCache, new TypeToken<ThreadRecommendModel>() {
				}.getType());
		if (threadRecommendModel != null) {
			List<ThreadRecommendItemModel> threadRecommendList = threadRecommendModel
					.getItems();
			// A cached model with no items leaves the empty initial list in place.
			if (!threadRecommendList.isEmpty()) {
				mRecommendationList.clear();
				mRecommendationList.addAll(threadRecommendList);
				headViewPager.getMyPagerAdapter().notifyDataSetChanged();
				if (mRecommendationList.size() > 0) {
					// 更新头部推荐数据
					headViewPager.setCurrentItem(0);
					ThreadRecommendItemModel model = mRecommendationList.get(0);
					tvRecommenditle.setText(model.getTitle() + " ");
				}
			}
		}
	}

	/**
	 * 获取近期推荐
	 */
	private void getRecommend() {
		ThreadControlAPI threadControlAPI = new ThreadControlAPI(context) {
			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFailure(int statusCode, String content) {
				ToastUtil.showLoadError(mContext, statusCode, content);
			}

			@Override
			public void onSuccess(ThreadRecommendModel threadRecommendModel) {
				super.onSuccess(threadRecommendModel);
				LogUtil.i(TAG, "recommend:" + threadRecommendModel.toString());

				List<ThreadRecommendItemModel> threadRecommendList = threadRecommendModel
						.getItems();
				// An empty server list keeps whatever the cache showed, but the empty response is
				// still cached below.
				if (!threadRecommendList.isEmpty()) {
					mRecommendationList.clear();
					mRecommendationList.addAll(threadRecommendList);
					headViewPager.getMyPagerAdapter().notifyDataSetChanged();
					if (mRecommendationList.size() > 0) {
						// 更新头部推荐数据
						headViewPager.setCurrentItem(0);
						ThreadRecommendItemModel model = mRecommendationList
								.get(0);
						tvRecommenditle.setText(model.getTitle() + " ");
					}
				}

				// Overwrites the cache on every successful response, so the next launch starts
				// from this result.
				acache.put(ACACHE_RECOMMEND, gson.toJson(threadRecommendModel));
			}
		};
		threadControlAPI.getThreadRecommon();
	}

	private void setPager() {
		pageViewPager = (ViewPager) mainActivity
				.findViewById(R.id.pageViewPager);
		pageIndicator = (TabPageIndicator) mainActivity
				.findViewById(R.id.pageIndicator);
		// Keeps three pages on each side of the current one alive, so their fragments are not torn
		// down when swiping.
		pageViewPager.setOffscreenPageLimit(3);
		// 设置viewpager和滑动栏
		MainBBSViewPagerAdapter bbsViewPagerAdapter = new MainBBSViewPagerAdapter(
				getChildFragmentManager());
		pageViewPager.setAdapter(bbsViewPagerAdapter);
		pageIndicator.setViewPager(pageViewPager, 0);
		// The spinner stays up until the adapter has reported three completions, even when
		// offline.
		showProgressBar();
		if (!NetworkUtil.isNetworkConnected(context)) {
			ToastUtil.showLoadError(context, 0, getString(R.string.common_net_off));
		}
		// 监听完成
		bbsViewPagerAdapter.setOnLoadListener(new OnLoadListener() {
			// The counter lives in this listener and counts completions from any page; after the
			// reveal, later calls are ignored because isFirstInit is false.
			int i = 0;

			@Override
			public void onLoadComplete() {
				i++;
				if (isFirstInit && i >= 3) {
					isFirstInit = false;
					// 显示更多主题栏
					indicatorlayout.setVisibility(View.VISIBLE);
					// 隐藏进度
					hideProgressBar();

					// 将主题栏移动到近期推荐下方
					int headHeight = headLayout.getHeight();
					// The tab bar moves from 0 to the banner's measured height so it sits just
					// under the banner; with a 720px banner it ends at 720.
					ObjectAnimator.ofFloat(indicatorlayout, "translationY",
							new float[] { 0, headHeight }).setDuration(300)
							.start();
				}
			}
		});
		bbsViewPagerAdapter
				.setOnScrollDircatIon(new OnScrollDirecationListener() {
					@Override
					public void onUP() {
						// Scrolling up hides the banner and scrolling down shows it; the other
						// directions are ignored.
						hideHeaderMsg();
					}

					@Override
					public void onRight() {
					}

					@Override
					public void onRefresh() {
					}

					@Override
					public void onLeft() {
					}

					@Override
					public void onDown() {
						showHeaderMsg();
					}

					@Override
					public void isToTop() {
					}
				});
	}

	@Override
	public void initHeader() {
		super.initHeader();
		tvTitle.setText(R.string.all_posts_title);
	}

	/**
	 * 隐藏HeaderMsg
	 */
	private void hideHeaderMsg() {
		if (isShowHeaderMsgStatus) {
			isShowHeaderMsgStatus = false;
			int headHeight = headLayout.getHeight();
			indicatorlayout.setVisibility(View.VISIBLE);
			headLayout.setVisibility(View.VISIBLE);
			// The banner slides up by its own height, while the tab bar moves from under the
			// banner to headerHeight, e.g. from 720 to the header's pixel height.
			ObjectAnimator headAnim = ObjectAnimator.ofFloat(headLayout,
					"translationY", new float[] { 0, -headHeight });
			headAnim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// INVISIBLE rather than GONE keeps the banner's layout space, so
					// headLayout.getHeight stays valid for the next show.
					headLayout.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					// A cancelled slide leaves the banner visible, so it is never hidden half-way.
					headLayout.setVisibility(View.VISIBLE);
				}
			});
			headAnim.setDuration(300).start();
			ObjectAnimator.ofFloat(indicatorlayout, "translationY",
					new float[] { headHeight, headerHeight }).setDuration(300)
					.start();

		}
	}

	/**
	 * 显示HeaderMsg
	 */
	private void showHeaderMsg() {
		if (!isShowHeaderMsgStatus) {
			isShowHeaderMsgStatus = true;
			int headHeight = headLayout.getHeight();
			indicatorlayout.setVisibility(View.VISIBLE);
			headLayout.setVisibility(View.VISIBLE);
			ObjectAnimator headAnim = ObjectAnimator.ofFloat(headLayout,
					"translationY", new float[] { -headHeight, 0 });
			headAnim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					headLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					headLayout.setVisibility(View.VISIBLE);
				}
			});
			// Showing takes 400ms, against 300ms for hiding, and both animations run at the same
			// time.
			headAnim.setDuration(400).start();
			// Reverses the hide path: the tab bar goes from headerHeight back to the banner
			// height.
			ObjectAnimator.ofFloat(indicatorlayout, "translationY",
					new float[] { headerHeight, headHeight }).setDuration(400)
					.start();

		}
	}

	@Override
	public void initDelayed() {
		super.initDelayed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
