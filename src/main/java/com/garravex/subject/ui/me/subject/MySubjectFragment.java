/*
 * Lists the courses the user has enrolled in, using the same cache-then-network flow as the
 * collect list. hasCache shows any cached JSON response, then getSubject builds a SubjectAPI whose
 * success callback keeps the paging links, merges items through deallist and re-caches the
 * response; refresh requests page 1 of 12. Unlike the collect list, refresh itself creates the API
 * object when none exists, and deallist notifies the adapter after clearing as well as after
 * adding.
 */
package com.garravex.subject.ui.me.subject;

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
import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.MySubjectModel;
import com.garravex.subject.adapter.MySubjectAdapter;
import com.garravex.subject.ui.SubjectDetailActivity;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.ui.fragment.BaseRefreshListViewFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

public class MySubjectFragment extends BaseRefreshListViewFragment {
	
	private static final String TAG = MySubjectFragment.class.getName();
	/**
	 * Cache key for the last live response, stored as JSON in acache.
	 */
	private static final String ACACHE_MY_SUBJECT = "acache_my_subject";
	private static final int REQUEST_TYPE_GET_SUBJECT = 0;
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;
	private static final int REQUEST_TYPE_REFRESH_POST = 2;
	private MySubjectAdapter mySubjectAdapter;
	private List<MySubjectModel> list;
	private SubjectAPI subjectAPI;
	/**
	 * Makes the next deallist call clear the list before adding, so a first load or a refresh
	 * replaces rows.
	 */
	private boolean isRefrshPost = false;
	/**
	 * Paging links of the newest response; null, or a null next link, marks the last page.
	 */
	private Link link;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.common_listview, container, false);
		FinalActivity.initInjectedView(this, rootView);
		return rootView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
		if(subjectAPI != null){
			subjectAPI.cancelRequests();
		}
	}
	
	private void requestData(int requestType) {
		// Offline: nothing is requested and both loading indicators are stopped.
		if(!NetworkUtil.isNetworkConnected(context)){
			ToastUtil.show(context, R.string.common_net_off);
			stopRefresh();
			hideProgressBar();
		}else{
			switch(requestType){
			case REQUEST_TYPE_GET_SUBJECT:
				getSubject();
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
	
	private void hasCache(){
		try {
			// Cached rows appear first; a parse error is only logged, and the network load below
			// always runs.
			String cache = acache.getAsString(ACACHE_MY_SUBJECT);
			if(!TextUtils.isEmpty(cache)){
				//有缓存数据
				Gson gson = new Gson();
				BaseResponse<MySubjectModel, Link, MetaModel> baseResponse = gson.fromJson(cache, new TypeToken<BaseResponse<MySubjectModel, Link, MetaModel>>() {}.getType());
				link = baseResponse.get_links();
				deallist(baseResponse);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "获取缓存数据出错");
			e.printStackTrace();
		}
		LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
		// Cached rows went in while the flag was false, so it is raised here so that the live
		// result replaces them.
		isRefrshPost = true;
		requestData(REQUEST_TYPE_GET_SUBJECT);
	}
	
	private void initListView(){
		// Pull-down only; more pages come from the footer tap or from scrolling to the end.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setFooterDividersEnabled(true);
		initComponentLoad();
		list = new ArrayList<MySubjectModel>();
		mySubjectAdapter = new MySubjectAdapter(context, list);
		refreshListView.setAdapter(mySubjectAdapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row matches the key_tag_more tag on componentFrme and loads the next
				// page rather than opening a course.
				String isMoreTag = (String) view.getTag(R.string.key_tag_more);
				if(!TextUtils.isEmpty(isMoreTag)){
					String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
					if(moreTag.equals(isMoreTag)){
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
						return;
					}
				}
				// A row with no model under key_tag shows a failure toast; otherwise id, cover and
				// name come straight from the model.
				Object o = view.getTag(R.string.key_tag);
				if(o == null){
					ToastUtil.show(context, R.string.common_load_fail);
					return;
				}
				MySubjectModel itemModel = (MySubjectModel) o;
				Intent intent = new Intent(context, SubjectDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("key_course_id", itemModel.getId());
				// Request type 0 here, where the collect list passes 1.
				intent.putExtra("key_request_type", 0);
				intent.putExtra("key_cover_image", itemModel.getCover_url());
				intent.putExtra("key_cover_name", itemModel.getName());
				context.startActivity(intent);
				XSBaseActivity.startActivityAnimat(context);
			}
		});
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//获取最后一个Item的位置
				if(scrollState == SCROLL_STATE_IDLE){
					// Stopping at the last row, footer included, starts the next page unless one
					// is already loading; onFinish clears that guard.
					if (refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1 && !isLoadingNextPage) {
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	private void getSubject() {
		// The field keeps only the newest API object, which onDestroy cancels.
		subjectAPI = new SubjectAPI(context) {
			
			@Override
			protected void onFinish() {
				hideProgressBar();
				stopRefresh();
				isLoadingNextPage = false;
			}
			
			@Override
			protected void onFailure(int statusCode, String error) {
				ToastUtil.show(context, statusCode+" "+error);
				showComponentMore();
			}
			
			@Override
			public void onMySubjectSuccess(
					BaseResponse<MySubjectModel, Link, MetaModel> baseResponse) {
				super.onMySubjectSuccess(baseResponse);
				link = baseResponse.get_links();
				deallist(baseResponse);
				// Only live responses are written to the cache.
				saveMsgCache(baseResponse);
			}
		};
		refresh();
	}
	
	private void refresh(){
		PersistentCookieStore cookie = CommonUtil.getPersistentCookieStore(context);
		// A null cookie store counts as signed out, so no request is sent.
		if(cookie == null){
			//用户未登录
			hideProgressBar();
			showComponentMore();
			ToastUtil.show(context, R.string.common_load_data_fail);
		}else if(subjectAPI == null){
			getSubject();
		}else{
			isRefrshPost = true;
			// Always page 1 with 12 items; deallist compares against the same 12.
			subjectAPI.getMySubject(1, 12, null);
		}
	}
	
	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		//如果为最后一页，则不需要请求网络
		if(link == null || link.getNext() == null){
			showComponentNoData(0);
		}else{
			// Follows the server's next URL, so paging continues from the last loaded page.
			subjectAPI.loadLinks(link.getNext());
		}
	}
	
	@Override
	public void refreshSelfData() {
		super.refreshSelfData();
		// The null-API case is handled inside refresh, so no check is needed here.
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
	
	private void deallist(BaseResponse<MySubjectModel, Link, MetaModel> baseResponse){
		List<MySubjectModel> tem = baseResponse.get_items();
		// A refresh clears the list even when no items arrived, so an empty refresh removes the
		// old rows and clears the flag.
		if(isRefrshPost){
			isRefrshPost = false;
			list.clear();
			mySubjectAdapter.notifyDataSetChanged();
		}
		if(tem != null && !tem.isEmpty()){
			list.addAll(tem);
			// Notified here too, so both the cleared and the refilled states reach the adapter.
			mySubjectAdapter.notifyDataSetChanged();
			// Example: 12 items keep the 'more' footer since another page may exist; 5 items, or
			// none below, show the no-data footer.
			if(tem.size() >= 12){
				showComponentMore();
			}else{
				showComponentNoData(0);
			}
		}else{
			showComponentNoData(0);
		}
	}
	
	private void saveMsgCache(BaseResponse<MySubjectModel, Link, MetaModel> baseResponse){
		//save cache
		Gson gson = new Gson();
		// The full response, links included, is stored so hasCache can restore the next-page link
		// as well.
		acache.put(ACACHE_MY_SUBJECT, gson.toJson(baseResponse));
	}
}
