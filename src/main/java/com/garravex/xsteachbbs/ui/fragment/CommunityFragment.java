/*
 * Builds the forum home screen: a carousel of recommended posts above a tabbed pager of three
 * forum list pages, with a left drawer opened from the header. onCreateView inflates the layout
 * and keeps its root in `view`, and onActivityCreated then wires the header, tabs and drawer,
 * starts the recommendation request, builds the carousel and registers with EventBus. The
 * carousel's list `recommonItemList` is shared by its adapter and dealRecommend, which refills it
 * when the request succeeds; this relies on the response arriving after setTopBanner has created
 * that list and pager. All three tab pages report scrolling to one listener, which slides the
 * carousel and tab strip up out of sight or back down.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.sdk.api.ThreadControlAPI;
import com.garravex.bean.ThreadRecommendItemModel;
import com.garravex.sdk.api.models.ThreadRecommendModel;
import com.garravex.widget.LinePageIndicator;
import com.garravex.xsteachbbs.adapter.AllFormPageAdapter;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.model.CommRecommenBean;
import com.garravex.xsteachbbs.ui.fragment.formpage.AllFormPage;
import com.garravex.xsteachbbs.ui.fragment.formpage.EssenceFormPage;
import com.garravex.xsteachbbs.ui.fragment.formpage.FormBaseFragment;
import com.garravex.xsteachbbs.ui.fragment.formpage.NewFromPage;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.widget.CustomDrawerLayout;
import com.garravex.xsteachbbs.widget.viewpager.CommMainTopBannerAdatper;
import com.garravex.widget.viewpager.CommViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/**
 * 社区/论坛主页面逻辑
 * 	1. 加载数据
 * 	2. 实现推荐标签页
 *
 */
public class CommunityFragment extends BaseFragment
{
	/** 推荐帖子内容及所在容器 **/
	private RelativeLayout recommendContentLayout;
	private CommViewPager commViewPager;
	private View recommendView;
	private List<CommRecommenBean> recommonItemList;
	private TextView tvRecommendTitle;
	private LinePageIndicator indicator;

	/** 所有标签容器 **/
	private ViewPager viewPager;
	private TabPageIndicator pageIndicator;
	private List<BaseFragment> contentFragments;

	private AllFormPageAdapter allFormPageAdapter;
	private View view;
	private View indicatorlayout;
	// 菜单页面
	CustomDrawerLayout drawerLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The root is kept in a field because every later setup method looks up its child views
		// from it.
		view = inflater.inflate(R.layout.common_post_list_fragment, container, false);
		indicatorlayout = view.findViewById(R.id.indicatorlayout);
		FinalActivity.initInjectedView(this, view);
		return view;
	}

	/**
	 * Flipped by the header menu button so that each click alternates between opening and closing
	 * the drawer.
	 */
	private boolean isDrawerShowing = false;
	/**
	 * 初始化推荐帖子内容
	 */
	private void setTopBanner()
	{

		recommendContentLayout = (RelativeLayout) view.findViewById(R.id.recommendContent);
		recommendView = LayoutInflater.from(context).inflate(R.layout.listview_header_all_posts, null);
		int width = ScreenSizeUtil.getMobileWidth(context); // 屏幕宽度
		int height = ScreenSizeUtil.getMobileHeight(context); // 屏幕高度

		commViewPager = (CommViewPager) recommendView.findViewById(R.id.commViewPager);
		tvRecommendTitle = (TextView) recommendView.findViewById(R.id.tvRecommenditle);
		indicator = (LinePageIndicator) recommendView.findViewById(R.id.indicator);

		// The carousel spans the full screen width and 34.5% of the screen height; on a 1920 px
		// tall screen that is (int) 662.4 = 662 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (height * 0.345));
		commViewPager.setLayoutParams(params);
		recommonItemList = new ArrayList<CommRecommenBean>();
		
		// The adapter gets the same list instance that dealRecommend later clears and refills, so
		// notifyDataSetChanged picks up the new items.
		CommMainTopBannerAdatper commMainTopBannerAdatper  = new CommMainTopBannerAdatper(context, recommonItemList);
		commViewPager.setAdapter(commMainTopBannerAdatper);
		commMainTopBannerAdatper.setItemOnClickListener(new CommMainTopBannerAdatper.ItemOnClickListener() {
			
			@Override
			public void onClick(View v, final int position,final int id,final String title) {
				// The adapter reports each page's view with its thread id and title, and the real
				// click handler is attached to that view here.
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						

						PostDetailFragment postDetailFragment = new PostDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("threadId", id);
						bundle.putString("title", title);
						postDetailFragment.setArguments(bundle);
						// Opening goes through gotoCommonActivity with the bundle holding threadId
						// and title and the post-detail fragment key.
						gotoCommonActivity(context, bundle, FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
						
					}
				});
				
			}
		});
		commViewPager.run();

		indicator.setViewPager(commViewPager);
		// The selected color has zero alpha and the unselected one is opaque.
		indicator.setSelectedColor(0x00000000);
		indicator.setUnselectedColor(0xff4285f4);
		indicator.setStyle(true);
		indicator.setGapWidth(0.0f);
		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int postion) {
				// The list stays empty until the recommendation response arrives, so the title
				// update is skipped until then; position indexes the list directly.
				if (recommonItemList.size() > 0) {
					CommRecommenBean model = recommonItemList.get(postion);
					tvRecommendTitle.setText(model.getTitle() + " ");
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		recommendContentLayout.addView(recommendView, -1, -2);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initHeader();
		initContentView();
		drawerLayout = (CustomDrawerLayout)view.findViewById(R.id.drawerLayout);
		initRecommendData();
		setTopBanner();
		// The isRegistered check keeps this fragment from being registered with EventBus twice.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onActivityCreated so no further events reach a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Under EventBus's naming convention, posted String events are delivered here on the main
	 * thread; only "close" is acted on.
	 */
	public void onEventMainThread(String type)
	{
		if ("close".equals(type))
		{
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
	}
	
	@Override
	public void initHeader()
	{
		super.initHeader();
		tvTitle.setText(R.string.all_posts_title);
		ivLeftMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isDrawerShowing)
				{
					drawerLayout.closeDrawer(Gravity.LEFT);
					isDrawerShowing = !isDrawerShowing;
				}
				else
				{
					drawerLayout.openDrawer(Gravity.LEFT);
					isDrawerShowing = !isDrawerShowing;
				}
			}
		});
	}

	private void initRecommendData()
	{
		
		// Failure shows the status code and message as a toast; success hands the model to
		// dealRecommend.
		ThreadControlAPI threadControlAPI = new ThreadControlAPI(context){
			@Override
			protected void onFinish() {
				
			}
			
			@Override
			protected void onFailure(int statusCode, String errorMessage) {
				displayToast(statusCode + " " + errorMessage);
			}
			
	
			@Override
			public void onSuccess(ThreadRecommendModel threadRecommend) {
				super.onSuccess(threadRecommend);
				dealRecommend(threadRecommend);
			}
		};
		threadControlAPI.getThreadRecommon();
	}

	/** 处理推荐帖子数据信息 **/
	private synchronized void dealRecommend(ThreadRecommendModel threadRecommendModel)
	{
		// A null activity means the fragment is detached, and the line-width step below needs the
		// activity's resources, so the response is dropped.
		if (getActivity() == null) {
			return;
		}
		List<ThreadRecommendItemModel> ThreadRecommendList = threadRecommendModel.getItems();
		// An empty response leaves the current carousel items in place.
		if(ThreadRecommendList.isEmpty()){
			return;
		}
		recommonItemList.clear();
		// The adapter is notified once after clearing and again after refilling.
		commViewPager.getMyPagerAdapter().notifyDataSetChanged();
		int length = ThreadRecommendList.size();
		for ( int i = 0; i < length; i++) {
			CommRecommenBean recommenModel = new CommRecommenBean();
			recommenModel.setId(ThreadRecommendList.get(i).getTid());
			recommenModel.setUrl(ThreadRecommendList.get(i).getImage());
			recommenModel.setTitle(ThreadRecommendList.get(i).getTitle());
			recommonItemList.add(recommenModel);
		}
		// Each indicator segment gets an equal share of the screen width, e.g. 1080 px over 4
		// items gives 270 px; the empty check above rules out division by zero.
		indicator.setLineWidth(getActivity().getResources().getDisplayMetrics().widthPixels/recommonItemList.size());
		commViewPager.getMyPagerAdapter().notifyDataSetChanged();
	}

	private void initContentView()
	{
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		pageIndicator = (TabPageIndicator) view.findViewById(R.id.pageIndicator);

		// The fragments and adapter are kept across view re-creation and reused, and the adapter
		// uses the child fragment manager.
		if (contentFragments == null)
		{
			contentFragments = getContentFragments();
		}
		if (allFormPageAdapter == null)
		{
			allFormPageAdapter = new AllFormPageAdapter(this.getChildFragmentManager(), contentFragments);
		}
		viewPager.setAdapter(allFormPageAdapter);
		// The off-screen limit equals the tab count, so all three pages stay alive while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(contentFragments.size());
		pageIndicator.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
	}

	/**
	 * Shared by every tab page: scrolling up hides the carousel, reaching the top shows it, and
	 * the other directions do nothing.
	 */
	private OnScrollDirecationListener onScrollDirecationListener = new OnScrollDirecationListener()
	{
		@Override
		public void onUP()
		{
			Animation();
		}

		@Override
		public void onRight()
		{
		}

		@Override
		public void onRefresh()
		{
		}

		@Override
		public void onLeft()
		{
		}

		@Override
		public void onDown()
		{
		}

		@Override
		public void isToTop()
		{
			showAnimation();
		}
	};

	// -----------------------------------------------动画
	private void showAnimation()
	{
		// Runs only while the carousel is hidden. It adds the carousel height back to the tab
		// strip's bottom margin, then slides both views from -height to 0 over 400 ms; with a
		// height of 662 both start 662 px higher and move down into place.
		if (recommendContentLayout.getVisibility() == View.INVISIBLE)
		{
			final int height = recommendContentLayout.getHeight();
			recommendContentLayout.setVisibility(View.VISIBLE);// 向下滑出显示
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) indicatorlayout.getLayoutParams();
			p.bottomMargin = p.bottomMargin + height;
			indicatorlayout.setLayoutParams(p);
			ObjectAnimator oa_up_slide = ObjectAnimator.ofFloat(recommendContentLayout, "translationY", new float[] { -height, 0 });
			oa_up_slide.setDuration(400).start();
			ObjectAnimator.ofFloat(indicatorlayout, "translationY", new float[] { -height, 0 }).setDuration(400).start();
		}
	}

	private void Animation()
	{
		// Runs only while the carousel is visible. It slides the carousel and tab strip up by the
		// carousel height over 400 ms.
		if (recommendContentLayout.getVisibility() == View.VISIBLE)
		{
			final int height = recommendContentLayout.getHeight();
			ObjectAnimator oa_up_slide = ObjectAnimator.ofFloat(recommendContentLayout, "translationY", new float[] {0, -height});
			oa_up_slide.setDuration(400).start();
			ObjectAnimator oa = ObjectAnimator.ofFloat(indicatorlayout, "translationY", new float[] { 0,-height});
			oa.setDuration(400).start();
			oa.addListener(new Animator.AnimatorListener()
			{

				@Override
				public void onAnimationStart(Animator arg0)
				{
				}

				@Override
				public void onAnimationRepeat(Animator arg0)
				{
				}

				@Override
				public void onAnimationEnd(Animator arg0)
				{
					// When the tab strip's slide ends, the carousel is hidden and the same height
					// is taken off the strip's bottom margin, undoing what showAnimation adds.
					recommendContentLayout.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) indicatorlayout.getLayoutParams();
					p.bottomMargin = p.bottomMargin - height;
					indicatorlayout.setLayoutParams(p);
				}

				@Override
				public void onAnimationCancel(Animator arg0)
				{
					recommendContentLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 创建各论坛标签页，并为其设置滚动方向监听
	 */
	private List<BaseFragment> getContentFragments()
	{
		// The double-brace initializer builds an anonymous ArrayList subclass, which declares
		// serialVersionUID because ArrayList is Serializable; the add order all, newest, essence
		// sets the tab order.
		return new ArrayList<BaseFragment>()
		{
			private static final long serialVersionUID = 1L;
			{

				FormBaseFragment all = new AllFormPage();
				all.setOnScrollDircatIon(onScrollDirecationListener);
				FormBaseFragment newest = new NewFromPage();
				newest.setOnScrollDircatIon(onScrollDirecationListener);
				FormBaseFragment essence = new EssenceFormPage();
				essence.setOnScrollDircatIon(onScrollDirecationListener);

				add(all);
				add(newest);
				add(essence);
			}
		};
	}
}
