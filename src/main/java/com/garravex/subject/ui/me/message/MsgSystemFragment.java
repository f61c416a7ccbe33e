/*
 * Shows the signed-in user's system messages as a paged list that can be pulled to refresh and
 * that opens a detail screen for a tapped message. On start it renders the last response saved in
 * acache, if any, and then always asks for a fresh first page when the network and login cookie
 * are present. `getMsg` creates the `MessageAPI` whose callbacks store the next-page link, render
 * the items and save the cache, so it must run before `loadNextPageData` can reach `messageAPI`.
 * The `isRefrshPost` flag decides whether the next page that arrives replaces the list or is
 * appended to it.
 */
package com.garravex.subject.ui.me.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.MessageAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MessageSystemModel;
import com.garravex.bean.MetaModel;
import com.garravex.bean.ReadedModel;
import com.garravex.subject.adapter.SystemMsgAdapter;
import com.garravex.xsteachbbs.ui.fragment.BaseRefreshListViewFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgSystemFragment extends BaseRefreshListViewFragment {
	private static final String TAG = MsgSystemFragment.class.getName();
	
	/**
	 * acache key under which the latest first-page response is kept as JSON.
	 */
	private static final String ACACHE_MSG_SYSTEM = "acache_msg_system";
	/**
	 * Request kinds dispatched by `requestData`.
	 */
	private static final int REQUEST_TYPE_GET_MSG = 0;
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;
	private static final int REQUEST_TYPE_REFRESH_POST = 2;
	
	
	/**
	 * When true, the next non-empty response clears `msgList` before adding its items.
	 */
	private boolean isRefrshPost = false;
	private MessageAPI messageAPI;
	
	private SystemMsgAdapter systemMsgAdapter;
	private List<MessageSystemModel> msgList;
	/**
	 * Pagination links from the latest response; its next link drives `loadNextPageData`.
	 */
	private Link link;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_listview, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initRefreshListView();
		initProgressBar();
		showProgressBar();
		initListView();
		// Cached items appear at once, and the network request made inside then replaces them.
		hasMsgCache();
	}
	
	/**
	 * Offline, it only gives feedback and stops the refresh and progress indicators, so no request
	 * is sent. The first-page request needs the login cookie; without it the progress bar is
	 * simply hidden.
	 */
	private void requestData(int requestType){
		if (!NetworkUtil.isNetworkConnected(context)) {
			displayToast(R.string.common_net_off);
			stopRefresh();
			hideProgressBar();
			return;
		}
		switch (requestType) {
		case REQUEST_TYPE_GET_MSG:
			if (CommonUtil.isExistGarravexCookie(context)) {
				getMsg();
			}else {
				hideProgressBar();
			}
			break;
		case REQUEST_TYPE_LOAD_NEXT_PAGE:
			loadNextPage();
			break;
		case REQUEST_TYPE_REFRESH_POST:
			// Clears every notification this app has posted before reloading.
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			refreshSelf();
		default:
			break;
		}
	}
	
	
	/**
	 * A missing cache, or one that fails to parse (the exception is caught and logged), still
	 * falls through to the network request. `isRefrshPost` is set so the fresh page replaces any
	 * cached rows instead of duplicating them.
	 */
	private void hasMsgCache() {
		try {
			String cache = acache.getAsString(ACACHE_MSG_SYSTEM);
			if (!TextUtils.isEmpty(cache)) {
				Gson gson = new Gson();
				BaseResponse<MessageSystemModel, Link, MetaModel> baseResponse = gson.fromJson(cache,
						new TypeToken<BaseResponse<MessageSystemModel, Link, MetaModel>>() {}.getType());
				link = baseResponse.get_links();
				dealMsgList(baseResponse);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "获取缓存数据出错");
			e.printStackTrace();
		}
		LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
		isRefrshPost = true;
		requestData(REQUEST_TYPE_GET_MSG);
	}


	@SuppressWarnings("deprecation")
	private void initListView() {
		try {
			refreshListView.setDivider(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setFooterDividersEnabled(false);
		
		initComponentLoad();
		
		msgList = new ArrayList<MessageSystemModel>();
		systemMsgAdapter = new SystemMsgAdapter(context, msgList);
		refreshListView.setAdapter(systemMsgAdapter);
		
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row carries the same "more" tag as `componentFrme`; a tap on it loads
				// the next page instead of opening a message.
				String isMoreTag = (String) view.getTag(R.string.key_tag_more);
				if (!TextUtils.isEmpty(isMoreTag)) {
					String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
					if (moreTag.equals(isMoreTag)) {
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
						return;
					}
				}
				// Rows keep their model under `key_tag`; a row without one cannot be opened.
				Object object = view.getTag(R.string.key_tag);
				if (object == null) {
					displayToast(R.string.common_load_fail);
					return;
				}else {
					MessageSystemModel itemModel = (MessageSystemModel) object;
					// Marks the message read locally (status 1) so the list shows it as read
					// without fetching again.
					if (itemModel.getReaded() == null) {
						ReadedModel readModel = new ReadedModel();
						readModel.setStatus(1);
						itemModel.setReaded(readModel);
					}else {
						itemModel.getReaded().setStatus(1);
					}
					systemMsgAdapter.notifyDataSetChanged();
					
					Intent intent = new Intent(context, MessageSystemDetailActivity.class);
					intent.putExtra("key_msg_id", itemModel.getId());
					startActivity(intent);
					startActivityAnimat(context);
					return;
				}
			}
		});
		
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when scrolling stops with the last row visible, unless a
				// page load is already running.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && refreshListView.getLastVisiblePosition() == refreshListView.getCount()-1) {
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
	
	@SuppressWarnings("unchecked")
	private void getMsg() {
		// A new API object is built on each call, replacing the previous one and its callbacks.
		messageAPI = new MessageAPI(context) {
			@Override
			protected void onFinish() {
				super.onFinish();
				hideProgressBar();
				stopRefresh();
				// Clears the loading flag that guards the scroll-triggered page load.
				isLoadingNextPage = false;
			}
			
			@Override
			protected void onFailure(int statusCode, String message) {
				super.onFailure(statusCode, message);
				displayToast(statusCode+" "+message);
				// Shows the "more" footer again so the user can retry by tapping it.
				showComponentMore();
			}
			
			@Override
			public void onSystemMsgSuccess(BaseResponse<MessageSystemModel, Link, MetaModel> systemMsgbaseResponse) {
				super.onSystemMsgSuccess(systemMsgbaseResponse);
				link = systemMsgbaseResponse.get_links();
				dealMsgList(systemMsgbaseResponse);
				// The whole response, links included, is saved so a later launch also restores the
				// next-page link.
				saveMsgCache(systemMsgbaseResponse);
			}
		};
		refresh();
	}
	private void refresh() {
		PersistentCookieStore cookie = CommonUtil.getPersistentCookieStore(context);
		if (cookie == null) {
			hideProgressBar();
			showComponentMore();
			displayToast(R.string.common_load_data_fail);
			return;
		}
		// Makes the first-page response replace the current list.
		isRefrshPost=true;
		String expand = "readed";
		messageAPI.getSystemMessage(expand);
	}
	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// With no next link, no request is made and the list is marked as having no more data.
		if (link == null || link.getNext() == null) {
			showComponentNoData(REQUEST_TYPE_LOAD_NEXT_PAGE);
		}else {
			messageAPI.loadLinks(link.getNext());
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
	private void dealMsgList(BaseResponse<MessageSystemModel, Link, MetaModel> baseResponse){
		List<MessageSystemModel> tem = baseResponse.get_items();
		
		// An empty page leaves the list unchanged, and `isRefrshPost` stays set for the next
		// response.
		if (tem == null || tem.isEmpty()) {
			showComponentNoData(REQUEST_TYPE_LOAD_NEXT_PAGE);
			return;
		}else {
			if (isRefrshPost) {
				isRefrshPost = false;
				msgList.clear();
			}
			msgList.addAll(tem);
			systemMsgAdapter.notifyDataSetChanged();
			// Twelve or more items suggest another page may exist: a page of 12 shows the "more"
			// footer, while a page of 7 shows the no-data footer.
			if (tem.size()>=12) {
				showComponentMore();
			}else {
				showComponentNoData(REQUEST_TYPE_LOAD_NEXT_PAGE);
			}
		}
	}
	
	private void saveMsgCache(BaseResponse<MessageSystemModel, Link, MetaModel> baseResponse){
		Gson gson = new Gson();
		acache.put(ACACHE_MSG_SYSTEM, gson.toJson(baseResponse));
	}
	
}
