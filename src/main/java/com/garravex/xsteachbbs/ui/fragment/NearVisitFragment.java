/*
 * Shows the visitors who recently came to a user's homepage, with a date heading row placed before
 * each new day of visits. onActivityCreated builds the list through initListView and then calls
 * requestData. getNearVisit creates a UserAPI whose success callback saves the paging link and
 * passes the items to dealpostList, which groups them by day. isRefrshPost is shared state: it is
 * set before a first-page request, and the next non-empty response clears the list and resets it.
 * The scroll, pull and touch listeners report gestures to an optional OnScrollDirecationListener
 * and ask for the next page at the bottom.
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
import com.garravex.sdk.api.UserAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.sdk.api.models.homepage.NearVisitModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.adapter.NearVisitAdapter;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import com.garravex.xsteachbbs.utils.Constants;

/** 到访人 */
@SuppressLint("ClickableViewAccessibility")
public class NearVisitFragment extends BaseRefreshListViewFragment {
	/** 判断刷新帖子列表 */
	private boolean isRefrshPost = false;
	/** 请求类型，1、获取附近访问 */
	private static final int REQUEST_TYPE_GET_NEAR_VISIT = 0;
	/** 分页加载下一页的post */
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;
	/** 刷新帖子，不需要获取meta信息 */
	private static final int REQUEST_TYPE_REFRESH_POST = 2;
	/** 访问人的Uid */
	public static final String KEY_UID = "uid";
	/**
	 * Holds both date heading rows (type 1) and visitor rows (type 0), and the adapter reads it
	 * directly, so every change must be followed by notifyDataSetChanged.
	 */
	private List<NearVisitModel> postList;
	/**
	 * Paging links from the latest response; while it is still null, loadNextPageData starts a
	 * first-page request instead of following a next link.
	 */
	private Link link;
	/**
	 * Created only in getNearVisit; refresh and loadNextPageData call it directly, so
	 * refreshSelfData checks it for null first.
	 */
	private UserAPI userAPI;

	private NearVisitAdapter postAdapter;
	private OnScrollDirecationListener onScrollDirecationListener;
	private OnLoadListener onLoadListener;
	private static final String TAG = NearVisitFragment.class.getName();
	private static final String ACACHE_NEAR_VISIT = TAG;
	/** 判断是否在listview顶部 */
	private boolean isToTop = false;
	/** 判断是否在listview底部 */
	private boolean isToBottom = false;
	/**
	 * Date of the most recent heading row; it starts as the current time, so the first visit gets
	 * a heading whether or not it is from today.
	 */
	private String lastTitle = TimeUtil.getDateTimeFromSystem();
	/** 控件滑动时最小滑动边界值 */
	private int touchSlop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.near_visit_fragment, container, false);
		FinalActivity.initInjectedView(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Minimum vertical travel, in pixels, that the touch listener treats as a real swipe.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initRefreshPinnedListView();
		initProgressBar();
		initListView();
		// Marks the first response as a replacement, so dealpostList clears the list before adding
		// rows.
		isRefrshPost = true;
		requestData(REQUEST_TYPE_GET_NEAR_VISIT);
	}

	private void requestData(int requestType) {
		// With no connection no request is sent, but every loading indicator is reset, so a later
		// scroll or pull can try again.
		if (!NetworkUtil.isNetworkConnected(context)) {
			displayToast(R.string.common_net_off);
			stopRefresh();
			hideProgressBar();
			if (onLoadListener != null) {
				onLoadListener.onLoadComplete();
			}
			// Clearing the inherited paging flag lets the bottom-of-list scroll listener request a
			// page again.
			isLoadingNextPage = false;
		} else {
			switch (requestType) {
			case REQUEST_TYPE_GET_NEAR_VISIT:
				getNearVisit();
				break;
			case REQUEST_TYPE_LOAD_NEXT_PAGE:
				loadNextPage();
				break;
			case REQUEST_TYPE_REFRESH_POST:
				refreshSelf();
				if (onScrollDirecationListener != null) {
					onScrollDirecationListener.onRefresh();
				}
				break;
			default:
				break;
			}
		}
	}

	/** 判断是否有缓存 */
	@SuppressWarnings("unused")
	private void hasCache() {
		// Cached JSON is parsed and shown if present, and a parse error is only logged; in every
		// case the method then goes on to a network request.
		try {
			String cache = acache.getAsString(ACACHE_NEAR_VISIT);
			if (!TextUtils.isEmpty(cache)) {
				Gson gson = new Gson();
				BaseResponse<NearVisitModel, Link, MetaModel> baseResponse = gson.fromJson(cache,
						new TypeToken<BaseResponse<NearVisitModel, Link, MetaModel>>() {
						}.getType());
				link = baseResponse.get_links();
				dealpostList(baseResponse);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "获取缓存数据出错");
			e.printStackTrace();
		}
		LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
		isRefrshPost = true;
		requestData(REQUEST_TYPE_GET_NEAR_VISIT);
	}

	/** 初始化页面控件 */
	private void initListView() {
		pullToRefreshPinnedListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setFooterDividersEnabled(true);
		initComponentLoad();

		postList = new ArrayList<NearVisitModel>();
		// The stored login id (default -1) becomes a string so it can be compared with the uid
		// argument; for example, "42" and a stored 42 match, and the adapter then draws the
		// viewer's own homepage.
		String uid = getArguments().getString(KEY_UID);
		String loginId = PreferencesUtil.getInstance(context).getValue("loginUserId", -1) + "";
		boolean isMeHomePage = false;
		if (loginId.equals(uid)) {
			isMeHomePage = true;
		}
		postAdapter = new NearVisitAdapter(context, postList, isMeHomePage);
		refreshListView.setAdapter(postAdapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The load-more footer row carries the same key_tag_more tag as componentFrme;
				// tapping it loads the next page instead of opening a homepage.
				String isMoreTag = (String) view.getTag(R.string.key_tag_more);
				if (!TextUtils.isEmpty(isMoreTag)) {
					String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
					if (moreTag.equals(isMoreTag)) {
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
						return;
					}
				}

				// Each row view carries its NearVisitModel under key_tag, and the visitor's id
				// comes from visitorInfo, which refresh asks the server to expand.
				Object o = view.getTag(R.string.key_tag);
				if (o != null) {
					NearVisitModel nearVisitModel = (NearVisitModel) o;
					// 1 为日期标题项，不跳转
					if (nearVisitModel.getType() != 1) {
						int uid = nearVisitModel.getVisitorInfo().getId();
						XSBaseActivity.gotoHomepage(context, uid);
					}
				}
			}
		});
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the last row visible, the listener reports onUP and
				// asks for the next page unless one is already loading.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE // 静止状态
						&& refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1) {
					if (onScrollDirecationListener != null) {
						onScrollDirecationListener.onUP();
					}
					if (!isLoadingNextPage) {
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// isToTop is true only while the first row is visible, so the pull listener can
				// tell an overscroll at the top from one elsewhere.
				if (firstVisibleItem == 0) {
					isToTop = true;
				} else {
					isToTop = false;
					isToBottom = false;
				}
			}
		});
		pullToRefreshPinnedListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				LogUtil.i(TAG, "State:" + state + " mode:" + direction);
				// Enum values are compared by name: an overscroll at the top or a pull from the
				// start reports isToTop, and a pull from the end reports onUP.
				if ((state.name().equals("OVERSCROLLING") && isToTop)
						|| (state.name().equals("PULL_TO_REFRESH") && direction.name().equals("PULL_FROM_START"))) {
					if (onScrollDirecationListener != null) {
						onScrollDirecationListener.isToTop();
					}
				}
				if ((state.name().equals("OVERSCROLLING") && isToBottom)
						|| (state.name().equals("PULL_TO_REFRESH") && direction.name().equals("PULL_FROM_END"))) {
					if (onScrollDirecationListener != null) {
						onScrollDirecationListener.onUP();
					}
				}
			}
		});
		refreshListView.setOnTouchListener(new View.OnTouchListener() {
			int oldX = 0, newX = 0, oldY = 0, newY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					oldX = (int) event.getX();
					oldY = (int) event.getY();
				} else if (action == MotionEvent.ACTION_UP) {
					newX = (int) event.getX();
					newY = (int) event.getY();
					// Only the vertical change between down and up counts; with touchSlop 24 and a
					// down at y=100, an up at 150 (+50) gives onDown, an up at 60 (-40) gives
					// onUP, and anything within ±24 gives neither.
					if (newY - oldY > touchSlop) {
						if (onScrollDirecationListener != null) {
							onScrollDirecationListener.onDown();
						}
					} else if (newY - oldY < -touchSlop) {
						if (onScrollDirecationListener != null) {
							onScrollDirecationListener.onUP();
						}
					}
				}
				// Returning false leaves the event to the ListView, so scrolling and item clicks
				// still work.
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

	/** 得到最近访客 */
	private void getNearVisit() {
		// A new UserAPI with these callbacks replaces the previous one on each call, and refresh
		// then sends the first-page request through it.
		userAPI = new UserAPI(context) {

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
				displayToast(statusCode + " " + message);
				// Clearing the flag keeps a later response from wiping the list, and showing the
				// more footer gives the user a row to tap to retry.
				isRefrshPost = false;
				showComponentMore();
			}

			@Override
			public void onSuccess(BaseResponse<NearVisitModel, Link, MetaModel> nearVisitModel) {
				super.onSuccess(nearVisitModel);
				// The link is stored before the list is processed, so the next page follows this
				// response.
				link = nearVisitModel.get_links();
				dealpostList(nearVisitModel);
			}
		};

		refresh();
	}

	/** 刷新数据 */
	private void refresh() {

		String uid = getArguments().getString(KEY_UID);
		// With no uid no request is sent, and the indicators are reset the same way as in the
		// offline path.
		if (TextUtils.isEmpty(uid)) {
			LogUtil.w(TAG, "getMyPost() uid is null");
			ToastUtil.show(context, R.string.personal_homepage_get_person_detail_fail);
			stopRefresh();
			hideProgressBar();
			if (onLoadListener != null) {
				onLoadListener.onLoadComplete();
			}
			isLoadingNextPage = false;
		} else {
			isRefrshPost = true;
			// Newest visit first, with ties broken by descending id; dealTitleAndContent relies on
			// this order to add only one heading per day.
			String sort = "-visited_dt,-id";
			String expand = "visitorInfo";
			userAPI.getNearVisit(uid, sort, expand);
		}

	}

	/** 分页加载下一页数据 */
	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// No link means nothing has loaded yet, so a fresh first request is made; a link with no
		// next page shows the no-data footer.
		if (link == null) {
			getNearVisit();
		} else if (link.getNext() == null) {
			showComponentNoData(0);
		} else {
			userAPI.loadLinks(link.getNext());
		}
	}

	/** 刷新数据 */
	@Override
	public void refreshSelfData() {
		super.refreshSelfData();
		if (userAPI == null) {
			getNearVisit();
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

	/** 处理post列表 */
	private void dealpostList(BaseResponse<NearVisitModel, Link, MetaModel> baseResponse) {
		List<NearVisitModel> tem = baseResponse.get_items();
		// An empty response shows the no-data footer and leaves the current rows and isRefrshPost
		// as they are.
		if (tem == null || tem.isEmpty()) {
			showComponentNoData(0);
		} else {
			if (isRefrshPost) {
				isRefrshPost = false;
				postList.clear();
				// lastTitle is reset along with the list, so day grouping starts again from the
				// current time.
				lastTitle = TimeUtil.getDateTimeFromSystem();
			}
			// 处理title和content
			dealTitleAndContent(tem);
			postAdapter.notifyDataSetChanged();
			// A full page (at least COMMON_PAGE_COUNT items) suggests more may follow and shows
			// the more footer; a shorter page shows the no-data footer.
			if (tem.size() >= Constants.COMMON_PAGE_COUNT) {
				showComponentMore();
			} else {
				showComponentNoData(0);
			}
		}
	}

	/** 处理title和content，type 1 为日期标题，0 为访客内容 */
	private void dealTitleAndContent(List<NearVisitModel> tem) {
		// Example: with lastTitle today, an empty list and visits A (today), B (today), C
		// (yesterday), the result is [heading today, A, B, heading yesterday, C] and lastTitle
		// becomes yesterday; a later page that starts with yesterday's visits adds them under the
		// existing heading.
		for (NearVisitModel nearVisitModel : tem) {
			String dateTime = TimeUtil.timeStampToDate(nearVisitModel.getVisited_dt());
			if (TimeUtil.isSameDay(dateTime, lastTitle)) {
				// 处理以今天开始
				if (postList.isEmpty()) {
					NearVisitModel title = new NearVisitModel();
					title.setVisited_dt(nearVisitModel.getVisited_dt());
					title.setType(1);
					postList.add(title);
				}
				nearVisitModel.setType(0);
				postList.add(nearVisitModel);
			} else {
				NearVisitModel title = new NearVisitModel();
				title.setVisited_dt(nearVisitModel.getVisited_dt());
				title.setType(1);
				postList.add(title);
				nearVisitModel.setType(0);
				postList.add(nearVisitModel);
				lastTitle = TimeUtil.timeStampToDate(nearVisitModel.getVisited_dt());
			}
		}

	}

	/** 保存最近访客缓存 */
	@SuppressWarnings("unused")
	private void saveCache(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
		Gson gson = new Gson();
		// Serialized under the same key that hasCache reads.
		acache.put(ACACHE_NEAR_VISIT, gson.toJson(baseResponse));
	}

}
