/*
 * Base activity for screens built on a pull-to-refresh list, either plain or pinned-header, with
 * an optional footer that shows load-more state. A subclass calls one of the init methods after
 * setting its layout. That call binds the list, keeps its inner ListView and installs a refresh
 * listener. A pull goes through an AsyncTask whose background step does nothing, so the subclass
 * callback runs later from onPostExecute on the main thread. Subclasses load data in
 * refreshSelfData and loadNextPageData, reached through refreshSelf and loadNextPage, which catch
 * failures and show a no-data footer; stopRefresh ends the spinner after one second, optionally
 * with a toast.
 */
package com.garravex.subject.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.utils.LogUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;

/**
 * 有PullToRefreshListView的Activity基类<br>
 * 使用方法：<br>
 * <p>
 * protected void onCreate(Bundle savedInstanceState) {<br>
 * super.onCreate(savedInstanceState);<br>
 * ...<br>
 * initRefreshListView();<br>
 * }<br>
 * public void onPullDownToRefresh() {<br>
 * refreshSelf();<br>
 * }<br>
 */
public abstract class BaseRefreshListViewActivity extends XSBaseActivity {

	private final String TAG = BaseRefreshListViewActivity.class.getName();

	// ===========================================================
	// 常量
	// ===========================================================
	/**
	 * 没有数据时的样式:通用样式
	 */
	public static final int NO_DATA_TYPE_COMMON = 0;
	/**
	 * 没有数据时的样式:信息中心帖子
	 */
	public static final int NO_DATA_TYPE_MSG_POST = 1;
	/**
	 * 没有数据时的样式:支持的帖子
	 */
	public static final int NO_DATA_TYPE_SUPPORT_POST = 2;
	/**
	 * 没有数据时的样式:帖子详情的帖子
	 */
	public static final int NO_DATA_TYPE_POST_DETAIL_POST = 3;
	/**
	 * 没有数据时的样式:帖子详情的回复
	 */
	public static final int NO_DATA_TYPE_POST_DETAIL_REPLY = 4;
	/**
	 * 没有数据时的样式:私信
	 */
	public static final int NO_DATA_TYPE_PRIVATE_LETTER = 5;
	/**
	 * Direction codes tell GetDataTask which subclass callback to run once it completes.
	 */
	private final int DIRECTION_TOP = 0;
	private final int DIRECTION_BOTTOM = 1;

	// ===========================================================
	// 成员变量
	// ===========================================================
	/** 上下拉刷新 */
	public PullToRefreshListView pullRefreshListView;
	/** 上下滑动固定view */
	public PullToRefreshPinnedListView pullToRefreshPinnedListView;
	/** 底部加载组件 */
	public RelativeLayout componentFrme;
	/** 刷新方向 */
	private int refreshDirection = DIRECTION_TOP;
	/** 底部加载更多分隔线 */
	public ImageView ivMoreLine;
	/** 底部加载更多进度条 */
	public ProgressBar pbComponentLoad;
	/** 底部加载更多文本提示 */
	public TextView tvHintComponentLoad;

	/** 主要的listview */
	public ListView refreshListView;

	/** 是否正在加载下一页 */
	public boolean isLoadingNextPage = false;

	// ===========================================================
	// 全局方法
	// ===========================================================

	/**
	 * 初始化刷新结控件
	 */
	public void initRefreshPinnedListView() {
		// Only one of the two list kinds can be bound; a later init call of either kind just logs
		// a warning, which lets stopRefresh tell which list to complete.
		if (pullRefreshListView == null && pullToRefreshPinnedListView == null) {
			pullToRefreshPinnedListView = (PullToRefreshPinnedListView) findViewById(R.id.pullToRefreshPinnedListView);
			setDefaultListViewConfig(pullToRefreshPinnedListView);
		} else {
			LogUtil.w(TAG, "已经实例化了 pullRefreshListView");
		}
	}

	/**
	 * 初始化刷新结控件
	 */
	public void initRefreshListView() {
		if (pullToRefreshPinnedListView == null && pullRefreshListView == null) {
			pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
			setDefaultListViewConfig(pullRefreshListView);
		} else {
			LogUtil.w(TAG, "已经实例化了 pullToRefreshPinnedListView");
		}

	}

	/**
	 * 
	 * 设置listview默认配置
	 * 
	 * @param refresh
	 */
	private void setDefaultListViewConfig(
			PullToRefreshAdapterViewBase<ListView> refresh) {
		// Lists keep scrolling during a refresh, over-scrolling does not start one, and
		// PULL_FROM_START allows only pulling down from the top.
		refresh.setScrollingWhileRefreshingEnabled(true);
		refresh.setPullToRefreshOverScrollEnabled(false);
		refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refresh.setShowIndicator(false);
		// The inner ListView is kept for initComponentLoad() and setScrollLoadImage, so both need
		// an init call first.
		refreshListView = refresh.getRefreshableView();
		refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down stores DIRECTION_BOTTOM, which GetDataTask maps back to
				// onPullDownToRefresh; the pairing is by value, not by name, so change both sides
				// together.
				refreshDirection = DIRECTION_BOTTOM;
				// The header label is the refresh-time string followed by TimeUtil's month-and-day
				// text, a space and its hour-and-minute text.
				String label = new StringBuilder().append(getResources().getString(R.string.refresh_listview_time))
				.append(TimeUtil.getMonthAndDay()).append(" ").append(TimeUtil.getHourAndMinute()).toString();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshDirection = DIRECTION_TOP;
				String label = new StringBuilder().append(getResources().getString(R.string.refresh_listview_time))
						.append(TimeUtil.getMonthAndDay()).append(" ").append(TimeUtil.getHourAndMinute()).toString();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTask().execute();
			}
		});
	}

	/**
	 * 
	 * 上拉加载子类继承实现
	 */
	public void onPullUpToRefresh() {
	};

	/**
	 * 
	 * 异步任务结束后按刷新方向回调
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// No background work is done; the task only defers the callback to onPostExecute on
			// the main thread.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// The field is read at completion time, so if a newer pull has changed the direction,
			// that newer direction decides the callback.
			if (refreshDirection == DIRECTION_TOP) {
				onPullUpToRefresh();
			} else if (refreshDirection == DIRECTION_BOTTOM) {
				onPullDownToRefresh();
			}
		}

	}

	/**
	 * 
	 * 停止刷新
	 */
	public void stopRefresh() {
		// A no-argument Handler binds to the calling thread's Looper, so this must be called from
		// a Looper thread, normally the main one; completion waits 1000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Only the one bound list is completed; if neither or both are set, nothing
				// happens.
				if (pullToRefreshPinnedListView == null
						&& pullRefreshListView != null) {
					pullRefreshListView.onRefreshComplete();
				} else if (pullToRefreshPinnedListView != null
						&& pullRefreshListView == null) {
					pullToRefreshPinnedListView.onRefreshComplete();
				}
			}
		}, 1000);
	}

	/**
	 * 停止刷新并提示信息
	 * 
	 * @param msg
	 */
	public void stopRefresh(int msg) {
		// Resolves the string resource id and delegates to the String overload.
		String content = getString(msg);
		stopRefresh(content);
	}

	/**
	 * 停止刷新并提示信息
	 * 
	 * @param msg
	 */
	public void stopRefresh(final String msg) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (pullToRefreshPinnedListView == null
						&& pullRefreshListView != null) {
					pullRefreshListView.onRefreshComplete();
				} else if (pullToRefreshPinnedListView != null
						&& pullRefreshListView == null) {
					pullToRefreshPinnedListView.onRefreshComplete();
				}
				// The toast shows even when no list was bound.
				ToastUtil.show(getApplicationContext(), msg);
			}
		}, 1000);
	}

	/**
	 * 
	 * 下拉刷新的时候实现
	 */
	public abstract void onPullDownToRefresh();

	// ===========================================================
	// 底部加载更多
	// ===========================================================
	/**
	 * 
	 * 初始化默认加载更多
	 */
	@SuppressLint("InflateParams")
	public void initComponentLoad() {
		// Requires refreshListView to be set by an init call first; the progress bar and hint
		// start hidden until one of the show methods runs.
		componentFrme = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.component_listview_load, null);
		ivMoreLine = (ImageView) componentFrme.findViewById(R.id.ivMoreLine);
		pbComponentLoad = (ProgressBar) componentFrme
				.findViewById(R.id.pbComponentLoad);
		tvHintComponentLoad = (TextView) componentFrme
				.findViewById(R.id.tvHitComponentLoad);

		pbComponentLoad.setVisibility(View.GONE);
		tvHintComponentLoad.setVisibility(View.GONE);
		// Each call replaces the footer fields and adds one more footer, so a second call leaves
		// two footers and the show methods then update only the newest.
		componentFrme.setTag(R.string.key_tag_more, "isMore");
		refreshListView.addFooterView(componentFrme);
	}

	/**
	 * 初始化默认加载更多
	 * 
	 * @param listView
	 */
	public void initComponentLoad(ListView listView) {
		// Same as the no-argument version, but attaches the footer to the given list instead of
		// refreshListView.
		componentFrme = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.component_listview_load, null);
		ivMoreLine = (ImageView) componentFrme.findViewById(R.id.ivMoreLine);
		pbComponentLoad = (ProgressBar) componentFrme
				.findViewById(R.id.pbComponentLoad);
		tvHintComponentLoad = (TextView) componentFrme
				.findViewById(R.id.tvHitComponentLoad);

		pbComponentLoad.setVisibility(View.GONE);
		tvHintComponentLoad.setVisibility(View.GONE);
		componentFrme.setTag(R.string.key_tag_more, "isMore");
		listView.addFooterView(componentFrme);
	}

	/**
	 * 
	 * 显示更多
	 */
	public void showComponentMore() {
		// If the footer was never initialized, the NullPointerException is caught here and printed
		// instead of crashing; the other show methods behave the same way.
		try {
			pbComponentLoad.setVisibility(View.GONE);
			tvHintComponentLoad.setVisibility(View.VISIBLE);
			tvHintComponentLoad.setText(R.string.common_more);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 显示没有数据
	 */
	public void showComponentNoData(int type) {
		try {
			String msg;
			// NO_DATA_TYPE_POST_DETAIL_REPLY, NO_DATA_TYPE_COMMON and any unknown value fall to
			// the generic message; for example, type 4 shows common_no_new_data.
			switch (type) {
			case NO_DATA_TYPE_MSG_POST:
				msg = getString(R.string.common_no_new_data_msg);
				break;
			case NO_DATA_TYPE_SUPPORT_POST:
				msg = getString(R.string.common_no_new_data_support);
				break;
			case NO_DATA_TYPE_POST_DETAIL_POST:
				msg = getString(R.string.common_no_new_data_post_detail_post);
				break;
			case NO_DATA_TYPE_PRIVATE_LETTER:
				msg = getString(R.string.common_no_new_data_private_letter);
				break;
			default:
				msg = getString(R.string.common_no_new_data);
				break;
			}
			pbComponentLoad.setVisibility(View.GONE);
			tvHintComponentLoad.setVisibility(View.VISIBLE);
			tvHintComponentLoad.setText(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 显示加载
	 */
	public void showComponentLoad() {
		try {
			pbComponentLoad.setVisibility(View.VISIBLE);
			tvHintComponentLoad.setVisibility(View.VISIBLE);
			tvHintComponentLoad.setText(R.string.common_loading);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 加载下一页<br>
	 * 请在需要加载下一页的方法里面调用
	 */
	public synchronized void loadNextPage() {
		// After a successful load the flag stays true; only the failure path below clears it.
		showComponentLoad();
		isLoadingNextPage = true;
		// Data loading starts 500 ms after the footer switches to its loading state.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					loadNextPageData();
				} catch (Exception e) {
					LogUtil.w(TAG, "加载数据失败");
					isLoadingNextPage = false;
					showComponentNoData(NO_DATA_TYPE_COMMON);
					e.printStackTrace();
				}
			}
		}, 500);
	}

	/**
	 * 
	 * 加载下一页数据<br>
	 * 子类继承实现
	 */
	public void loadNextPageData() {
	}

	// ===========================================================
	// 刷新方法
	// ===========================================================
	/**
	 * 
	 * 刷新self
	 */
	public void refreshSelf() {
		try {
			// On failure the generic no-data footer appears and the spinner stops; after a
			// successful call nothing here stops the spinner.
			refreshSelfData();
		} catch (Exception e) {
			LogUtil.w(TAG, "加载数据失败");
			showComponentNoData(NO_DATA_TYPE_COMMON);
			stopRefresh();
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 刷新数据<br>
	 * 子类继承实现
	 */
	public void refreshSelfData() {
	}

	// ===========================================================
	// image事件
	// ===========================================================
	/**
	 * 滑动监听事件：滑动时按设置暂停加载图片
	 * 
	 * @param pauseOnScroll
	 *            滑动暂停无法加载图片
	 * @param pauseOnFling
	 *            滑动暂停无法加载图片
	 */
	public void setScrollLoadImage(boolean pauseOnScroll, boolean pauseOnFling) {
		// Replaces any scroll listener already set on the list; PauseOnScrollListener pauses the
		// image loader while scrolling or flinging, as the two flags choose.
		refreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
	}
}
