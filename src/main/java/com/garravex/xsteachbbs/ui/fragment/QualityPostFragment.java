/*
 * Shows a pull-to-refresh list of threads fetched through ThreadControlAPI. It first fills the
 * list from a JSON copy of the last first-page response kept in acache, then replaces that with a
 * fresh network page. initDelayed sets up the list and its listeners before reading the cache, so
 * dealQualityPostList has a list and an adapter to fill. Later pages follow the server's next link
 * held in link, and isRefrshPost decides whether an incoming page replaces qualityPostsList or
 * adds to it. Pull and touch gestures are also passed to an OnScrollDirecationListener so the host
 * can react to scroll direction.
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

public class QualityPostFragment extends BaseRefreshListViewFragment {

	/**
	 *   <b>精华贴</b> <br/> 
	 */
	private static final String TAG = QualityPostFragment.class.getName();
	/**
	 * Request codes that requestData dispatches; any other value does nothing there.
	 */
	private static final int REQUEST_TYPE_QUALITY_POSTS_LIST=0;
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE=1;
	private static final int REQUEST_TYPE_REFRESH_POST=2;
	/**
	 * acache key under which the serialized first-page response is stored and read back.
	 */
	private static final String ACACHE_QUALITY_POST="qualityPostCache";
	/**
	 * getThread creates this anew; loadNextPageData and refreshSelfData reuse it, so getThread
	 * must have run before either is called.
	 */
	private ThreadControlAPI getThreadApi ;
	/**
	 * Links from the latest response, whether cached or from the network; its next link drives
	 * paging.
	 */
	private Link link;
	private MainActivity mainActivity;
	private List<ThreadItemModel>qualityPostsList;
	private CommonPostsListAdapter qualityPostsAdapter;
	/**
	 * When true, the next non-empty page clears qualityPostsList before adding its items, and
	 * dealQualityPostList then resets it to false.
	 */
	private boolean isRefrshPost=false;
	/**
	 * 滚动主界面显示
	 */
	private OnScrollDirecationListener onScrollDirecationListener;
	private OnLoadListener onLoadListener;
	private int touchSlop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_post_list_fragment_stackoverfloerror, container, false);
		LogUtil.i(TAG, "onCreateView");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.i(TAG, "onActivityCreated");
		// Minimum finger travel in pixels before the touch listener counts a gesture as an upward
		// swipe.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initRefreshListView();
		initProgressBar();
		showProgressBar();
		// The hosting activity must be a MainActivity or this cast throws ClassCastException; item
		// clicks use it to push the detail fragment.
		mainActivity=(MainActivity) this.getActivity();
	}
	
	@Override
	public void initDelayed() {
		super.initDelayed();
		// The list and adapter are created first because the cache read below feeds items straight
		// into them.
		initListView();
		hasQualityPostCache();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getThreadApi != null) {
			// getThreadApi is null if no request was ever started.
			getThreadApi.cancelRequests();
		}
	}
	
	/**
	 * 加载数据
	 * @param requestType
	 */
	private void requestData(int requestType) {
		switch (requestType) {
		case REQUEST_TYPE_QUALITY_POSTS_LIST:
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
	
	
	
	private void hasQualityPostCache(){
		try {
			String cache=acache.getAsString(ACACHE_QUALITY_POST);
			if(!TextUtils.isEmpty(cache)){
				Gson gson=new Gson();
				 // The TypeToken keeps the generic item, link and meta types so Gson can rebuild
				 // them; malformed JSON lands in the catch below and is only logged.
				 BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse = gson.fromJson(cache, new TypeToken<BaseResponse<ThreadItemModel, Link, MetaModel>>(){}.getType());
				 link=baseResponse.get_links();
				 // isRefrshPost is still false here, so the cached items are appended to the empty
				 // list.
				 dealQualityPostList(baseResponse);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "获取缓存数据出错");
			e.printStackTrace();
		}
		
		LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
		

		// This runs whether or not the cache loaded; setting the flag makes the network page
		// replace the cached items instead of adding to them.
		isRefrshPost=true;
		requestData(REQUEST_TYPE_QUALITY_POSTS_LIST);
	}
	
	
	private void initListView() {
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		//为了能显示listview的分割线，在头部添加分割线
		refreshListView.setHeaderDividersEnabled(true);
		refreshListView.setFooterDividersEnabled(true);
		
		// 初始化ListView加载更多组件
		initComponentLoad();
		
		qualityPostsList=new ArrayList<ThreadItemModel>();
		qualityPostsAdapter=new CommonPostsListAdapter(context, qualityPostsList, true);
		refreshListView.setAdapter(qualityPostsAdapter);

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断点击的是不是『加载更多』
				String isMoreTag=(String) view.getTag(R.string.key_tag_more);
				if(!TextUtils.isEmpty(isMoreTag)){
					String moreTag=(String)componentFrme.getTag(R.string.key_tag_more);
					if(moreTag.equals(isMoreTag)){
						// 加载下一页
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
						return;
					}
				}
				
				// 按正常item item打开详情
				Object o=view.getTag(R.string.key_tag);
				if(o!=null){
					ThreadItemModel itemModel=(ThreadItemModel) o;
					PostDetailFragment postDetailFragment = new PostDetailFragment();
					Bundle args=new Bundle();
					args.putInt("threadId", itemModel.getId());
					args.putString("title", itemModel.getSubject());
					postDetailFragment.setArguments(args);
					mainActivity.switchContentAddToBackStack(postDetailFragment, PostDetailFragment.class.getSimpleName());
				}
				
			}
		});
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With 20 rows, getCount() - 1 is 19, so this fires only when row 19 is visible
				// once scrolling stops; isLoadingNextPage blocks a second request while one is
				// pending.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  
	                    && refreshListView.getLastVisiblePosition() == refreshListView  
	                            .getCount() - 1) {  
	                //滚动到底部 
	                if (isLoadingNextPage == false) {  

	                    requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);   
	                } 
	            }
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			}
			
		});
		
		pullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Tells the listener set through setOnScrollDircatIon that the user is pulling
				// down from the top, so it must be set before any pull.
				if(direction.name().equals("PULL_FROM_START")){
					onScrollDirecationListener.onDown();
				}
				
			}
		});
		refreshListView.setOnTouchListener(new View.OnTouchListener() {
			int oldY =0;
			int newY =0;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action=event.getAction();
		        if(action == MotionEvent.ACTION_DOWN){
		        	oldY = (int) event.getY();
		        }else if(action == MotionEvent.ACTION_UP){
		        	newY = (int) event.getY();
		            // A negative difference means the finger moved up; for example, down at 500
		            // and up at 470 gives -30, which counts when touchSlop is below 30.
		            if((newY-oldY)<-touchSlop){
		            	if(onScrollDirecationListener != null){
		            		onScrollDirecationListener.onUP();
		            	}
		            }
		        }
				// Returning false leaves the event to the ListView, so scrolling and clicks still
				// work.
				return false;
			}
		});
		
	}

	/**
	 * 滚动监听
	 * @param onScrollDirecationListener
	 */
	public void setOnScrollDircatIon(OnScrollDirecationListener onScrollDirecationListener){
		this.onScrollDirecationListener = onScrollDirecationListener;
	}
	
	
	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	private void getThread(){
		// These callbacks serve every request made with this instance: the first page, refreshes
		// and next-link loads.
		getThreadApi=new ThreadControlAPI(context){
			@Override
			protected void onFinish() {
				// Runs after success or failure; it clears the refresh spinner, the progress bar
				// and the loading flag, and notifies any OnLoadListener.
				stopRefresh();
				hideProgressBar();
				isLoadingNextPage=false;
				if(onLoadListener != null){
					
					onLoadListener.onLoadComplete();
				}
			}
			@Override
			public void onSuccess(
					BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
				super.onSuccess(baseResponse);
				
				link=baseResponse.get_links();
				// Read before dealQualityPostList clears the flag, so only first-page responses
				// are written to the cache.
				boolean firstPage=isRefrshPost;
				dealQualityPostList(baseResponse);
				// 缓存精华贴列表
				if(firstPage){
					saveQualityPostCache(baseResponse);
				}
			}
			@Override
			protected void onFailure(int statusCode, String message) {
				ToastUtil.showLoadError(mContext, statusCode, message);
				// Clears the flag so a later successful next-page load appends to the list instead
				// of replacing it.
				isRefrshPost=false;
				showComponentMore();
			}
			
		
		};
		refresh();
	}
	
	
	/**
	 * 	<b>刷新</b> 刷新数据内部调用 <br/> 
	 */
	private void refresh(){
		isRefrshPost=true;
		String sort="-last_post_dt,-id";
		String expand="forum,user,role,master,thumbPreviewImages,previewImages";
		// Always requests page 1 with Constants.COMMON_PAGE_COUNT items, the given sort order and
		// the related objects named in expand.
		getThreadApi.get(null, sort, 1, Constants.COMMON_PAGE_COUNT, expand, null, true);
		
	}
	
	
	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// A missing link or a null next link means there is no next page, so the footer shows no more data.
		if(link == null || link.getNext() == null){
			showComponentNoData(0);
		}else{
			// Follows the server-supplied next link instead of computing a page number; its
			// response arrives in the same onSuccess.
			getThreadApi.loadLinks(link.getNext());
		}
		
	}
	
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
	
	private void dealQualityPostList(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse){
		List<ThreadItemModel> tem=baseResponse.get_items();
		
		// An empty or missing item list leaves the current rows in place and switches the footer
		// to no-data.
		if(tem!=null && !tem.isEmpty()){
			if(isRefrshPost){
				isRefrshPost=false;
				qualityPostsList.clear();
			}
			
			qualityPostsList.addAll(tem);
			qualityPostsAdapter.notifyDataSetChanged();
			showComponentMore();
		}else{
			showComponentNoData(0);
		}
	}
	
	private void saveQualityPostCache(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse){
		 Gson gson=new Gson();
		 // Serializes the whole response, links included, so restoring the cache also restores
		 // link for paging.
		 acache.put(ACACHE_QUALITY_POST, gson.toJson(baseResponse));
	}
	
}
