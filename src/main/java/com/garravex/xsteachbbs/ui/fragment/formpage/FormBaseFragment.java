/*
 * Shows a pull-to-refresh list of forum threads, filled page by page from ThreadControlAPI
 * responses, with each subclass choosing a type through getType. onActivityCreated builds the
 * list, then calls requestData, which checks the network and dispatches by request code to
 * getThread, the inherited loadNextPage or refreshSelf, or getRecommend. getThread creates the
 * shared getThreadApi callback object and refresh asks it for page 1; later pages follow
 * allPostLink's next link through that same object. Each response reaches dealAllPostList, which
 * clears the list first only when refresh has set isRefrshAllPost. Scroll, pull and touch events
 * become direction callbacks on an optional OnScrollDirecationListener.
 */
package com.garravex.xsteachbbs.ui.fragment.formpage;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.ThreadControlAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.sdk.api.models.ThreadRecommendModel;
import com.garravex.xsteachbbs.adapter.CommonPostsListAdapter;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.ui.fragment.BaseRefreshListViewFragment;
import com.garravex.xsteachbbs.ui.fragment.PostDetailFragment;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import com.garravex.xsteachbbs.utils.Constants;

/**
 * 论坛基类
 * 
 */
public abstract class FormBaseFragment extends BaseRefreshListViewFragment {
	private static final String TAG = FormBaseFragment.class.getName();

	private final static int SCROLL_OFFSET = 600;

	/**
	 * Request codes read only by the switch in requestData.
	 */
	private final static int REQUEST_TYPE_ALL_POSTS_LIST = 0x00;
	private final static int REQUEST_TYPE_LOAD_ALL_POST_NEXT = 0x01;
	private final static int REQUEST_TYPE_REFRESH_ALL_POST = 0x02;
	private final static int REQUEST_TYPE_THREAD_RECOMMEND = 0x03;

	/**
	 * The adapter holds this same list, so changing it and then calling notifyDataSetChanged
	 * updates the rows.
	 */
	private List<ThreadItemModel> allPostsList;

	/**
	 * One object serves the first page and every next link, and onDestroy cancels its requests.
	 */
	private ThreadControlAPI getThreadApi;

	/**
	 * The next-page cursor, replaced on every successful response; while it is still null,
	 * loadNextPageData() requests page 1 instead.
	 */
	private Link allPostLink;
	private CommonPostsListAdapter allPostsAdapter;

	/**
	 * Set by refresh so the next non-empty response replaces the rows instead of appending. An
	 * empty response leaves it set, so the next non-empty page still replaces them.
	 */
	private boolean isRefrshAllPost = false;

	private static final String ACACHE_ALL_POST = "allPostCache";
	/**
	 * Key under which the recommend response is stored in acache as JSON.
	 */
	private static final String ACACHE_RECOMMEND = "recommendCache";

	/**
	 * True while the first visible row is position 0; onPullEvent reads it.
	 */
	private boolean isToTop = false;
	private boolean isToBottom = false;
	/**
	 * System touch slop, set in initListView; vertical swipes longer than this count as a
	 * direction.
	 */
	private int touchSlop;

	/**
	 * Optional, so every callback on it is null-checked.
	 */
	private OnScrollDirecationListener onScrollDirecationListener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.form_base_fragment, container,
				false);
		// The afinal library binds this fragment's annotated view fields from the inflated layout.
		FinalActivity.initInjectedView(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The inherited setup calls run before initListView, which configures pullRefreshListView
		// and refreshListView.
		initRefreshListView();
		initProgressBar();
		showProgressBar();

		initListView();
		requestData(REQUEST_TYPE_ALL_POSTS_LIST);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initDelayed() {
		super.initDelayed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Still null if the network was off at start, because getThread never ran.
		if (getThreadApi != null) {
			getThreadApi.cancelRequests();
		}
	}

	private void requestData(int requestType) {
		// Offline, no request is sent, and the spinner and progress bar are stopped so the page
		// doesn't stay in a loading state.
		if (!NetworkUtil.isNetworkConnected(context)) {
			displayToast(R.string.common_net_off);
			stopRefresh();
			hideProgressBar();
		} else {
			switch (requestType) {
			case REQUEST_TYPE_ALL_POSTS_LIST:
				getThread();
				break;

			case REQUEST_TYPE_LOAD_ALL_POST_NEXT:
				loadNextPage();
				break;

			case REQUEST_TYPE_REFRESH_ALL_POST:
				refreshSelf();
				break;
			case REQUEST_TYPE_THREAD_RECOMMEND:
				getRecommend();
				break;

			default:
				break;
			}
		}
	}

	private void initListView() {

		// Only the top pull is enabled; later pages come from reaching the end or tapping the more
		// row.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		refreshListView.setFooterDividersEnabled(true);

		initComponentLoad();
		// The list must exist before the adapter is built, since the adapter keeps this instance.
		allPostsList = new ArrayList<ThreadItemModel>();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		allPostsAdapter = new CommonPostsListAdapter(context, allPostsList,
				true);
		refreshListView.setAdapter(allPostsAdapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row whose key_tag_more tag equals componentFrme's is the more row, and tapping
				// it loads the next page.
				String isMoreTag = (String) view.getTag(R.string.key_tag_more);
				if (!TextUtils.isEmpty(isMoreTag)) {
					String moreTag = (String) componentFrme
							.getTag(R.string.key_tag_more);
					if (moreTag.equals(isMoreTag)) {
						requestData(REQUEST_TYPE_LOAD_ALL_POST_NEXT);
						return;
					}
				}

				// Ordinary rows carry their ThreadItemModel under key_tag; rows without it do
				// nothing.
				Object o = view.getTag(R.string.key_tag);
				if (null != o) {
					ThreadItemModel itemModel = (ThreadItemModel) o;
					// 跳转去论坛详情
					PostDetailFragment postDetailFragment = new PostDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("threadId", itemModel.getId());
					bundle.putString(
							"title", itemModel.getSubject());
					postDetailFragment.setArguments(bundle);
					// Opens the detail screen with the threadId and title from the bundle.
					gotoCommonActivity(context, bundle,
							FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
				}
			}
		});

		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the last row visible, the next page is requested.
				if (scrollState==SCROLL_STATE_IDLE) {
					// For example, with getCount() at 13 this fires when getLastVisiblePosition()
					// is 12.
					if (refreshListView.getLastVisiblePosition() == refreshListView
							.getCount() - 1) {
						// Blocks a second request while one is running; getThread's onFinish
						// clears the flag.
						if (!isLoadingNextPage) {
							requestData(REQUEST_TYPE_LOAD_ALL_POST_NEXT);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if ( firstVisibleItem == 0) {
					isToTop = true;
				} else {
					isToTop = false;
					isToBottom = false;
				}

			}
		});
		pullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				LogUtil.i(TAG, "State:" + state + " mode:" + direction);
				// An overscroll at the top or a pull from the start reports isToTop.
				if ((state.name().equals("OVERSCROLLING") && isToTop)
						|| (state.name().equals("PULL_TO_REFRESH") && direction
								.name().equals("PULL_FROM_START"))) {
					// to up
					if (null!=onScrollDirecationListener) {
						onScrollDirecationListener.isToTop();
					}
				}
				// A pull from the end, or an overscroll while isToBottom is set, reports onUP.
				if ((state.name().equals("OVERSCROLLING") && isToBottom)
						|| (state.name().equals("PULL_TO_REFRESH") && direction
								.name().equals("PULL_FROM_END"))) {
					// to down
					if (null!=onScrollDirecationListener) {
						onScrollDirecationListener.onUP();
					}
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
					oldX = (int) event.getX();// 记录点击坐标
					oldY = (int) event.getY();// 记录点击坐标
				} else if (action == MotionEvent.ACTION_UP) {
					newX = (int) event.getX();// 记录点击坐标
					newY = (int) event.getY();// 记录点击坐标
					// Example with touchSlop 16: down at y 100 and up at y 130 gives +30, so
					// onDown; up at 80 gives -20, so onUP; any move within 16 reports nothing.
					if ((newY - oldY) > touchSlop) {
						if (null!=onScrollDirecationListener) {
							onScrollDirecationListener.onDown();
						}
					} else if ((newY - oldY) < (-touchSlop)) {
						if (null!=onScrollDirecationListener) {
							onScrollDirecationListener.onUP();
						}
					}
				}
				// Returning false lets the ListView still handle scrolling and clicks.
				return false;
			}
		});

	}

	public void setOnScrollDircatIon(
			OnScrollDirecationListener onScrollDirecationListener) {
		this.onScrollDirecationListener = onScrollDirecationListener;
	}

	private void getRecommend() {
		// A new object on each call that isn't stored, so onDestroy does not cancel it, and its
		// empty onFinish leaves the list state alone.
		ThreadControlAPI threadControlAPI = new ThreadControlAPI(context) {
			@Override
			protected void onFinish() {

			}

			@Override
			protected void onFailure(int statusCode, String message) {
				displayToast(statusCode+" "+message);
			}

			@Override
			public void onSuccess(ThreadRecommendModel threadRecommendModel) {
				super.onSuccess(threadRecommendModel);
				LogUtil.i(TAG, "recommend:" + threadRecommendModel.toString());
				/**
				 * 保存到本地
				 */
				saveRecommendCache(threadRecommendModel);

			}
		};
		threadControlAPI.getThreadRecommon();
	}

	private void saveRecommendCache(ThreadRecommendModel threadRecommendModel) {
		Gson gson = new Gson();
		// Each success overwrites the previous cached JSON.
		acache.put(ACACHE_RECOMMEND, gson.toJson(threadRecommendModel));
	}

	private void getThread() {
		// Replaces any earlier API object. Its callbacks feed the list for page 1 and for next
		// links alike.
		getThreadApi = new ThreadControlAPI(context) {

			@Override
			protected void onFinish() {
				// Shared cleanup: ends the pull refresh, the progress bar and the next-page guard.
				stopRefresh();
				hideProgressBar();
				isLoadingNextPage = false;
			}

			@Override
			public void onSuccess(
					BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
				super.onSuccess(baseResponse);
				LogUtil.i(TAG, "allPostTest:" + baseResponse.toString());
				// Stored before the items are handled so that loadNextPageData follows the newest
				// next link.
				allPostLink = baseResponse.get_links();
				dealAllPostList(baseResponse);
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				displayToast(statusCode+" "+message);
				// Clearing the flag makes a later page append. Showing the more row lets the user
				// try again.
				isRefrshAllPost = false;
				showComponentMore();
			}
		};
		refresh();
	}

	private void refresh() {

		isRefrshAllPost = true;

		String order = "-last_post_dt,-id";
		String expand = "forum,user,role,master,thumbPreviewImages,previewImages";
		// Always page 1 with 12 items. getThreadApi is created by getThread() when still missing.
		if (getThreadApi == null) {
			getThread();
			return;
		}
		// The last argument is true only when getType() returns 3.
		getThreadApi.get(null, order, 1, Constants.COMMON_PAGE_COUNT, expand, null, 3 == getType());
	}

	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		if (allPostLink == null) {
			// No page has loaded yet, so page 1 is requested instead.
			refresh();
		} else if (allPostLink.getNext() == null) {
			// 没有更多数据
			showComponentNoData(0);
		} else {
			// The result comes back through getThreadApi's onSuccess and is appended, since
			// refresh has not set isRefrshAllPost.
			getThreadApi.loadLinks(allPostLink.getNext());
		}
	}
	@Override
	public void refreshSelfData() {
		super.refreshSelfData();
		// refresh sends its request without a network check; the recommend request goes through
		// requestData, which checks.
		refresh();
		requestData(REQUEST_TYPE_THREAD_RECOMMEND);
	}

	/**
	 * Subclasses return 1, 2 or 3; refresh compares the value only with 3.
	 */
	public abstract int getType();

	@Override
	public void onPullUpToRefresh() {
		// 上拉刷新为加载更多
		requestData(REQUEST_TYPE_LOAD_ALL_POST_NEXT);
	}

	@Override
	public void onPullDownToRefresh() {
		// 下拉刷新
		requestData(REQUEST_TYPE_REFRESH_ALL_POST);
	}

	/*
	 * 处理所有话题
	 */
	private void dealAllPostList(
			BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {

		List<ThreadItemModel> tem = baseResponse.get_items();
		// A null or empty page shows the no-data footer and leaves the rows and the refresh flag
		// unchanged.
		if (tem == null || tem.isEmpty()) {
			showComponentNoData(0);
		} else {
			if (isRefrshAllPost) {
				isRefrshAllPost = false;
				allPostsList.clear();
			}
			// Pages add up: after two pages of 12 items the list holds 24.
			allPostsList.addAll(tem);
			allPostsAdapter.notifyDataSetChanged();
			showComponentMore();

		}

	}

}
