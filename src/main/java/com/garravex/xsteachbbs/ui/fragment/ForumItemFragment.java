/*
 * Shows one forum's thread list with pull-to-refresh and paged loading, and moves pinned threads
 * into a separate header list. Every request goes through requestData, which checks the network
 * and then starts the first page, the next page or a refresh. getPostList builds the
 * ThreadControlAPI: its onSuccess feeds dealPostList and its onFinish resets the loading UI. The
 * isRefreshPost flag is shared by these paths. It is set before a first-page request so that the
 * next response clears both lists, and dealPostList resets it. The link field keeps the latest
 * response's links so loadNextPageData can follow the next URL, and scroll, pull and touch
 * gestures are reported to an optional OnScrollDirecationListener.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.ThreadControlAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.xsteachbbs.adapter.CommonPostsListAdapter;
import com.garravex.components.ui.adapter.ForumPostTopAdapter;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.ui.activity.ForumActivity;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.widget.InsertListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import com.garravex.xsteachbbs.utils.Constants;

public class ForumItemFragment extends BaseRefreshListViewFragment {

	private final String TAG = ForumItemFragment.class.getName();

	@ViewInject(id = R.id.progressBar)
	ProgressBar progressBar;

	private ThreadControlAPI threadControlAPI;

	/**
	 * Both lists are shared with their adapters, so they are changed in place and the adapter is
	 * then notified; assigning a new list would cut the adapter off from the data.
	 */
	private List<ThreadItemModel> forumPostTopList; // 置顶 post 列表
	private List<ThreadItemModel> forumPostList; // post 列表
	private CommonPostsListAdapter forumPostAdapter;

	/**
	 * Request kinds handled by the switch in requestData; any other value does nothing.
	 */
	private final int REQUEST_TYPE_GET_POSTS_LIST = 0;
	private final int REQUEST_TYPE_LOAD_POST_NEXT = 1;
	private final int REQUEST_TYPE_REFRESH_POST = 2;

	private boolean isToTop = false;
	private boolean isToBottom = false;
	private int touchSlop; // 移动多少距离认为时手滑动

	private boolean isRefreshPost = false; // 下次数据到达时是否清空列表
	/**
	 * Links from the latest response; its next link drives loadNextPageData, and it stays null
	 * until a first response arrives.
	 */
	private Link link;

	// 滑动监听
	private OnScrollDirecationListener onScrollDirecationListener;

	// 帖子置顶
	private InsertListView lvTop;
	private ForumPostTopAdapter forumPostTopAdapter;

	private OnLoadListener onLoadListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_item_fragment, container, false);
		FinalActivity.initInjectedView(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressBar.setVisibility(View.VISIBLE);
		// initListView dereferences pullRefreshListView and refreshListView, so it runs after
		// initRefreshListView.
		initRefreshListView();
		initListView();
		initProgressBar();
	}

	public void showHeaderRefresh() {
		pullRefreshListView.setRefreshing();
	}

	@Override
	public void initDelayed() {
		super.initDelayed();
		isRefreshPost = true; // 置顶的列表显示需要
		requestData(REQUEST_TYPE_GET_POSTS_LIST);
	}

	@Override
	public void onPullUpToRefresh() {
		// loadNextPage
		requestData(REQUEST_TYPE_LOAD_POST_NEXT);
	}

	@Override
	public void onPullDownToRefresh() {
		requestData(REQUEST_TYPE_REFRESH_POST);
	}

	/**
	 * 请求数据，在此一起处理了所有数据请求
	 * 
	 * @param requestType
	 */
	private void requestData(int requestType) {
		// When offline, every request type ends the way onFinish does: the refresh animation
		// stops, the spinner hides, the load listener is told, and isLoadingNextPage is cleared so
		// a later scroll to the bottom can retry.
		if (!NetworkUtil.isNetworkConnected(context)) { // 如果没有网络，结束刷新和加载更多
			displayToast(R.string.common_net_off);
			stopRefresh();
			progressBar.setVisibility(View.INVISIBLE);
			if (onLoadListener != null) {
				onLoadListener.onLoadComplete();
			}
			isLoadingNextPage = false;
		} else {
			switch (requestType) {
			case REQUEST_TYPE_GET_POSTS_LIST: // 加载帖子
				getPostList();
				break;
			case REQUEST_TYPE_LOAD_POST_NEXT: // 加载下一页
				loadNextPage();
				break;
			case REQUEST_TYPE_REFRESH_POST: // 刷新帖子
				refreshSelf();
				((ForumActivity) context).refreshForumMsg();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 是否存在帖子列表缓存
	 */
	private void hasAllPostCache() {
		try {
			// 取出 cacheName
			String cacheName = getArguments().getString("cacheName");
			String cache = acache.getAsString(cacheName);
			if (!TextUtils.isEmpty(cache)) {
				Gson gson = new Gson();
				BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse = gson.fromJson(cache,
						new TypeToken<BaseResponse<ThreadItemModel, Link, MetaModel>>() {
						}.getType());
				link = baseResponse.get_links();
				dealPostList(baseResponse);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "获取缓存数据出错");
			e.printStackTrace();
		}
		LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
		isRefreshPost = true;
		requestData(REQUEST_TYPE_GET_POSTS_LIST);
	}

	private void initPostTop() {
		lvTop = (InsertListView) LayoutInflater.from(context).inflate(R.layout.forum_post_top, null);
		forumPostTopList = new ArrayList<ThreadItemModel>();
		forumPostTopAdapter = new ForumPostTopAdapter(context, forumPostTopList);
		lvTop.setAdapter(forumPostTopAdapter);
		refreshListView.addHeaderView(lvTop);
		lvTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Pinned rows carry their ThreadItemModel in the key_tag tag; a row without one is
				// ignored, otherwise the detail screen opens with the thread id and subject.
				Object o = view.getTag(R.string.key_tag);
				if (o != null) {
					ThreadItemModel itemModel = (ThreadItemModel) o;
					PostDetailFragment postDetailFragment = new PostDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("threadId", itemModel.getId());
					bundle.putString("title", itemModel.getSubject());
					postDetailFragment.setArguments(bundle);
					gotoCommonActivity(context, bundle, FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
				}
			}
		});
	}

	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// Uses the links of the last response or cache; with no page loaded yet there is no next
		// link to follow.
		if (link == null || link.getNext() == null) {
			showComponentNoData(0);
		} else {
			threadControlAPI.loadLinks(link.getNext());
		}
	}

	@Override
	public void refreshSelfData() {
		super.refreshSelfData();
		// Relies on threadControlAPI, which only getPostList creates; it is null before the first
		// getPostList call.
		refresh();
	}

	/**
	 * 获取帖子列表
	 */
	private void getPostList() {
		// A new API object is built on each call and replaces the one that loadNextPageData and
		// refresh use, so these callbacks handle every later page and refresh response.
		threadControlAPI = new ThreadControlAPI(context) {

			@Override
			protected void onFinish() {
				stopRefresh();
				progressBar.setVisibility(View.INVISIBLE);
				if (onLoadListener != null) {
					onLoadListener.onLoadComplete();
				}
				isLoadingNextPage = false;
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				displayToast(statusCode + " " + message);
				// With the flag cleared, a following response is appended rather than clearing the
				// lists, unless refresh sets the flag again first.
				isRefreshPost = false;
				showComponentMore();
			}

			@Override
			public void onSuccess(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
				super.onSuccess(baseResponse);
				LogUtil.i(TAG, "ForumItem:" + baseResponse.toString());
				link = baseResponse.get_links();
				// Captured before dealPostList, which resets isRefreshPost; only first-page
				// responses are cached, under the cacheName argument.
				boolean firstPage = isRefreshPost;
				dealPostList(baseResponse);
				if (firstPage) {
					savePostListCache(baseResponse);
				}
			}
		};

		refresh();
	}

	private void refresh() {
		// Always asks for page 1 with COMMON_PAGE_COUNT rows; the flag is set first so the
		// response replaces the lists instead of being appended to them.
		isRefreshPost = true;
		LogUtil.i(TAG, "forumId:" + getArguments().getString("forumId"));
		LogUtil.i(TAG, "subForumListUrl:" + getArguments().getString("subForumListUrl"));
		String subForumListUrl = getArguments().getString("subForumListUrl");
		String sort = "-display_order,-last_post_dt";
		String expand = "forum,user,role,master,thumbPreviewImages,previewImages";
		threadControlAPI.getURL(subForumListUrl, sort, 1, Constants.COMMON_PAGE_COUNT, expand, false);
	}

	/**
	 * 保存帖子列表缓存
	 * 
	 * @param baseResponse
	 */
	private void savePostListCache(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
		Gson gson = new Gson();
		// 取出 cacheName
		String cacheName = getArguments().getString("cacheName");
		// Stores the whole response as JSON, links included, under the key given by the cacheName
		// argument.
		acache.put(cacheName, gson.toJson(baseResponse));
	}

	/**
	 * 处理帖子列表数据
	 * 
	 * @param baseResponse
	 */
	private void dealPostList(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
		List<ThreadItemModel> items = baseResponse.get_items();
		// An empty page leaves isRefreshPost and the existing lists unchanged and only switches
		// the footer to its no-data state.
		if (items == null || items.size() == 0) { // 列表没有数据
			showComponentNoData(0);
			refreshListView.setHeaderDividersEnabled(false);
			refreshListView.setFooterDividersEnabled(false);
		} else {
			if (isRefreshPost) {
				isRefreshPost = false;
				forumPostList.clear();
				forumPostTopList.clear();
			}

			// 加载更多
			if (items.size() >= Constants.COMMON_PAGE_COUNT) { // 每页 n 条，不到 n 条就不再加载；
				showComponentMore();
			} else {
				showComponentNoData(0);
			}

			// 置顶
			int topCount = 5;
			if (forumPostTopList.size() <= topCount) {
				int[] topPosition = new int[topCount];
				for (int i = 0; i < topPosition.length; i++) {
					topPosition[i] = -1;
				}
				int j = 0;
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getDisplay_order() > 0) {
						if (forumPostTopList.size() >= topCount) {
							break;
						} else {
							forumPostTopList.add(items.get(i));
							topPosition[j] = i;
							LogUtil.i(TAG, "remove j :" + topPosition[j]);
							LogUtil.i(TAG, "addforum top post :"
									+ items.get(i).getSubject());
							j++;
						}
					}
				}
				// Removal runs from the last recorded index backward so earlier indexes stay
				// valid. For pinned rows at 0 and 3, index 3 goes first and then 0; removing 0
				// first would shift the second row to 2.
				for (int i = topPosition.length - 1; i >= 0; i--) {
					if (topPosition[i] != -1) {
						items.remove(topPosition[i]);
						LogUtil.i(TAG, "remove:" + topPosition[i]);
					}
				}
			}

			if (forumPostTopList.isEmpty()) { // 列表没有数据
				refreshListView.setHeaderDividersEnabled(false);
			} else {
				refreshListView.setHeaderDividersEnabled(true);
			}
			forumPostTopAdapter.notifyDataSetChanged();
			// The remaining rows are appended; on a first page both lists were cleared above, so
			// this replaces the contents.
			forumPostList.addAll(items);
			forumPostAdapter.notifyDataSetChanged();
		}
	}

	private void initListView() {
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		refreshListView.setFooterDividersEnabled(true);
		refreshListView.setHeaderDividersEnabled(true);
		// The pinned header is added before setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set.
		initPostTop();
		initComponentLoad();

		// The platform's minimum finger movement for a scroll; the touch listener below ignores
		// smaller movements.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		forumPostList = new ArrayList<ThreadItemModel>();
		forumPostAdapter = new CommonPostsListAdapter(context, forumPostList, false);
		refreshListView.setAdapter(forumPostAdapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The load-more footer is recognized when its key_tag_more tag matches the one on
				// componentFrme; tapping it loads the next page instead of opening a post.
				String isMoreTag = (String) view.getTag(R.string.key_tag_more);

				if (!TextUtils.isEmpty(isMoreTag)) {
					String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
					if (moreTag.equals(isMoreTag)) {
						requestData(REQUEST_TYPE_LOAD_POST_NEXT);
						return;
					}
				}

				Object o = view.getTag(R.string.key_tag);
				if (o != null) {
					ThreadItemModel itemModel = (ThreadItemModel) o;
					PostDetailFragment postDetailFragment = new PostDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("threadId", itemModel.getId());
					bundle.putString("title", itemModel.getSubject());
					postDetailFragment.setArguments(bundle);
					gotoCommonActivity(context, bundle, FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
				}
			}
		});

		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true) {

			// The bottom counts as reached when scrolling stops with the last adapter position
			// visible. getCount includes header and footer views, so the footer itself must be on
			// screen.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 到达底部
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& refreshListView.getLastVisiblePosition() == (refreshListView
								.getCount() - 1)) {
					if (onScrollDirecationListener != null) {
						onScrollDirecationListener.onUP();
						LogUtil.i(TAG, "onScrollDirecationListener is not null");
					} else {
						LogUtil.i(TAG, "onScrollDirecationListener is null");
					}
					if (!isLoadingNextPage) { // 如果不是加载下一页面过程请求
						requestData(REQUEST_TYPE_LOAD_POST_NEXT);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 到达 Top
				if (firstVisibleItem == 0) {
					// isToTop is read by the pull-event listener to tell an overscroll at the top
					// apart from one elsewhere.
					isToTop = true;
				} else {
					isToTop = false;
					isToBottom = false;
				}
			}
		});

		pullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				LogUtil.i(TAG, "State:" + state + " mode:" + direction);
				// Pull states are compared by enum name. Overscrolling counts as reaching the top
				// only while isToTop is set by onScroll, and pulling from the start always counts.
				if ((state.name().equals("OVERSCROLLING") && isToTop) || (state.name().equals("PULL_TO_REFRESH") && direction.name().equals("PULL_FROM_START"))) { // 到达顶部
					if (onScrollDirecationListener != null)
						onScrollDirecationListener.isToTop();
				}

				if ((state.name().equals("OVERSCROLLING") && isToBottom) || (state.name().equals("PULL_TO_REFRESH") && direction.name().equals("PULL_FROM_END"))) { // 到达底部
					if (onScrollDirecationListener != null)
						onScrollDirecationListener.onUP();
				}
			}
		});
		refreshListView.setOnTouchListener(new View.OnTouchListener() {
			int oldX = 0;
			int newX = 0;
			int oldY = 0;
			int newY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {

					oldX = (int) event.getX();
					oldY = (int) event.getY();
				} else if (action == MotionEvent.ACTION_UP) {

					newX = (int) event.getX();
					newY = (int) event.getY();
					// Compares the Y of the down and up events. With a touchSlop of 8 px, going
					// down at 300 and up at 250 gives -50, which is below -8, so onUP fires; moves
					// within 8 px report nothing. Returning false leaves the event to the list, so
					// scrolling and clicks still work.
					if (newY - oldY > touchSlop) {
						if (onScrollDirecationListener != null)
							onScrollDirecationListener.onDown();
					} else if (newY - oldY < -touchSlop) {
						if (onScrollDirecationListener != null)
							onScrollDirecationListener.onUP();
					}
				}
				// return false 不消费掉事件
				return false;
			}
		});
	}

	/**
	 * The listener may stay null; every call site checks for that.
	 */
	public void setOnScrollDircatIon(OnScrollDirecationListener onScrollDirecationListener) {
		this.onScrollDirecationListener = onScrollDirecationListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}
}
