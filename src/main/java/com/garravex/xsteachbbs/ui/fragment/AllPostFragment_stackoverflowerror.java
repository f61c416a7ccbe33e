/*
 * Shows a paged list of all forum threads, newest by last post first, and shows a cached first
 * page before the network answers. On start, hasAllPostCache restores the cached JSON, then calls
 * getThread in every case; getThread builds the ThreadControlAPI and requests page 1. The
 * isRefrshAllPost flag ties these steps together. It is set before a first-page request, and the
 * next non-empty response then clears the list, replaces it and is written back to the cache.
 * Later pages follow the server's next link and are appended. Scrolling to the end, pull events
 * and touch gestures also drive paging and notify the outer listeners.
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
import com.garravex.xsteachbbs.adapter.CommonPostsListAdapter;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.xsteachbbs.widget.RecommendViewPager;

import java.util.ArrayList;
import java.util.List;
import com.garravex.xsteachbbs.utils.Constants;

/**
 * 全部帖
 */
public class AllPostFragment_stackoverflowerror extends BaseRefreshListViewFragment {

	private static final String TAG = AllPostFragment_stackoverflowerror.class.getName();
	
	/**
	 * Created in getThread and reused by refresh and loadNextPageData, so getThread has to run
	 * before any paging call. Its requests are cancelled in onDestroy.
	 */
	private ThreadControlAPI getThreadApi;
	
	/**
	 * True while the next non-empty response should replace the list instead of being appended to
	 * it.
	 */
	private boolean isRefrshAllPost = false;
	
	private int touchSlop;//判断上滑的最小距离
	
	private RecommendViewPager recommendViewPager;
	
	private Link allPostLink;
	private CommonPostsListAdapter allPostsAdapter;
	private List<ThreadItemModel> allPostsList;
	
	private OnScrollDirecationListener onScrollDirecationListener;
	private OnLoadListener onLoadListener;
	
	private static final int REQUEST_TYPE_ALL_POSTS_LIST = 0;
	private static final int REQUEST_TYPE_LOAD_ALL_POST_NEXT = 1;
	private static final int REQUEST_TYPE_REFRESH_ALL_POST = 2;
	private static final int REQUEST_TYPE_THREAD_RECOMMEND = 3;
	/**
	 * 缓存key
	 */
	private static final String ACACHE_ALL_POST = "allPostCache";
	/**
	 * 缓存推荐
	 */
	private static final String ACACHE_RECOMMEND = "recommendCache";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View view = inflater.inflate(
				R.layout.common_post_list_fragment_stackoverfloerror, container, false);
		 LogUtil.i(TAG, "onCreateView");
		 return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initRefreshListView();
		initProgressBar();
		showProgressBar();
		initListView();
		hasAllPostCache();
	}
	
	@Override
	public void initDelayed() {
		super.initDelayed();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != getThreadApi) {
			getThreadApi.cancelRequests();
		}
	}
	
	/**
	 * 分页
	 * @param requestType
	 */
	private void requestData(int requestType) {
		switch (requestType) {
		case REQUEST_TYPE_REFRESH_ALL_POST:
			refreshSelf();
			break;
		case REQUEST_TYPE_ALL_POSTS_LIST:
			getThread();
			break;
		case REQUEST_TYPE_LOAD_ALL_POST_NEXT:
			loadNextPage();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 检测全部回复是否有缓存
	 */
	private void hasAllPostCache(){
		// The cached text is parsed with the same generic BaseResponse type used for network
		// responses. Any parse failure is only logged, and the network request below still runs.
		try {
			String cache = acache.getAsString(ACACHE_ALL_POST);
			if (!TextUtils.isEmpty(cache)) {
				Gson gson = new Gson();
				BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse = gson.fromJson(cache, 
						new TypeToken<BaseResponse<ThreadItemModel, Link, MetaModel>>() {}.getType());
				allPostLink = baseResponse.get_links();
				dealAllPostList(baseResponse);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "获取缓存数据出错");
			e.printStackTrace();
		}
		LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
		// Runs whether or not the cache was used, and the flag is set so that the fresh page 1
		// replaces the cached rows. Example: 20 cached items are appended to the empty list; a
		// 20-item response then clears them and shows the new 20.
		isRefrshAllPost = true;
		requestData(REQUEST_TYPE_ALL_POSTS_LIST);
	}
	
	private void initListView(){
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshListView.setFooterDividersEnabled(true);
		initComponentLoad();
		allPostsList = new ArrayList<ThreadItemModel>();
		allPostsAdapter = new CommonPostsListAdapter(context, allPostsList,true);
		refreshListView.setAdapter(allPostsAdapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer "more" row is recognised by matching its tag against componentFrme's
				// tag. A match loads the next page instead of opening a thread.
				String isMoreTag = (String) view.getTag(R.string.key_tag_more);
				if (!TextUtils.isEmpty(isMoreTag)) {
					String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
					if (moreTag.equals(isMoreTag)) {
						requestData(REQUEST_TYPE_LOAD_ALL_POST_NEXT);
						return;
					}
				}
				// Ordinary rows carry their ThreadItemModel under key_tag. Its id and subject go
				// to the detail page through gotoCommonActivity.
				Object o = view.getTag(R.string.key_tag);
				if(null != o){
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
		
		//列表滚动到底加载下一页
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true) {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page is requested only when scrolling stops with the last row visible
				// and no page load is already running. isLoadingNextPage is reset in onFinish.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && refreshListView.getLastVisiblePosition() == (
						refreshListView.getCount() - 1) && !isLoadingNextPage) {
					requestData(REQUEST_TYPE_LOAD_ALL_POST_NEXT);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		pullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// A pull from the top tells the outer listener through onDown; the direction is
				// compared by its enum name.
				if (direction.name().equals("PULL_FROM_START")) {
					onScrollDirecationListener.onDown();
				}
			}
		});
		
		//listview滑动监听，上滑时通知onUP
		refreshListView.setOnTouchListener(new View.OnTouchListener() {
			int oldY = 0;
			int newY = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if(action == MotionEvent.ACTION_DOWN){
					oldY = (int)event.getY();
				}else if(action == MotionEvent.ACTION_UP){
					newY = (int)event.getY();
					if((newY - oldY) < -touchSlop){//单位像素
						if(onScrollDirecationListener != null){
							onScrollDirecationListener.onUP();
						}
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
	
	/**
	 * 获取帖子
	 */
	private void getThread(){
		getThreadApi = new ThreadControlAPI(context) {
			@Override
			protected void onFinish() {
				stopRefresh();
				hideProgressBar();
				isLoadingNextPage = false;
				if(null != onLoadListener){
					onLoadListener.onLoadComplete();
				}
			}
			@Override
			public void onSuccess(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
				super.onSuccess(baseResponse);
				LogUtil.i(TAG, "allPostTest:"+baseResponse.toString());
				allPostLink = baseResponse.get_links();
				// The flag is read before dealAllPostList clears it, so it still tells whether
				// this response answered a first-page request.
				boolean firstPage = isRefrshAllPost;
				dealAllPostList(baseResponse);
				// Only a first page overwrites the cache, not next pages loaded through loadLinks.
				if (firstPage) {
					saveAllPostCache(baseResponse);
				}
			}
			@Override
			protected void onFailure(int statusCode, String message) {
				ToastUtil.showLoadError(mContext, statusCode, message);
				// Clearing the flag means a later next-page response is appended instead of wiping
				// the list.
				isRefrshAllPost = false;
				showComponentMore();
			}
		};
		refresh();
	}
	
	/**
	 * 请求第一页帖子
	 */
	private void refresh() {
		isRefrshAllPost = true;
		// Sorts by last post time, then by id, both descending; expand asks for the related
		// objects of each item.
		String sort = "-last_post_dt,-id";
		String expand = "forum,user,role,master,thumbPreviewImages,previewImages";
		// Always requests page 1 with Constants.COMMON_PAGE_COUNT items.
		getThreadApi.get(null, sort, 1, Constants.COMMON_PAGE_COUNT,  expand, null, false);
	}
	
	
	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// Three cases. With no response yet, paging starts over at page 1. With no next link, the
		// end has been reached and the no-data footer shows. Otherwise the server's next link is
		// followed.
		if (allPostLink == null) {
			refresh();
		}else if (allPostLink.getNext()==null) {
			showComponentNoData(0);
		}else {
			getThreadApi.loadLinks(allPostLink.getNext());
		}
	}
	
	@Override
	public void refreshSelfData() {
		super.refreshSelfData();
		refresh();
		requestData(REQUEST_TYPE_THREAD_RECOMMEND);
	}
	
	@Override
	public void onPullUpToRefresh() {
		requestData(REQUEST_TYPE_LOAD_ALL_POST_NEXT);
	}
	
	@Override
	public void onPullDownToRefresh() {
		requestData(REQUEST_TYPE_REFRESH_ALL_POST);
	}
	
	/**
	 * 处理全部帖子
	 * @param baseResponse
	 */
	private void dealAllPostList(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse){
		List<ThreadItemModel> tem = baseResponse.get_items();
		// A missing or empty item list shows the no-data footer and leaves the current rows and
		// the flag as they are.
		if(tem != null && !tem.isEmpty()){
			if(isRefrshAllPost){
				isRefrshAllPost = false;
				allPostsList.clear();
			}
			allPostsList.addAll(tem);
			allPostsAdapter.notifyDataSetChanged();
			showComponentMore();
		}else {
			showComponentNoData(0);
		}
	}
	
	/**
	 * 缓存全部帖子数据
	 * @param baseResponse
	 */
	private void saveAllPostCache(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse){
		// The whole response is stored, links included, so a restored cache also restores
		// allPostLink for paging.
		Gson gson = new Gson();
		acache.put(ACACHE_ALL_POST, gson.toJson(baseResponse));
	}
	
}
