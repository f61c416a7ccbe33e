/*
 * Shows the logged-in user's video play records in a pull-to-refresh list and opens the video
 * player when a record is tapped. On resume, once a login cookie exists, a VideoPlayAPI is built
 * whose callbacks fill the shared list, store the paging Link and cache the raw response as JSON.
 * Pull-down and self-refresh re-request the first page with isRefrshPost set, so the next success
 * clears the old rows; loadNextPageData follows the link's next URL instead. A tap plays at once
 * on Wi-Fi; otherwise a stored preference decides between playing with a toast and showing a
 * dialog that offers the settings screen. getPlayRecord has to run before any refresh or paging
 * call, since those use videoPlayAPI.
 */
package com.garravex.subject.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.bvideoview.VideoViewPlayingActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garravex.appedu.R;
import com.garravex.sdk.api.VideoPlayAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.VideoPlayRecordFormatModel;
import com.garravex.sdk.api.models.VideoPlayRecordModel;
import com.garravex.subject.adapter.PlayRecordAdapter;
import com.garravex.subject.ui.chat.LoginHintView;
import com.garravex.subject.ui.me.SetActivity;
import com.garravex.subject.utils.NetTypeUtil;
import com.garravex.utils.ThumbUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.subject.widget.XSDialog;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 听课记录
 *
 */
public class PlayRecordActivity extends BaseRefreshListViewActivity {
	/** 保存播放记录 */
	private static final String ACACHE_PLAY_RECORD = "acache_play_record";
	/** 获取播放接口 */
	private static final int REQUEST_TYPE_GET_PLAY_RECORD = 0;
	/** 加载下页数据 */
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;
	/** 刷新数据 */
	private static final int REQUEST_TYPE_REFRESH = 2;
	/** 视频播放功能接口类 */
	private VideoPlayAPI videoPlayAPI;
	/** 列表适配器 */
	private PlayRecordAdapter playRecordAdapter;
	/** 数据列表 */
	private List<VideoPlayRecordModel> list;
	/** 链接，翻页使用 */
	private Link link;
	/** 没有登录提示view */
	private LoginHintView loginHintView;
	/** 判断刷新时是删除数据 */
	private boolean isRefrshPost = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_teacher);

		initProgressBar();
		initHeaderRTV();
		initRefreshListView();
		initListView();
		emptyView = findViewById(R.id.emptyView);

		// Built after setContentView and the base init calls because it attaches to rootView;
		// onResume calls autoShow on it each time.
		loginHintView = new LoginHintView(this, rootView);
		loginHintView.setHintImage(R.drawable.my_cache_no_login);
		loginHintView.setHint("登录后，您就可以在这里");
		loginHintView.setHint2("查看您的播放记录");
	}

	/** 是否是主动初始化，是的话才自己加载数据 */
	private boolean isInit = true;

	@Override
	protected void onResume() {
		super.onResume();

		// The load happens once, and only when a login cookie exists; isInit stays true until
		// then, so a user who logs in later gets the load on the next resume.
		if (CommonUtil.isExistGarravexCookie(this) && isInit) {
			isInit = false;
			showProgressBar();
			getPlayRecord();
		}

		if (loginHintView != null) {
			loginHintView.autoShow();
		}
	}

	@Override
	public void initHeaderRTV() {
		super.initHeaderRTV();
		ivLeftMenu.setVisibility(View.VISIBLE);
		tvRightMenu.setVisibility(View.INVISIBLE);
		tvTitle.setText("播放记录");
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
	}

	/** 初始化listview列表 */
	private void initListView() {
		// Only pull-from-start is enabled; further pages come through loadNextPageData rather than
		// a pull-up gesture.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setFooterDividersEnabled(true);

		initComponentLoad();
		list = new ArrayList<VideoPlayRecordModel>();
		playRecordAdapter = new PlayRecordAdapter(this, list);
		refreshListView.setAdapter(playRecordAdapter);

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The record is read from the row view's tag under key_tag; a row without one
				// shows a load-failure toast instead of playing.
				Object o = view.getTag(R.string.key_tag);
				if (o == null) {
					ToastUtil.show(getApplicationContext(),
							R.string.common_load_fail);
					return;
				}
				VideoPlayRecordModel videoPlayRecordModel = (VideoPlayRecordModel) o;
				// Only the exact net type "wifi" plays at once; every other type goes through
				// showNotWifiHintDialog.
				if (NetTypeUtil.getCurrentNetType(PlayRecordActivity.this)
						.equals("wifi")) {
					playVideo(videoPlayRecordModel);
				} else {
					showNotWifiHintDialog(videoPlayRecordModel);
				}

			}
		});
	}

	/** 不在WIFI下提示 */
	private void showNotWifiHintDialog(
			final VideoPlayRecordModel videoPlayRecordModel) {
		// The key_set_net_play_no_wifi preference defaults to false; when true the video plays
		// after a mobile-network toast, otherwise the dialog only offers to open SetActivity and
		// does not play.
		if (PreferencesUtil.getInstance(this).getValue(
				"key_set_net_play_no_wifi", false)) {
			ToastUtil.show(this, R.string.net_type_mobile_hint);
			playVideo(videoPlayRecordModel);
		} else {
			final XSDialog xsDialog = new XSDialog(this);
			String msg = "你正使用2G/3G/4G网络，继续播放可能产生较多的流量，如你仍需播放可到[设置]你开启";
			xsDialog.setYesText("去设置");
			xsDialog.setMsg(msg);
			xsDialog.setOnClickYesListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					xsDialog.dismiss();
					startActivity(new Intent(PlayRecordActivity.this,
							SetActivity.class));
				}
			});

			xsDialog.setOnClickCancelListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					xsDialog.dismiss();
				}
			});

			xsDialog.show();
		}
	}

	/** 播放视频 */
	private void playVideo(VideoPlayRecordModel videoPlayRecordModel) {
		VideoPlayRecordFormatModel videoPlayRecordFormatModel = videoPlayRecordModel
				.getFormat();

		// Defaults used when the record has no format: course id -1, type 1, position -1, video id
		// 0, empty vid and start time 0.
		int courseId = -1;
		int courseType = 1;
		String courseName = "获取失败";
		int categoryPosition = -1;
		int xsVideoId = 0;
		String vid = "";
		int recordVideoTime = 0;

		if (videoPlayRecordFormatModel != null) {
			// Only the play_time parse below is wrapped in a catch; res_id and period_id are
			// parsed directly.
			courseId = Integer.parseInt(videoPlayRecordModel.getRes_id());
			courseName = videoPlayRecordFormatModel.getPeriodName();
			ThumbUtil.getImagUrlForName(videoPlayRecordFormatModel
					.getImage());
			// Period order is 1-based while the passed position is 0-based, so order 3 gives
			// position 2.
			categoryPosition = videoPlayRecordFormatModel.getPeriodOrder() - 1;
			xsVideoId = Integer.parseInt(videoPlayRecordModel.getPeriod_id());
			vid = XSVideoUtil.getVid(videoPlayRecordFormatModel.getPeriodUrl());

			try {
				// An unparsable play time is logged and leaves recordVideoTime at 0.
				recordVideoTime = Integer.parseInt(videoPlayRecordModel
						.getPlay_time());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The checks run in order and the last true flag wins: a record that is both a course
			// and taped gets type 2, and with no flag set the type stays 1.
			if (videoPlayRecordFormatModel.isGkkCourse()) {
				courseType = 1;
			}
			if (videoPlayRecordFormatModel.isCourse()) {
				courseType = 0;
			}
			if (videoPlayRecordFormatModel.isTaped()) {
				courseType = 2;
			}
		}

		Intent intent = new Intent(this, VideoViewPlayingActivity.class);
		intent.putExtra("key_course_id", courseId);
		intent.putExtra("key_course_type", courseType);
		intent.putExtra("vid", vid);
		intent.putExtra("position", categoryPosition);
		intent.putExtra("videoName", courseName);
		intent.putExtra("hiedBtn", true);
		intent.putExtra("key_play_record_xs_video_id", xsVideoId);
		intent.putExtra("key_play_record_video_time", recordVideoTime);
		startActivity(intent);
		BaseFragment.startActivityAnimat(this);
	}

	/** 请求数据 */
	private void requestData(int requestType) {
		// Without a connection, a toast is shown and both the refresh indicator and the progress
		// bar are stopped so the screen does not stay in a loading state.
		if (!NetworkUtil.isNetworkConnected(this)) {
			ToastUtil.show(getApplicationContext(), R.string.common_net_off);
			stopRefresh();
			hideProgressBar();
		} else {
			switch (requestType) {
			case REQUEST_TYPE_GET_PLAY_RECORD:
				getPlayRecord();
				break;
			case REQUEST_TYPE_LOAD_NEXT_PAGE:
				refresh();
				break;
			case REQUEST_TYPE_REFRESH:
				// Marks the next successful response to replace the list, then calls the base
				// class's refreshSelf.
				isRefrshPost = true;
				refreshSelf();
				break;

			default:
				break;
			}
		}
	}

	/** 刷新信息 */
	private void refresh() {
		// Marks the response as a fresh first page, then asks for the play log; the result comes
		// back through onSuccessVideoPlayRecordList.
		isRefrshPost = true;
		videoPlayAPI.getVideoPlayLog();
	}

	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// A missing next link means the last page was reached, so the no-data footer is shown
		// without a request.
		if (link.getNext() == null) {
			showComponentNoData(0);
			return;
		}
		// isRefrshPost is normally false for this request, so dealList appends the next page to
		// the existing rows.
		videoPlayAPI.loadLinks(link.getNext());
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

	/** 获取播放记录 */
	private void getPlayRecord() {
		// A new API object with callbacks bound to this activity is created on each call; refresh
		// and paging reuse it.
		videoPlayAPI = new VideoPlayAPI(this) {

			@Override
			protected void onFinish() {
				// Resets the progress bar, the refresh indicator and the paging flag, then updates
				// the empty view from the current list.
				hideProgressBar();
				stopRefresh();
				isLoadingNextPage = false;
				showEmptyRecordStatus();
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				ToastUtil.show(getApplicationContext(), statusCode + " " + message);
				showComponentMore();
			}

			@Override
			public void onSuccessVideoPlayRecordList(
					BaseResponse<VideoPlayRecordModel, Link, MetaModel> videoPlayRecordList) {
				super.onSuccessVideoPlayRecordList(videoPlayRecordList);
				// The links are stored before dealList so that paging uses this response's next
				// URL; the whole unfiltered response is then cached.
				link = videoPlayRecordList.get_links();
				dealList(videoPlayRecordList);
				saveCache(videoPlayRecordList);
			}

		};

		refresh();
	}

	/** 显示空记录状态 */
	private void showEmptyRecordStatus() {
		// 没有登录不检查
		if (CommonUtil.isExistGarravexCookie(this)) {
			// For a logged-out user the empty view is left unchanged, leaving room for the login
			// hint.
			if (list.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/** 处理播放记录列表 */
	private void dealList(
			BaseResponse<VideoPlayRecordModel, Link, MetaModel> videoPlayRecordList) {
		List<VideoPlayRecordModel> tem = videoPlayRecordList.get_items();
		// 如果状态是从pulltorefresh进来的，就先清空list再添加元素
		if (isRefrshPost) {
			isRefrshPost = false;
			list.clear();
		}
		// An empty page clears the shown rows when refreshing, then returns with the no-data footer.
		if (tem == null || tem.isEmpty()) {
			playRecordAdapter.notifyDataSetChanged();
			showComponentNoData(0);
			return;
		}
		for (VideoPlayRecordModel item : tem) {
			// Records missing a format, period name or period URL are dropped, so the shown count
			// can be lower than the page size; a page of 10 with 2 lacking URLs adds 8.
			if (item.getFormat() != null
					&& item.getFormat().getPeriodName() != null
					&& item.getFormat().getPeriodUrl() != null) {
				list.add(item);
			}
		}
		playRecordAdapter.notifyDataSetChanged();
		showComponentMore();
	}

	/** 保存缓存 */
	private void saveCache(
			BaseResponse<VideoPlayRecordModel, Link, MetaModel> videoPlayRecordList) {
		Gson gson = new Gson();
		// Each success overwrites the same key, so the cache holds only the latest page.
		acache.put(ACACHE_PLAY_RECORD, gson.toJson(videoPlayRecordList));
	}

	/**
	 * Found in onCreate; it is made visible only for a logged-in user with an empty list.
	 */
	private View emptyView;
}
