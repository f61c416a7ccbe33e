/*
 * Lists teachers fetched page by page through UserAPI in a pull-to-refresh list, and opens a
 * teacher's homepage on tap. onCreate builds the views, then getMyTeacher creates the one UserAPI
 * whose callbacks feed dealList and the cache; pull-down, footer taps and scrolling to the bottom
 * all reuse that object. The isRefrshPost flag is set before a refresh request and tells dealList
 * to replace rows rather than append them. The link field keeps the last response's links so the
 * next page can be requested.
 */
package com.garravex.subject.ui.me.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.UserAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.TeacherModel;
import com.garravex.subject.adapter.MyTeacherAdapter;
import com.garravex.subject.ui.BaseRefreshListViewActivity;
import com.garravex.subject.ui.me.HomepageActivity;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyTeacherActivity extends BaseRefreshListViewActivity {

	/**
	 * Backing list for myTeacherAdapter, which was built on this instance; rows are changed in
	 * place and followed by notifyDataSetChanged, so the list itself is never replaced.
	 */
	private List<TeacherModel> list;
	private static final int REQUEST_TYPE_GET_TEACHER = 0;
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;
	private static final int REQUEST_TYPE_REFRESH = 2;
	/**
	 * Key under which saveCache stores each successful response as Gson JSON in acache.
	 */
	private static final String ACACHE_MY_TEACHER = "acache_my_teacher";
	// 下拉刷新
	private boolean isRefrshPost = false;
	/**
	 * Created in getMyTeacher; refresh and loadNextPageData both call it, so neither may run
	 * before onCreate has called getMyTeacher.
	 */
	private UserAPI userAPI;
	/**
	 * Links of the latest successful response; a null link or a null next link means no further
	 * page is requested.
	 */
	private Link link;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_teacher);
		initProgressBar();
		initHeaderRTV();
		initRefreshListView();
		initListView();
		showProgressBar();
		getMyTeacher();
	}

	@Override
	public void initHeaderRTV() {
		super.initHeaderRTV();
		ivLeftMenu.setVisibility(View.VISIBLE);
		tvRightMenu.setVisibility(View.INVISIBLE);
		tvTitle.setText("我的老师");
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
	}


	private MyTeacherAdapter myTeacherAdapter;


	private void initListView() {
		// Only pull-from-start is enabled; further pages come from the footer tap or the scroll
		// listener below.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setFooterDividersEnabled(true);
		initComponentLoad();
		ivMoreLine.setVisibility(View.GONE);

		list = new ArrayList<TeacherModel>();
		myTeacherAdapter = new MyTeacherAdapter(this, list);
		refreshListView.setAdapter(myTeacherAdapter);

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The load-more footer carries the more tag; a match with componentFrme's tag
				// marks a tap on that footer rather than on a teacher row.
				String isMoreTag = (String) view.getTag(R.string.key_tag_more);
				if (!TextUtils.isEmpty(isMoreTag)) {
					// 加载更多信息
					String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
					if (moreTag.equals(isMoreTag)) {
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
						return;
					}
				}
				// 跳转到个人中心
				Object o = view.getTag(R.string.key_tag);
				// Casting a null tag is allowed, so the null check below still covers rows without
				// a TeacherModel; those rows, and teachers without a user, get a load-failure
				// toast.
				TeacherModel teacherModel = (TeacherModel) o;
				if (o != null && teacherModel.getUser() != null) {
					Intent intent = new Intent(MyTeacherActivity.this, HomepageActivity.class);
					// The user id is passed as a string, e.g. id 42 becomes "42".
					intent.putExtra("uid", teacherModel.getUser().getId() + "");
					startActivity(intent);
					BaseFragment.startActivityAnimat(MyTeacherActivity.this);
				} else {
					ToastUtil.show(getApplicationContext(), R.string.common_load_fail);
				}
			}
		});

		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					if (refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1) {
						// 如果不是在请求数据，请求网络
						if (!isLoadingNextPage) {
							// Fires when scrolling stops with the last row visible, e.g. 20 rows
							// give getCount() 20 and a last position of 19; isLoadingNextPage,
							// cleared in onFinish, keeps a second request from starting while one
							// is pending.
							requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * 获取数据信息
	 * 
	 * @param requestType
	 *            请求消息类别
	 */
	private void requestData(int requestType) {
		// 网络是否连接
		if (!NetworkUtil.isNetworkConnected(this)) {
			// No request is sent on this path, so onFinish will not run; the pull indicator and
			// progress bar are stopped here instead.
			ToastUtil.show(getApplicationContext(), R.string.common_net_off);
			stopRefresh();
			hideProgressBar();
		} else {
			switch (requestType) {
			case REQUEST_TYPE_GET_TEACHER:
				// 获取老师信息
				getMyTeacher();
				break;
			case REQUEST_TYPE_LOAD_NEXT_PAGE:
				// 下一页数据
				loadNextPage();
				break;
			case REQUEST_TYPE_REFRESH:
				// 刷新数据
				isRefrshPost = true;
				// The flag is set before refreshSelf so the next dealList replaces the rows.
				refreshSelf();
				break;
			default:
				break;
			}
		}
	}
	/** refresh */
	private void refresh() {
		// Marks the request as a refresh so dealList clears the old rows before adding the new
		// page.
		isRefrshPost = true;
		userAPI.getMyTeacher();
	}

	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// With no next link no request is made and the no-data state is shown instead.
		if (link == null || link.getNext() == null) {
			showComponentNoData(0);
		} else {
			userAPI.loadLinks(link.getNext());
		}
	}

	@Override
	public void refreshSelfData() {
		super.refreshSelfData();
		refresh();
	}

	@Override
	public void onPullDownToRefresh() {
		requestData(REQUEST_TYPE_REFRESH);
	}

	private void getMyTeacher() {
		// Each call replaces userAPI with a new instance; later refreshes and page loads go
		// through these callbacks.
		userAPI = new UserAPI(this) {

			@Override
			protected void onFinish() {
				hideProgressBar();
				stopRefresh();
				// Clearing the flag here lets the bottom-of-list scroll trigger request again once
				// this request has ended.
				isLoadingNextPage = false;
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				ToastUtil.show(getApplicationContext(), statusCode + " " + message);
				isRefrshPost = false;
				showComponentMore();
			}

			@Override
			public void onSuccessMyTeacher(BaseResponse<TeacherModel, Link, MetaModel> myTeacher) {
				super.onSuccessMyTeacher(myTeacher);
				// link is updated before the rows are added, so a following load-more uses this
				// page's next link.
				link = myTeacher.get_links();
				dealList(myTeacher);
				saveCache(myTeacher);
			}
		};
		refresh();
	}

	/**
	 * 处理获得的list数据
	 * 
	 * @param myTeacher 未处理的数据源
	 */
	private void dealList(BaseResponse<TeacherModel, Link, MetaModel> myTeacher) {
		List<TeacherModel> tem = myTeacher.get_items();

		// On an empty page the shown rows stay and isRefrshPost is cleared.
		if (tem == null || tem.isEmpty()) {
			isRefrshPost = false;
			showComponentNoData(0);
		} else {
			if (isRefrshPost) {
				isRefrshPost = false;
				list.clear();
			}
			for (int i = 0; i < tem.size(); i++) {
				TeacherModel teacherModel = tem.get(i);
				// Teachers without a user are dropped; i-- re-checks the index the next item
				// shifted into, e.g. [A without user, B] removes A at 0, then checks B at 0.
				if (teacherModel.getUser() == null) {
					tem.remove(i);
					i--;
				}
			}
			list.addAll(tem);
			myTeacherAdapter.notifyDataSetChanged();
			// The more footer is shown after each non-empty page, whether or not link has a next
			// page.
			showComponentMore();
		}
	}

	private void saveCache(BaseResponse<TeacherModel, Link, MetaModel> myTeacher) {
		Gson gson = new Gson();
		acache.put(MyTeacherActivity.ACACHE_MY_TEACHER, gson.toJson(myTeacher));
	}


}
