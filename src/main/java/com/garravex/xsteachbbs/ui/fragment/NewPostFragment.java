/*
 * Shows the home page list of new posts from ThreadControlAPI, with the cached first page shown at
 * startup, pull-down refresh and paging through server links. onActivityCreated sets up the views,
 * and initDelayed creates the list and adapter, shows any cached page and then requests fresh
 * data. getThread builds the API callbacks, and refresh sends the first-page request; on success
 * the link is stored, rows are replaced or appended by dealNewPostList, and a first page is
 * written back to the cache. isRefrshPost marks that the next response replaces the list. Tapping
 * a post pushes PostDetailFragment onto MainActivity's back stack.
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
import com.garravex.xsteachbbs.MainActivity;
import com.garravex.xsteachbbs.adapter.CommonPostsListAdapter;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import com.garravex.xsteachbbs.utils.Constants;

/** 首页-新帖 */
public class NewPostFragment extends BaseRefreshListViewFragment {
	private static final String TAG = NewPostFragment.class.getName();
	/** 获取"新帖"列表API */
	private ThreadControlAPI getThreadApi;
	private static final String ACACHE_NEW_POST = "newPostCache";

	/** 判断刷新帖子列表 */
	private boolean isRefrshPost = false;
	/** 请求类型，1、获取新帖列表 */
	private static final int REQUEST_TYPE_NEW_POSTS_LIST = 0;
	/** 分页加载下一页的post */
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;
	/** 刷新帖子，不需要获取meta信息 */
	private static final int REQUEST_TYPE_REFRESH_POST = 2;
	private List<ThreadItemModel> newPostsList;
	private Link link;

	private CommonPostsListAdapter newPostsAdapter;
	private OnScrollDirecationListener onScrollDirecationListener;
	private OnLoadListener onLoadListener;

	/** 控件滑动时最小滑动边界值 */
	private int touchSlop;
	/**
	 * The cast in onActivityCreated requires the host activity to be a MainActivity; item clicks
	 * use it to switch fragments.
	 */
	private MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_post_list_fragment_stackoverfloerror, container, false);
		LogUtil.i(TAG, "onCreateView");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initRefreshListView();
		initProgressBar();
		// The progress bar stays visible until the first request's onFinish hides it.
		showProgressBar();
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public void initDelayed() {
		super.initDelayed();
		initListView();
		// Must come after initListView, because the cached page is added to newPostsList and the
		// adapter created there.
		hasNewPostCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null if getThread never ran; otherwise pending requests of the latest API instance are
		// cancelled.
		if (getThreadApi != null) {
			getThreadApi.cancelRequests();
		}
	}

	private void requestData(int requestType) {
		switch (requestType) {
		case REQUEST_TYPE_NEW_POSTS_LIST:
			getThread();
			break;
		case REQUEST_TYPE_LOAD_NEXT_PAGE:
			loadNextPage();
			break;
		case REQUEST_TYPE_REFRESH_POST:
			refreshSelf();
			break;
		default:
			break;
		}

	}

	/** 判断是否有缓存 */
	private void hasNewPostCache() {
		try {
			String cache = acache.getAsString(ACACHE_NEW_POST);
			// A cached first page is shown at once with its link restored, so paging works before
			// the network answers; isRefrshPost is still false here, so it is added to the empty
			// list.
			if (!TextUtils.isEmpty(cache)) {
				Gson gson = new Gson();
				BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse = gson.fromJson(cache,
						new TypeToken<BaseResponse<ThreadItemModel, Link, MetaModel>>() {
						}.getType());
				link = baseResponse.get_links();
				dealNewPostList(baseResponse);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "获取缓存数据出错");
			e.printStackTrace();
		}
		LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
		// The network request always follows, and because isRefrshPost is set, the fresh first
		// page replaces the cached rows.
		isRefrshPost = true;
		requestData(REQUEST_TYPE_NEW_POSTS_LIST);
	}

	private void initListView() {
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setFooterDividersEnabled(true);
		refreshListView.setHeaderDividersEnabled(true);
		initComponentLoad();

		newPostsList = new ArrayList<ThreadItemModel>();
		newPostsAdapter = new CommonPostsListAdapter(context, newPostsList, true);
		refreshListView.setAdapter(newPostsAdapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String isMoreTag = (String) view.getTag(R.string.key_tag_more);
				if (!TextUtils.isEmpty(isMoreTag)) {
					String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
					// A tap on the footer row, matched by its tag against componentFrme, loads the
					// next page instead of opening a post.
					if (moreTag.equals(isMoreTag)) {
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
						return;
					}
				}
				Object o = view.getTag(R.string.key_tag);
				if (o != null) {
					ThreadItemModel itemModel = (ThreadItemModel) o;
					PostDetailFragment postDetailFragment = new PostDetailFragment();
					Bundle args = new Bundle();
					// PostDetailFragment receives the thread id and subject as arguments.
					args.putInt("threadId", itemModel.getId());
					args.putString("title", itemModel.getSubject());
					postDetailFragment.setArguments(args);
					mainActivity.switchContentAddToBackStack(postDetailFragment, PostDetailFragment.class.getSimpleName());
				}
			}
		});
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reaching the last row while idle loads the next page, unless a page is already
				// in flight.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE // 静止状态
						&& refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1) {
					if (!isLoadingNextPage) {
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		pullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				// Any pull event from the start, in whatever state, reports onDown.
				if (direction.name().equals("PULL_FROM_START")) {
					onScrollDirecationListener.onDown();
				}
			}
		});
		refreshListView.setOnTouchListener(new View.OnTouchListener() {
			int oldY = 0, newY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					oldY = (int) event.getY();
				} else if (action == MotionEvent.ACTION_UP) {
					newY = (int) event.getY();
					// Only upward swipes are reported; with touchSlop 24, going from y=200 down to
					// y=150 (-50) calls onUP.
					if (newY - oldY < -touchSlop && onScrollDirecationListener != null) {
						onScrollDirecationListener.onUP();
					}
				}
				return false;
			}
		});
	}

	public void setOnScrollDircatIon(OnScrollDirecationListener onScrollDirecationListener) {
		this.onScrollDirecationListener = onScrollDirecationListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** 获取最新帖子 */
	private void getThread() {
		getThreadApi = new ThreadControlAPI(context) {

			@Override
			protected void onFinish() {
				stopRefresh();
				hideProgressBar();
				isLoadingNextPage = false;
				if (onLoadListener != null) {
					onLoadListener.onLoadComplete();
				}
			}

			@Override
			public void onSuccess(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
				super.onSuccess(baseResponse);
				link = baseResponse.get_links();
				// Read before dealNewPostList, which clears isRefrshPost; read afterwards, it
				// would always be false.
				boolean firstPage = isRefrshPost;
				dealNewPostList(baseResponse);
				// Only a first page replaces the previous cache entry.
				if (firstPage) {
					saveNewPostCache(baseResponse);
				}
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				ToastUtil.showLoadError(mContext, statusCode, message);
				// Clearing the flag keeps a later response from replacing the list, and the more
				// footer gives the user a row to tap to retry.
				isRefrshPost = false;
				showComponentMore();
			}
		};
		refresh();
	}

	/** 刷新数据 */
	private void refresh() {
		isRefrshPost = true;
		String sort = "-id,-last_post_dt";
		String expand = "forum,user,role,master,thumbPreviewImages,previewImages";
		// Always asks for page 1 of COMMON_PAGE_COUNT posts, sorted by descending id and then by
		// latest post time, with the related objects the adapter displays.
		getThreadApi.get(null, sort, 1, Constants.COMMON_PAGE_COUNT, expand, null, false);
	}

	/** 分页加载下一页数据 */
	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// With no link stored, paging falls back to a new first-page request; a link without a
		// next page means the end has been reached.
		if (link == null) {
			refresh();
		} else if (link.getNext() == null) {
			showComponentNoData(0);
		} else {
			getThreadApi.loadLinks(link.getNext());
		}
	}

	/** 刷新数据 */
	@Override
	public void refreshSelfData() {
		super.refreshSelfData();
		refresh();
	}

	@Override
	public void onPullUpToRefresh() {
		requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
	}

	@Override
	public void onPullDownToRefresh() {
		requestData(REQUEST_TYPE_REFRESH_POST);
	}

	/** 处理NewPost列表 */
	private void dealNewPostList(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
		List<ThreadItemModel> tem = baseResponse.get_items();
		// An empty response leaves the current rows and isRefrshPost unchanged.
		if (tem == null || tem.isEmpty()) {
			showComponentNoData(0);
		} else {
			if (isRefrshPost) {
				isRefrshPost = false;
				newPostsList.clear();
			}
			// Pages are appended, and the more footer is shown even after a short page; the end is
			// only found when loadNextPageData sees no next link.
			newPostsList.addAll(tem);
			newPostsAdapter.notifyDataSetChanged();
			showComponentMore();
		}
	}

	/** 保存新帖缓存 */
	private void saveNewPostCache(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
		Gson gson = new Gson();
		// Overwrites the cached entry that hasNewPostCache reads at startup.
		acache.put(ACACHE_NEW_POST, gson.toJson(baseResponse));
	}

}
