/*
 * Shows the list of users who liked a thread, one page at a time. initDelayed starts the first
 * request through getSupport, which builds the ThreadControlAPI instance whose callbacks set the
 * title count and pass each response to dealSupportList. dealSupportList appends items to
 * supportList, which the adapter also holds, and stores the response's links in link.
 * Pull-to-refresh is disabled, so the next page loads when the "more" footer is tapped or the list
 * stops scrolling at its last row; loadNextPageData and refreshSelfData then reuse the same API
 * instance with those links. requestData checks the network before each request.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.ThreadControlAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.sdk.api.models.MetaSupportModel;
import com.garravex.bean.SupportModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.MainActivity;
import com.garravex.xsteachbbs.adapter.SupportItemAdapter;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import com.garravex.xsteachbbs.utils.Constants;

/**
 * 赞帖列表
 */
public class SupportFragment extends BaseRefreshListViewFragment{
	/**
	 * Tag used for the log lines written in dealSupportList and onFailure.
	 */
	private final String TAG =SupportFragment.class.getSimpleName();
	/**
	 * Request codes that requestData dispatches on.
	 */
	private static final int REQUEST_TYPE_GET_SUPPORT = 0; //获取赞帖
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;//取下一页信息
	private static final int REQUEST_TYPE_REFRESH_POST = 2; //刷新自身
	/**
	 * Created only in getSupport; loadNextPageData and refreshSelfData reuse it, so they depend on
	 * getSupport having run first, and onDestroy cancels its requests.
	 */
	private ThreadControlAPI threadControlAPI;
	/**
	 * The same list object is handed to the adapter, so dealSupportList only has to add to it and
	 * notify; the shown code never clears it.
	 */
	private List<SupportModel> supportList;
	private SupportItemAdapter supportItemAdapter;
	/**
	 * Links from the latest response, replaced on every response; null until the first response
	 * arrives.
	 */
	private Link link;
	@ViewInject(id=R.id.tvPostTitle) TextView tvPostTitle; //标题，也就是主题帖子的标题
	private MainActivity mainActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.support_fragment,
				container, false);
		// Fills the @ViewInject fields such as tvPostTitle from rootView, which must happen before
		// initHeaderBtn sets its text.
		FinalActivity.initInjectedView(this, rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initListView configures pullRefreshListView and refreshListView, so it comes after
		// initRefreshListView.
		initRefreshListView();
		initProgressBar();
		showProgressBar();
		initListView();
		initHeaderBtn();
		// mainActivity is assigned after initHeaderBtn, but the back button reads it only when
		// clicked, so it still sees the value.
		if(getActivity() instanceof MainActivity){
			mainActivity = (MainActivity) getActivity();
		}
	}
	
	@Override
	public void initDelayed() {
		super.initDelayed();
		// Loads the first page.
		requestData(REQUEST_TYPE_GET_SUPPORT);
	}
	
	@Override
	public void initHeaderBtn() {
		super.initHeaderBtn();
		final String title = context.getString(R.string.support_praise);
		tvTitle.setText(title);
		// Requires arguments holding "title"; getArguments() must not be null here.
		tvPostTitle.setText(getArguments().getString("title")); // 主题帖的标题
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		tvRightMenu.setVisibility(View.INVISIBLE);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Inside MainActivity the back button pops the fragment stack; any other host
				// activity is finished.
				if (mainActivity != null) {
					mainActivity.popBackStack();
				} else {
					finish();
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Still null when no request was ever started, for example when the network was off.
		if(threadControlAPI!=null){
			threadControlAPI.cancelRequests();
		}
	}
	
	private void requestData(int requestType) {
		// Offline: no request is sent, and the refresh indicator and progress bar are stopped so
		// the screen does not stay in a loading state.
		if (!NetworkUtil.isNetworkConnected(context)) {
			displayToast(R.string.common_net_off);
			stopRefresh();
			hideProgressBar();
		} else {
			switch (requestType) {
			case REQUEST_TYPE_GET_SUPPORT: //获取赞帖
				getSupport();
				break;
			case REQUEST_TYPE_LOAD_NEXT_PAGE://取下一页信息
				loadNextPage();
				break;
			case REQUEST_TYPE_REFRESH_POST: //刷新自身
				refreshSelf();
				break;
			}	
		}
	}
	
	private void initListView() {
		// Pulling is off; paging happens through the footer tap or the scroll listener below.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 设置刷新方式
		refreshListView.setFooterDividersEnabled(true);// 底部显示分割线
		initComponentLoad(); // 初始化加载更多
		supportList = new ArrayList<SupportModel>();
		supportItemAdapter= new SupportItemAdapter(context, supportList);
		refreshListView.setAdapter(supportItemAdapter);
		refreshListView
				.setSelector(R.drawable.selector_common_listview_item_press); // 设置listview焦点
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row is recognised by a key_tag_more tag equal to the one on
				// componentFrme; tapping it loads the next page instead of opening a profile.
				String isMoreTag = (String) view
						.getTag(R.string.key_tag_more); // 是否有加载更多
				if (!TextUtils.isEmpty(isMoreTag)) {
					String moreTag = (String) componentFrme
							.getTag(R.string.key_tag_more);
					if (moreTag.equals(isMoreTag)) {
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
						return;
					}
				}
				// 点击普通item项
				Object o = view.getTag(R.string.key_tag); 
				// Ordinary rows carry their SupportModel under key_tag, and the tap opens that
				// user's homepage.
				if (o != null) {
					SupportModel supportModel = (SupportModel) o;
					final int uid = supportModel.getUser().getId();
					XSBaseActivity.gotoHomepage(context, uid);
				}
			}
		});
		// Besides pausing image loads during scrolls and flings, it asks for the next page when
		// scrolling stops on the last row, e.g. getCount() 20 and last visible position 19.
		refreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动停止且到达底部时加载下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (refreshListView.getLastVisiblePosition() == refreshListView
							.getCount() - 1) {
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// With no links yet or no next link, the footer goes straight to the no-data state and
		// nothing is requested.
		if(link==null||link.getNext()==null){
			showComponentNoData(2);
		}else{
			threadControlAPI.loadLinks(link.getNext());
		}
	}
	
	@Override
	public void refreshSelfData() {
		super.refreshSelfData();
		// Reloads the current page through its self link.
		threadControlAPI.loadLinks(link.getSelf());
	}
	
	@Override
	public void onPullUpToRefresh() {
		requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
	}

	@Override
	public void onPullDownToRefresh() {
		requestData(REQUEST_TYPE_REFRESH_POST);
	}
	
	private void dealSupportList(BaseResponse<SupportModel, Link, MetaSupportModel> baseResponse){
		LogUtil.i(TAG, "getsupport:"+baseResponse.toString());
		List<SupportModel> tem = baseResponse.get_items();
		// Replacing link here is what moves the next-page link forward after each load.
		link = baseResponse.get_links();
		if(tem==null||tem.isEmpty()){ //无数据
			showComponentNoData(2);
		}else{
			supportList.addAll(tem);
			supportItemAdapter.notifyDataSetChanged();
			// A page shorter than COMMON_PAGE_COUNT is taken as the last one, so the footer shows
			// no-data; a full page shows "more".
			if(tem.size()<Constants.COMMON_PAGE_COUNT){
				showComponentNoData(2);
			}else{
				showComponentMore();
			}
		}
	}
	
	public void getSupport(){
		// Each call builds a new instance and replaces the previous one in the field.
		threadControlAPI =new ThreadControlAPI(context) {
			@Override
			protected void onFinish() {
				hideProgressBar();
			}
			
			@Override
			protected void onFailure(int statusCode, String msg) {
				LogUtil.w(TAG,"getSupport:"+statusCode+" "+msg);
				showComponentNoData(2);
			}
			
			@Override
			public void onSuccessSupport(BaseResponse<SupportModel, Link, MetaSupportModel> baseResponseSupport) {
				super.onSuccessSupport(baseResponseSupport);
				// A positive count turns the title into the count followed by the support_man and
				// support_praise strings; zero keeps the default title.
				final int praise = baseResponseSupport.get_meta().getSupportUpCount();
				if(praise>0){
					final String title = praise+getString(R.string.support_man)+getString(R.string.support_praise);
					tvTitle.setText(title);
				}
				dealSupportList(baseResponseSupport);
			}
		};
		// Thread id comes from the arguments; page 1 ordered by id, and "user,role" is expanded
		// because the click handler reads each item's user id.
		final int id= getArguments().getInt("id"); 
		int page =1;
		Integer type =null;
		Integer q =null;
		String order="id";
		String expand="user,role";
		threadControlAPI.getSupport(id, page, order, type, q, expand);		
	}
	
}
