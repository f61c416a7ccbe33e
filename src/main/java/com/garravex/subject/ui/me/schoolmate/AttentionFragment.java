/*
 * Shows the AttentionModel entries fetched for the logged-in user id in a pull-to-refresh list. On
 * start it fills the list from a cached JSON response, then always requests fresh data.
 * getAttention builds a UserAPI whose success callback passes each response to deallist. deallist
 * either replaces or extends the shared list, depending on isRefrshPost, and picks the footer
 * state; only a first-page result is written back to the cache. Paging follows the next link kept
 * from the last response and starts from a footer tap, a pull-up or scrolling to the end.
 */
package com.garravex.subject.ui.me.schoolmate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.UserAPI;
import com.garravex.bean.AttentionModel;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.subject.adapter.AttentionAdapter;
import com.garravex.subject.ui.me.HomepageActivity;
import com.garravex.xshuanxinlib.chat.activity.ChatActivity;
import com.garravex.xshuanxinlib.chat.model.ChatMsgModel;
import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;
import com.garravex.xsteachbbs.ui.fragment.BaseRefreshListViewFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/**
 * 关注列表Fragment
 * 
 */
public class AttentionFragment extends BaseRefreshListViewFragment {
	/**
	 * Cache key under which the first page's raw response is stored as JSON and read back by
	 * hasCache on start.
	 */
	private static final String ACACHE_ATTENTION = "acache_attention";
	private static final String TAG = AttentionFragment.class.getName();
	/**
	 * Request codes dispatched by requestData: 0 rebuilds the API and fetches page one, 1 loads
	 * the next page, 2 refreshes from the top.
	 */
	private static final int REQUEST_TYPE_GET_ATTENTION = 0;
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = REQUEST_TYPE_GET_ATTENTION + 1;
	private static final int REQUEST_TYPE_REFRESH_POST = REQUEST_TYPE_GET_ATTENTION + 2;
	private ImageView ivEmptyView;
	private List<AttentionModel> list;
	private AttentionAdapter adapter;
	private UserAPI userAPI;
	/**
	 * When true, the next response handled by deallist clears the list before adding items;
	 * refresh sets it and deallist resets it.
	 */
	private boolean isRefrshPost = false;
	/**
	 * Pagination links from the most recent response; its next link drives loadNextPageData, and a
	 * null link or a missing next means the end was reached.
	 */
	private Link link;
	/**
	 * Read from the isFromMe argument and false when no arguments are passed; decides whether a
	 * tapped user opens a homepage or a chat screen.
	 */
	private boolean isFromMe = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.common_listview, container, false);
		
		FinalActivity.initInjectedView(this, rootView);
		
		if (getArguments() != null) {
			isFromMe = getArguments().getBoolean("isFromMe");
		}
		
		System.out.println("isFromMe    "+isFromMe);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: the list view, adapter and empty view must exist before hasCache, because
		// cached data goes straight into the adapter.
		initHeader();
		initRefreshListView();
		initProgressBar();
		showProgressBar();
		initListView();
		hasCache();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (userAPI != null) {
			// Stops in-flight requests of the current UserAPI instance when the fragment goes
			// away.
			userAPI.cancelRequests();
		}
		
	}
	
	/**
	 * 下拉刷新和上拉加载时调用
	 * 
	 * @param requestType
	 *            请求类型
	 */
	private void requestData(int requestType) {
		// With no network nothing is requested, and the spinner and pull indicator are cleared so
		// the screen does not stay in a loading state.
		if (!NetworkUtil.isNetworkConnected(context)) {
			ToastUtil.show(context, R.string.common_net_off);
			stopRefresh();
			hideProgressBar();
		}
		else {
			switch (requestType) {
				case REQUEST_TYPE_GET_ATTENTION:
					getAttention();
					break;
				case REQUEST_TYPE_LOAD_NEXT_PAGE:
					loadNextPage();
					break;
				case REQUEST_TYPE_REFRESH_POST:
					refreshSelf();
					break;
			}
		}
	}
	
	/**
	 * 是否有缓存,并加载缓存内容
	 */
	private void hasCache() {
		try {
			String cache = acache.getAsString(ACACHE_ATTENTION);
			// Parsing uses a TypeToken so Gson keeps the generic item, link and meta types;
			// isRefrshPost is still false here, so deallist appends to the empty list.
			if (!TextUtils.isEmpty(cache)) {// 有缓存
				
				Gson gson = new Gson();
				BaseResponse<AttentionModel, Link, MetaModel> baseResponse = gson.fromJson(cache,
						new TypeToken<BaseResponse<AttentionModel, Link, MetaModel>>() {
						}.getType());
				
				this.link = baseResponse.get_links();
				deallist(baseResponse);
			}
		}
		catch (Exception e) {
			// A corrupt cache is only logged; the network request below still runs either way.
			LogUtil.e(TAG, "获取缓存数据出错");
			e.printStackTrace();
		}
		LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
		// Set before the request so the first network page replaces the cached items instead of
		// appending to them, and is saved as the new cache.
		isRefrshPost = true;
		getAttention();// 请求加载数据
	}
	
	/**
	 * 检查是否显示emptyView
	 * 
	 * 根据是否有数据决定是否显示占位的空布局
	 */
	private void checkListEmptyStatus() {
		// Only a non-null empty list shows the placeholder; any items hide it and show the list
		// frame again.
		if (list != null && list.isEmpty()) {
			
			int screenHeight = ScreenSizeUtil.getMobileHeight(context);
			int screenWidth = ScreenSizeUtil.getMobileWidth(context);
			
			int empViewHeight = ivEmptyView.getHeight();
			int empViewWidth = ivEmptyView.getWidth();
			
			int listHeight = refreshListView.getHeight();// 总高度
			
			// 水平居中
			int x = (screenWidth - empViewWidth) / 2;
			// 垂直居中
			int y = ((listHeight - empViewHeight) / 2) - ScreenSizeUtil.getStatusBarHeight(context);
			
			// Example: a screen width of 1080 and an empty view width of 300 give x = 390; a list
			// height of 1600, a view height of 400 and a 60 px status bar give y = 600 - 60 = 540.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = y;// 上边距
			params.leftMargin = x;// 左边距
			
			ivEmptyView.setLayoutParams(params);
			
			ivEmptyView.setVisibility(View.VISIBLE);
			componentFrme.setVisibility(View.INVISIBLE);
		}
		else {
			ivEmptyView.setVisibility(View.INVISIBLE);
			componentFrme.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 初始化主体数据ListView
	 */
	private void initListView() {
		ivEmptyView = (ImageView) getView().findViewById(R.id.ivEmptyView);
		ivEmptyView.setImageResource(R.drawable.attention_ic_no_attent);
		
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setFooterDividersEnabled(true);// 显示底部加载区域
		refreshListView.setDivider(null);
		
		initComponentLoad();
		list = new ArrayList<AttentionModel>();
		adapter = new AttentionAdapter(context, list);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row carries the same key_tag_more tag as componentFrme; a match means
				// the footer was tapped, which loads the next page instead of opening a user.
				String isMoreTag = (String) view.getTag(R.string.key_tag_more);
				if (!TextUtils.isEmpty(isMoreTag)) {
					String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
					if (moreTag.equals(isMoreTag)) {
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
						return;
					}
				}
				// Regular rows carry their AttentionModel under key_tag; a row without one only
				// shows a load-failure toast.
				Object o = view.getTag(R.string.key_tag);
				if (o == null) {
					ToastUtil.show(context, R.string.common_load_fail);
				}
				else {
					AttentionModel model = (AttentionModel) o;
					String keyuid = model.getUser().getId() + "";
					if(isFromMe){
						Intent intent = new Intent(context, HomepageActivity.class);
						intent.putExtra("uid", keyuid);
						startActivity(intent);
						startActivityAnimat(context);
					}else{
						
						// Chat type 1 with the tapped user as receiver; the receiver's chat id
						// comes from HuanXinUtils.getUserName applied to the numeric user id.
						ChatMsgModel chatMsgModel = new ChatMsgModel();
						chatMsgModel.setChatType(1);
						chatMsgModel.setReceiveHXUserId(HuanXinUtils.getUserName(new StringBuilder(String.valueOf(model.getUser().getId())).toString()));
						chatMsgModel.setReceiveUserId(new StringBuilder(String.valueOf(model.getUser().getId())).toString());
						chatMsgModel.setReceiveUserName(model.getUser().getUsername());
						chatMsgModel.setReceiveUserAvatar(model.getUser().getAvatar());
						chatMsgModel.setReceiveUserRole(model.getUser().getRole());
						// Sender fields come from saved login preferences; missing values fall
						// back to -1, a failure text or an empty role.
						String sendUserId = new StringBuilder(String.valueOf(PreferencesUtil.getInstance(getActivity()).getValue("loginUserId", -1))).toString();
						String sendUserName = PreferencesUtil.getInstance(getActivity()).getValue("loginUser", "获取失败");
						String sendUserAvatar = PreferencesUtil.getInstance(getActivity()).getValue("loginUserAvtar", "获取失败");
						String sendUserRole = PreferencesUtil.getInstance(getActivity()).getValue("loginUserRoles", "");
						chatMsgModel.setSendUserId(sendUserId);
						chatMsgModel.setSendUserAvatar(sendUserAvatar);
						chatMsgModel.setSendUserName(sendUserName);
						chatMsgModel.setSendUserRole(sendUserRole);
						String uid = HuanXinUtils.getUserName(keyuid);
						
						Intent intent = new Intent(getActivity(),ChatActivity.class);
						intent.putExtra("chatMsg", chatMsgModel);
						intent.putExtra("userId", uid);
						startActivity(intent);
					}
					
				}				
				
				
			}
		});
		// PauseOnScrollListener pauses image loading while scrolling and flinging; the override
		// also loads the next page once scrolling stops with the last row visible, unless a page
		// load is already running.
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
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
	}
	
	/**
	 * 获取关注列表数据
	 */
	private void getAttention() {
		
		// A new UserAPI is created for each full fetch; later loadNextPageData calls reuse this
		// same instance.
		userAPI = new UserAPI(context) {
			@Override
			protected void onFinish() {
				// Runs after both success and failure: clears the loading indicators, allows
				// another next-page load and updates the empty placeholder.
				hideProgressBar();
				stopRefresh();
				isLoadingNextPage = false;
				checkListEmptyStatus();
			}
			
			@Override
			protected void onFailure(int statusCode, String message) {
				
				ToastUtil.show(context, new StringBuilder(String.valueOf(statusCode)).append(" ").append(message)
						.toString());
				// Restores the more footer after a failed request so it shows again as the list's
				// footer state.
				showComponentMore();
			}
			
			@Override
			public void onAttentionSuccess(BaseResponse<AttentionModel, Link, MetaModel> attention) {
				super.onAttentionSuccess(attention);
				// The new link is kept for the next page. Only a first-page response overwrites the
				// cached JSON under ACACHE_ATTENTION.
				link = attention.get_links();
				// Read before deallist, which resets isRefrshPost; reading it afterwards would
				// always give false and the first page would never be cached.
				boolean isFirstPage = isRefrshPost;
				deallist(attention);
				if (isFirstPage) {
					saveCache(attention);
				}
			}
			
		};
		
		refresh();
	}
	
	private void refresh() {
		
		PersistentCookieStore cookie = CommonUtil.getPersistentCookieStore(context);
		// Without a persisted cookie store no request is sent; the loading state is cleared and a
		// failure toast is shown.
		if (cookie == null) {// cookie已过期
			hideProgressBar();
			stopRefresh();
			showComponentMore();
			ToastUtil.show(context, R.string.common_load_data_fail);
		}
		else {
			// Each request sent from here is treated as page one, so its result replaces the list.
			isRefrshPost = true;
			// The logged-in user id is -1 when none is stored; the expand value lists the
			// isUserFollowed and user fields.
			int uid = PreferencesUtil.getInstance(context).getValue("loginUserId", -1);
			String expand = "isUserFollowed,user";
			userAPI.getAttention(uid, expand, null);
		}
		
	}
	
	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// No stored link or no next URL means the last page was reached, so the no-data footer is
		// shown instead of sending a request.
		if (link == null || link.getNext() == null) {
			showComponentNoData(0);
		}
		else {
			userAPI.loadLinks(link.getNext());
		}
	}
	
	@Override
	public void refreshSelfData() {
		super.refreshSelfData();
		refresh();
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh() {
		requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh() {
		requestData(REQUEST_TYPE_REFRESH_POST);
	}
	
	private void deallist(
			BaseResponse<AttentionModel, Link, MetaModel> baseResponse) {
		List<AttentionModel> tem = baseResponse.get_items();
		// Refresh responses replace the list; paged responses append to it.
		if (isRefrshPost) {
			isRefrshPost = false;
			list.clear();
		}
		if (tem == null || tem.isEmpty()) {
			showComponentNoData(0);
		}
		else {
			list.addAll(tem);
			
			// A page of at least 12 items shows the more footer, since more may follow. For
			// example, 12 items show the more footer and 7 items show the no-data footer.
			if (tem.size() >= 12) {
				showComponentMore();
			}
			else {
				showComponentNoData(0);
			}
			
		}
		
		adapter.notifyDataSetChanged();
	}
	/**
	 * 缓存关注列表
	 * 
	 * @param baseResponse
	 */
	private void saveCache(BaseResponse<AttentionModel, Link, MetaModel> baseResponse) {
		// Stores the whole response, links included, so hasCache can restore both the items and
		// the next-page link.
		Gson gson = new Gson();
		acache.put(ACACHE_ATTENTION, gson.toJson(baseResponse));
	}
}
