/*
 * Shows a paged list of one user's replies, fetched through ThreadControlAPI using the uid passed
 * in the arguments. onActivityCreated builds the list and asks for the first page. Pull-down,
 * pull-up, scrolling to the end and tapping the "more" footer all go through requestData, which
 * checks the network before dispatching. Each successful response replaces link, which
 * loadNextPageData follows to get the next page. isRefrshPost marks that the next result should
 * replace the list instead of being appended, and that first page is also cached as JSON. Touch,
 * scroll and pull events are passed on to an optional OnScrollDirecationListener so a host can
 * react to scroll direction.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.annotation.SuppressLint;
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
import com.garravex.bean.MyReplyModel;
import com.garravex.xsteachbbs.adapter.MyReplyAdapter;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import com.garravex.xsteachbbs.utils.Constants;

/**
 * 我的回复
 */
@SuppressLint("ClickableViewAccessibility")
public class MyReplyFragment extends BaseRefreshListViewFragment {

	/** 用户ID */
	public static final String KEY_UID = "uid";

	private static final String TAG = MyReplyFragment.class.getName();

	/**
	 * The cache key is the class name alone, so one entry is shared no matter which uid is shown.
	 */
	private static final String ACACHE_MY_REPLY = TAG;

	/** 通过网络请求获取回复数据 */
	private static final int REQUEST_TYPE_GET_REPLY = 0;

	/** 上拉加载下一页数据 */
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;

	/** 下拉刷新数据 */
	private static final int REQUEST_TYPE_REFRESH_POST = 2;

	private List<MyReplyModel> postList;

	private ThreadControlAPI threadControlAPI;

	private MyReplyAdapter postAdapter;

	private Link link;

	private OnScrollDirecationListener onScrollDirecationListener;

	private OnLoadListener onLoadListener;

	/**
	 * When true, the next non-empty page handled by dealpostList clears postList before adding
	 * items. It is reset to false after that replacement, or on a failed request.
	 */
	private boolean isRefrshPost = false;

	/** 刷新的链接 */
	private String refreshUrl;

	/**
	 * Minimum vertical travel in pixels between finger down and finger up before onTouch counts
	 * the gesture as a swipe.
	 */
	private int touchSlop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_listview, container, false);
		FinalActivity.initInjectedView(this, view);
		return view;
	}

	/**
	 * True while the first row is visible; the pull listener uses it to treat overscrolling as
	 * reaching the top.
	 */
	private boolean isToTop = false;

	private boolean isToBottom = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// touchSlop must be set before initListView installs the touch listener that compares
		// against it.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initRefreshListView();
		initProgressBar();
		initListView();
		// The first result replaces the list; the list is still empty here, but the flag also
		// decides whether that page is cached.
		isRefrshPost = true;
		/** 获取网络数据 */
		requestData(REQUEST_TYPE_GET_REPLY);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// threadControlAPI is only created in getReply, so it stays null if the device was offline
		// every time a request was attempted.
		if (threadControlAPI != null) {
			threadControlAPI.cancelRequests();
		}
	}

	private void requestData(int requestType) {
		// Offline, no request runs and onFinish never fires, so this branch clears the same
		// indicators and isLoadingNextPage itself; otherwise the next scroll to the end could
		// never retry.
		if (!NetworkUtil.isNetworkConnected(context)) {
			displayToast(R.string.common_net_off);
			stopRefresh();
			hideProgressBar();
			if (onLoadListener != null) {
				onLoadListener.onLoadComplete();
			}
			isLoadingNextPage = false;
		} else {
			switch (requestType) {
			case REQUEST_TYPE_GET_REPLY:
				getReply();
				break;
			case REQUEST_TYPE_LOAD_NEXT_PAGE:
				loadNextPage();
				break;
			case REQUEST_TYPE_REFRESH_POST:
				if (onScrollDirecationListener != null) {
					onScrollDirecationListener.onRefresh();
				}
				refreshSelf();
				break;
			default:
				break;
			}
		}
	}

	@SuppressWarnings("unused")
	private void hasCache() {
		try {
			String cache = acache.getAsString(ACACHE_MY_REPLY);
			if (!TextUtils.isEmpty(cache)) {
				Gson gson = new Gson();
				BaseResponse<MyReplyModel, Link, MetaModel> baseResponse = gson.fromJson(cache,
						new TypeToken<BaseResponse<MyReplyModel, Link, MetaModel>>() {}.getType());
				link = baseResponse.get_links();
				// Cached items are shown first. Execution then falls through to the network
				// request below, so a request is made whether or not a cache existed.
				dealpostList(baseResponse);// 缓存有数据优先显示
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "获取缓存数据出错");
			e.printStackTrace();
		}
		LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
		isRefrshPost = true;
		requestData(REQUEST_TYPE_GET_REPLY);
	};

	private void initListView() {
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setFooterDividersEnabled(true);
		initComponentLoad();
		postList = new ArrayList<MyReplyModel>();
		postAdapter = new MyReplyAdapter(context, postList);
		refreshListView.setAdapter(postAdapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row carries a more-tag equal to the one on componentFrme. Ordinary
				// rows carry their MyReplyModel under key_tag instead.
				String isMoreTag = (String) view.getTag(R.string.key_tag_more);
				if (!TextUtils.isEmpty(isMoreTag)) {
					String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
					if (moreTag.equals(isMoreTag)) {
						/** 加载下一页帖子 */
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
						return;
					}
				}
				Object o = view.getTag(R.string.key_tag);
				if (o == null) {
					displayToast(R.string.common_load_fail);
				} else {
					MyReplyModel myReplyModel = (MyReplyModel) o;
					try {
						// A "topic" reply opens the thread detail at the reply's own id and page.
						// Any other target opens the comment view of the parent post, using
						// post_id and the thread author. Any exception, such as a null target type
						// or thread, is shown as a load-failure toast.
						if (myReplyModel.getTargetType().equals("topic")) {
							PostDetailFragment postDetailFragment = new PostDetailFragment();
							Bundle args = new Bundle();
							args.putInt("threadId", myReplyModel.getThread_id());
							args.putString("title", myReplyModel.getSubject());
							args.putInt("post_id", myReplyModel.getId());
							args.putInt("page", myReplyModel.getTargetPage());
							postDetailFragment.setArguments(args);
							gotoCommonActivity(context, args, FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
						} else {
							PostCommentFragment postCommentFragment = new PostCommentFragment();
							Bundle args = new Bundle();
							args.putInt("threadId", myReplyModel.getThread_id());
							args.putString("title", myReplyModel.getSubject());
							args.putInt("post_id", myReplyModel.getPost_id());
							args.putString("author", myReplyModel.getThread().getAuthor());
							postCommentFragment.setArguments(args);
							gotoCommonActivity(context, args, FragmentFactoryUtil.FRAGMENT_POST_COMMENT);
						}
					} catch (Exception e) {
						e.printStackTrace();
						displayToast(R.string.common_load_fail);
					}
				}
			}
		});
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last adapter position visible. For example,
				// if the count is 13 and the last visible position is 12, the next page is
				// requested unless one is already loading.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1) {
					if (onScrollDirecationListener != null) {
						onScrollDirecationListener.onUP();
					}
					/** 加载下一页帖子 */
					if (!isLoadingNextPage) {
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					isToTop = true;
				} else {
					isToTop = false;
					isToBottom = false;
				}
			};
		});

		pullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				LogUtil.i(TAG, "State:" + state + " mode:" + direction);
				// States and modes are compared by enum name, so a pull from the start, or an
				// overscroll while at the top, both notify isToTop.
				if ((state.name().equals("OVERSCROLLING") && isToTop) || (state.name().equals("PULL_TO_REFRESH") && direction.name().equals("PULL_FROM_START"))) {
					if (onScrollDirecationListener != null) {
						onScrollDirecationListener.isToTop();
					}
				}

				if ((state.name().equals("OVERSCROLLING") && isToBottom) || (state.name().equals("PULL_TO_REFRESH") && direction.name().equals("PULL_FROM_END"))) {
					if (onScrollDirecationListener != null) {
						onScrollDirecationListener.onUP();
					}
				}

			}
		});

		refreshListView.setOnTouchListener(new View.OnTouchListener() {
			// These fields keep the finger-down coordinates between events. Only the Y values
			// decide the direction.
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
					// A positive Y delta means the finger moved down. With touchSlop 24 and a down
					// event at y=100, lifting at y=140 (delta 40) calls onDown, lifting at y=110
					// calls nothing, and lifting at y=60 calls onUP.
					if (newY - oldY > touchSlop) {
						// 向下滑动
						if (onScrollDirecationListener != null) {
							onScrollDirecationListener.onDown();
						}
					} else if (newY - oldY < -touchSlop) {
						// 向上滑动
						if (onScrollDirecationListener != null) {
							onScrollDirecationListener.onUP();
						}
					}
				}
				// Returning false leaves the event to the list, so scrolling and item clicks still
				// work.
				return false;
			}
		});

	};

	public void setOnScrollDircatIon(OnScrollDirecationListener onScrollDirecationListener) {
		this.onScrollDirecationListener = onScrollDirecationListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	private void getReply() {
		// A new API object is made on each call, and its callbacks write into this fragment's
		// fields. onFinish clears the refresh and loading state after either success or failure.
		threadControlAPI = new ThreadControlAPI(context) {
			@Override
			protected void onFinish() {
				stopRefresh();
				if (onLoadListener != null) {
					onLoadListener.onLoadComplete();
				}
				isLoadingNextPage = false;
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				displayToast(new StringBuilder().append(statusCode).append(" ").append(message).toString());
				isRefrshPost = false;
				showComponentMore();
			}

			@Override
			public void onSuccessMyReply(com.garravex.sdk.api.models.BaseResponse<MyReplyModel, Link, MetaModel> myReply) {
				super.onSuccessMyReply(myReply);
				link = myReply.get_links();
				/** 保存首次获取的刷新链接 */
				if (TextUtils.isEmpty(refreshUrl)) {
					refreshUrl = link.getSelf().getHref();
				} else {
					link.getSelf().setHref(refreshUrl);
				}
				// Captured before dealpostList, which clears isRefrshPost, so that only a
				// first-page or refreshed response is cached.
				boolean firstPage = isRefrshPost;
				dealpostList(myReply);
				if (firstPage) {
					saveCache(myReply);
				}
			};
		};
		refresh();
	}

	private void refresh() {
		// The fragment must be created with arguments holding KEY_UID; without a uid no request is
		// sent and all loading state is cleared.
		String uid = getArguments().getString(KEY_UID);
		if (TextUtils.isEmpty(uid)) {
			LogUtil.w(TAG, "getMyReply() uid is null");
			ToastUtil.show(context, R.string.personal_homepage_get_person_detail_fail);
			stopRefresh();
			hideProgressBar();
			if (onLoadListener != null) {
				onLoadListener.onLoadComplete();
			}
			isLoadingNextPage = false;
		} else {
			isRefrshPost = true;
			// Sorts newest first by id. expand asks for the embedded fields that the click handler
			// reads later, such as targetType, targetPage and the thread.
			String sort = "-id,-last_post_dt";
			String expand = "forum,user,role,master,targetType,post,thread,reply,targetPage";
			threadControlAPI.getMyReply(uid, sort, expand);
		}
	}

	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// link is assigned only in onSuccessMyReply; until a first page has loaded, the first page
		// is requested instead. A null next link means there are no more pages.
		if (link == null) {
			getReply();
		} else if (link.getNext() == null) {
			showComponentNoData(0);
		} else {
			threadControlAPI.loadLinks(link.getNext());
		}
	}

	@Override
	public void refreshSelfData() {
		super.refreshSelfData();
		// Before any API object exists, getReply creates one and loads the first page. After that,
		// refresh reuses it and sets isRefrshPost so the list gets replaced.
		if (threadControlAPI == null) {
			getReply();
		} else {
			refresh();
		}
	}

	@Override
	public void onPullUpToRefresh() {
		requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
	}

	@Override
	public void onPullDownToRefresh() {
		requestData(REQUEST_TYPE_REFRESH_POST);
	}

	private void dealpostList(BaseResponse<MyReplyModel, Link, MetaModel> baseResponse) {
		List<MyReplyModel> tem = baseResponse.get_items();
		// An empty page keeps the items already shown and only switches the footer to the no-data
		// state.
		if (tem == null || tem.isEmpty()) {
			showComponentNoData(0);
		} else {
			if (isRefrshPost) {
				isRefrshPost = false;
				postList.clear();
			}
			postList.addAll(tem);
			postAdapter.notifyDataSetChanged();
			// 如果数据大于或者等于12个才能更多
			if (tem.size() >= Constants.COMMON_PAGE_COUNT) {
				showComponentMore();
			} else {
				showComponentNoData(0);
			}
		}
	}

	private void saveCache(BaseResponse<MyReplyModel, Link, MetaModel> baseResponse) {
		// The whole response, links included, is stored so hasCache can parse it back with the
		// same TypeToken.
		Gson gson = new Gson();
		acache.put(ACACHE_MY_REPLY, gson.toJson(baseResponse));
	}

}
