/*
 * Shows the unfinished video caches as an expandable list of course groups and their download
 * items, and lets the user pause, resume or retry items one by one or all at once, or tick items
 * for deletion in edit mode. onActivityCreated binds the views, takes the download service from
 * the hosting MyCacheActivity, builds the adapter through setProgressUI and attaches a per-item
 * download listener through addListener; onResume repeats those two steps. Each item's listener
 * pushes progress into its visible row and rebuilds the list on success or failure. Selection
 * state is shared between deleteItems, isEdit and the activity's edit callbacks, and every resume
 * request first passes checkAndshowNoWifiHint.
 */
package com.garravex.subject.ui.me;

import android.content.Intent;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.garravex.appedu.R;
import com.garravex.subject.adapter.CacheExpandableAdapter;
import com.garravex.subject.impl.MyCacheEditListener;
import com.garravex.subject.model.DownloadItemModel;
import com.garravex.subject.service.DownloadCacheService;
import com.garravex.subject.ui.SubjectDetailActivity;
import com.garravex.subject.utils.NetTypeUtil;
import com.garravex.subject.widget.XSDialog;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载中的学科视频，节点
 */
public class MyCacheDownloadingFragment extends BaseFragment {

	private static final String TAG = MyCacheDownloadingFragment.class.getSimpleName();

	private ExpandableListView expandableListView;

	private CacheExpandableAdapter cacheAdapter;

	private DownloadCacheService mDownloadCacheService;

	private View mainview;

	private MyCacheActivity mCacheActivity;

	private Button startAllButton;

	private Button pauseAllButton;

	/**
	 * Latest scroll state from the list; updateProgress only touches rows while this is
	 * SCROLL_STATE_IDLE, so rows are not redrawn mid-scroll.
	 */
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	/**
	 * Items ticked for deletion in edit mode; filled by child clicks or select-all, emptied on
	 * leaving edit mode or deselecting all, and handed to the activity's deleteCache.
	 */
	private List<DownloadItemModel> deleteItems = new ArrayList<DownloadItemModel>();

	private ImageView ivNoCache;

	/**
	 * Mirrors the activity's edit state; while true, setNoCacheView leaves downloading_all_Layout
	 * as edit mode set it, so the start/pause-all bar stays hidden.
	 */
	private boolean isEdit = false;

	private View downloading_all_Layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainview = inflater.inflate(R.layout.cache_downloading_fragment, container, false);
		return mainview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ivNoCache = (ImageView) mainview.findViewById(R.id.ivNoCache);
		expandableListView = (ExpandableListView) mainview
				.findViewById(R.id.expandableListView);
		startAllButton = (Button) mainview.findViewById(R.id.startAllButton);
		pauseAllButton = (Button) mainview.findViewById(R.id.pauseAllButton);
		downloading_all_Layout = mainview.findViewById(R.id.downloading_all_Layout);

		// The host must be a MyCacheActivity; the download service comes from it and may be null,
		// which the later uses check.
		mCacheActivity = (MyCacheActivity) getActivity();
		expandableListView.setGroupIndicator(null);

		mDownloadCacheService = mCacheActivity.getDownloadCacheService();

		// setNoCacheView runs again one second later through a Handler on this thread, so the
		// empty image reflects the download list as it stands then, besides the call inside
		// setProgressUI.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				//显示空白视图
				setNoCacheView();
			}
		}, 1000);
		// Builds cacheAdapter, which the edit, select and click handlers below call into.
		setProgressUI();
		addListener();
		mCacheActivity.addOnCacheEditListener(new MyCacheEditListener() {
			@Override
			public void edit(Object target, boolean isEdit) {
				// The activity's edit callbacks carry a target; the identity check makes this
				// fragment react only to calls aimed at itself.
				if (target == MyCacheDownloadingFragment.this) {
					MyCacheDownloadingFragment.this.isEdit = isEdit;
					cacheAdapter.edit(isEdit);
					// Leaving edit mode unticks everything and empties deleteItems, then
					// setNoCacheView brings back the bottom bar when unfinished items remain;
					// entering edit mode hides the bar.
					if (!isEdit) {
						cacheAdapter.select(false);
						deleteItems.clear();
						setNoCacheView();
						
					}else {
						downloading_all_Layout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void select(Object target, boolean isAll) {
				if (target == MyCacheDownloadingFragment.this) {
					cacheAdapter.select(isAll);
					// Select-all clears deleteItems first and then copies the whole download list,
					// so repeated select-all calls never leave duplicates.
					if (isAll) {
						if (mDownloadCacheService != null) {
							deleteItems.clear();
							List<DownloadItemModel> downloadList = mDownloadCacheService
									.getDownloadList();
							deleteItems.addAll(downloadList);
							LogUtil.i(TAG, "expandable:添加删除项：整个列表");
						}
					} else {
						deleteItems.clear();
						LogUtil.i(TAG, "expandable:取消删除项：整个列表");
					}
				}
			}

			@Override
			public void delete(Object target) {
				if (target == MyCacheDownloadingFragment.this) {
					// The Runnable rebuilds the list through setProgressUI once the activity has
					// finished deleting the selected items.
					mCacheActivity.deleteCache(deleteItems, new Runnable() {
						@Override
						public void run() {
							setProgressUI();
						}
					});
				}
			}
		});

		// 监听滚动，当滚动停止时，才去更新进度
		expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// 分组点击事件
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {
						// Rows carry their DownloadItemModel under R.string.key_tag; a header
						// click opens the course detail with its id, type, cover image and name,
						// and course type 2 also asks for tab 3. Returning true marks the click as
						// handled, so the group does not collapse.
						Object tag = v.getTag(R.string.key_tag);
						if (tag != null) {
							DownloadItemModel downloadItemModel = (DownloadItemModel) tag;
							Intent intent = new Intent(context, SubjectDetailActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("key_course_id",
									downloadItemModel.getCourseId());
							intent.putExtra("key_request_type",
									downloadItemModel.getCourseType());
							intent.putExtra("key_cover_image",
									downloadItemModel.getCourseImage());
							intent.putExtra("key_cover_name",
									downloadItemModel.getCourseName());
							if (downloadItemModel.getCourseType() == 2) {
								intent.putExtra("key_open_tab_type", 3);
							}
							context.startActivity(intent);
							XSBaseActivity.startActivityAnimat(context);
						}
						return true;
					}
				});
		// 子项点击事件
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						LogUtil.i(TAG, "onChildClick");
						Object tag = v.getTag(R.string.key_tag);
						if (tag != null) {
							final DownloadItemModel itemModel = (DownloadItemModel) tag;
							// The plain tag of a child row holds its ChildViewHolder, used to flip
							// the delete checkbox directly.
							Object tag2 = v.getTag();
							// In edit mode a click toggles the model's checked flag and the
							// checkbox together and adds the item to, or removes it from,
							// deleteItems.
							if (itemModel.isEdit()) {
								if (tag2 != null) {
									boolean checked = !itemModel.isChecked();
									CacheExpandableAdapter.ChildViewHolder viewhodler = (CacheExpandableAdapter.ChildViewHolder) tag2;
									itemModel.setChecked(checked);
									viewhodler.checkDeleteBox.setChecked(checked);
									if (checked) {
										deleteItems.add(itemModel);
										LogUtil.i(TAG, "expandable:添加删除项");
									} else {
										deleteItems.remove(itemModel);
										LogUtil.i(TAG, "expandable:取消删除项");
									}

									List<DownloadItemModel> downloadList = mDownloadCacheService
											.getDownloadList();
									if (downloadList != null) {
										// Keeps the activity's select-all button in step: with 3
										// items in the list, ticking the third makes deleteItems
										// size 3 and passes true; unticking one leaves 2 and
										// passes false.
										if (deleteItems.size() >= downloadList.size()) {
											mCacheActivity.setAllSelectBtnStatus(true, false);
										} else {
											mCacheActivity.setAllSelectBtnStatus(false, false);
										}
									}
									return false;
								}
							} else {
								// Outside edit mode a click toggles the item: a downloading item
								// is paused, while a paused or waiting item starts downloading
								// only if the network check allows it.
								if(itemModel.getDownloadStatus()==DownloadItemModel.STATUS_DOWNLOADING)
								{
									if (mDownloadCacheService != null) {
										mDownloadCacheService.pause(itemModel);
										cacheAdapter.notifyDataSetChanged();
									}
								}else if(itemModel.getDownloadStatus()==DownloadItemModel.STATUS_PAUSE)
								{
									if (mDownloadCacheService != null) {
										if (checkAndshowNoWifiHint()) {
											mDownloadCacheService.download(itemModel);
											cacheAdapter.notifyDataSetChanged();
										}
									}
								
								}else if(itemModel.getDownloadStatus()==DownloadItemModel.STATUS_WAITING)
								{
									if (mDownloadCacheService != null) {
										if (checkAndshowNoWifiHint()) {
											mDownloadCacheService.download(itemModel);
											cacheAdapter.notifyDataSetChanged();
										}
									}
								}
							}
							// Checked after the status branches; for a failed item a dialog offers
							// to download again, and confirming still goes through the network
							// check before download is called.
							if (itemModel.getDownloadStatus() == DownloadItemModel.STATUS_FAILURE) {
								final XSDialog dialog = new XSDialog(context);
								dialog.setTitle("提示");
								dialog.setMsg(" 视频缓存失败，是否重新下载？");
								dialog.setCancelText("取消");
								dialog.setYesText("确定");
								dialog.setOnClickCancelListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.setOnClickYesListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										ToastUtil.show(context, "重新下载");
										if (checkAndshowNoWifiHint()) {
											mDownloadCacheService.download(itemModel);
											cacheAdapter.notifyDataSetChanged();
										}
									}
								});
								dialog.show();
							}
						}
						return false;
					}
				});

		// Restarting all downloads is gated by the same network check as single items.
		startAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDownloadCacheService != null) {
					if (checkAndshowNoWifiHint()) {
						mDownloadCacheService.button_redownloadAll();
						cacheAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		// Pausing uses no network, so no check is made here.
		pauseAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDownloadCacheService != null) {
					mDownloadCacheService.button_pauseAll();
					cacheAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Returns true on wifi, or off wifi when the preference key_set_net_download_no_wifi is true
	 * (default false). Otherwise it shows a dialog offering to open SetActivity and returns false
	 * at once without waiting for the user, so the caller skips the download.
	 */
	private boolean checkAndshowNoWifiHint() {
		boolean result = true;
		String currentNetType = NetTypeUtil.getCurrentNetType(mCacheActivity);
		if (!currentNetType.equals("wifi")) {
			PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(mCacheActivity);
			boolean isDownloadInNoWifi = preferencesUtil.getValue(
					"key_set_net_download_no_wifi", false);
			if (!isDownloadInNoWifi) {
				// 显示用户设置
				final XSDialog xsDialog = new XSDialog(mCacheActivity);
				String msg = "使用2G/3G/4G网络缓存视频可能产生较多的流量，如你仍需缓存可到[设置]你开启";
				xsDialog.setYesText("去设置");
				xsDialog.setMsg(msg);
				xsDialog.setOnClickYesListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						xsDialog.dismiss();
						// 进入设置界面
						startActivity(new Intent(mCacheActivity, SetActivity.class));
					}
				});
				xsDialog.setOnClickCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						xsDialog.dismiss();
					}
				});
				xsDialog.show();
				result = false;
			}
		}
		return result;
	}

	// /////////////////////////////////////// 列表数据处理

	@Deprecated
	private void upProgress(final DownloadItemModel downloadItem, final int len,
			final int count) {
		int startPosition = 0;
		int lastPosition = 0;
		// Walks the visible rows only while scrolling is idle and matches the row by vid; max,
		// size text and progress are written only when the bar's max differs from count.
		if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			startPosition = expandableListView.getFirstVisiblePosition();
			lastPosition = expandableListView.getLastVisiblePosition();
			for (int i = startPosition; i <= lastPosition; i++) {
				// getChildAt takes an index relative to the first visible row, e.g. first visible
				// 5 and position 7 give child 2.
				View view = expandableListView.getChildAt(i - startPosition);
				Object tag = view.getTag();
				if (tag != null && tag instanceof CacheExpandableAdapter.ChildViewHolder) {
					CacheExpandableAdapter.ChildViewHolder holder = (CacheExpandableAdapter.ChildViewHolder) tag;
					Object tag2 = view.getTag(R.string.key_tag);
					if (tag2 != null) {
						DownloadItemModel holderModel = (DownloadItemModel) tag2;
						if (downloadItem.getVid().equals(holderModel.getVid())) {
							if (holder.progressBar.getMax() != count) {
								holder.progressBar.setMax(count);
								// 更新下载量等信息
								String downlength = Formatter.formatFileSize(
										context, len);
								String sizeStr = Formatter.formatFileSize(
										context, count);
								holder.speedView.setText(downlength + "/"
										+ sizeStr);// 续传信息
								holder.progressBar.setProgress(len);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same walk over visible rows while idle; rows whose plain tag is not a ChildViewHolder are
	 * skipped, and a row whose model has the same vid gets its progress set to len.
	 */
	private void updateProgress(final DownloadItemModel downloadItem, final int len,
			final int count) {
		int startPosition = 0;
		int lastPosition = 0;
		if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			startPosition = expandableListView.getFirstVisiblePosition();
			lastPosition = expandableListView.getLastVisiblePosition();
			for (int i = startPosition; i <= lastPosition; i++) {
				View view = expandableListView.getChildAt(i - startPosition);
				Object tag = view.getTag();
				if (tag != null && tag instanceof CacheExpandableAdapter.ChildViewHolder) {
					CacheExpandableAdapter.ChildViewHolder holder = (CacheExpandableAdapter.ChildViewHolder) tag;
					Object tag2 = view.getTag(R.string.key_tag);
					if (tag2 != null) {
						DownloadItemModel holderModel = (DownloadItemModel) tag2;
						if (downloadItem.getVid().equals(holderModel.getVid())) {
							holder.progressBar.setProgress(len);
						}
					}
				}
			}
		}
	}

	/**
	 * 设置分组显示UI
	 */
	private synchronized void  setProgressUI() {
		// Builds a fresh adapter from the service's group snapshot of titles and a SparseArray of
		// item lists; a null service, group, title list or child array returns without touching
		// the current adapter. Synchronized on the fragment because download callbacks also call
		// it.
		if (mDownloadCacheService == null) {
			LogUtil.i(TAG, "mDownloadCacheService == null");
			return;
		}

		DownloadCacheService.GroupHolder group = mDownloadCacheService.group();
		System.out.println("groupHolder        " + (group == null));
		if (group != null) {
			List<String> groupList = group.getGroupTitles();
			System.out.println("groupList        " + (group == null));
			if (groupList != null) {
				SparseArray<List<DownloadItemModel>> childList = group.getGroups();
				System.out.println("childList        " + (group == null));
				if (childList != null) {
					cacheAdapter = new CacheExpandableAdapter(context, groupList,
							childList);
					expandableListView.setAdapter(cacheAdapter);
					// 全部展开
					int count = cacheAdapter.getGroupCount();
					// Every group is expanded so all items are visible without tapping headers.
					for (int i = 0; i < count; i++) {
						expandableListView.expandGroup(i);
					}	
					setNoCacheView();
				}
			}
		}
	}

	/**
	 * 删除监听事件
	 */
	private synchronized void  removeListener() {
		// Clears the download listener on every item so service callbacks stop reaching this
		// fragment once it is destroyed.
		if (mDownloadCacheService == null) {
			LogUtil.i(TAG, "mDownloadCacheService == null");
			return;
		}
		List<DownloadItemModel> downloadList = mDownloadCacheService.getDownloadList();
		for (DownloadItemModel downloadItems : downloadList) {
			downloadItems.setDownloadListener(null);
		}
	}

	/**
	 * Gives each non-null item its own listener that captures the item, so progress reaches the
	 * matching row by vid. Runs from onActivityCreated and again from onResume.
	 */
	private void addListener() {
		if (mDownloadCacheService == null) {
			LogUtil.i(TAG, "mDownloadCacheService == null");
			return;
		}
		List<DownloadItemModel> downloadList = mDownloadCacheService.getDownloadList();
			
		for (final DownloadItemModel downloadItem : downloadList) {
			if (downloadItem != null) {
				downloadItem.setDownloadListener(new DownloadCacheService.DownloadListener() {
					@Override
					public void progress(int len, int count) {
						updateProgress(downloadItem, len, count);
						// An item reporting progress is unfinished, so the empty image is hidden
						// at once.
						if (ivNoCache.getVisibility() == View.VISIBLE) {
							ivNoCache.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onSuccess() {
						LogUtil.i(TAG,downloadItem.getVid()+"\n" +"onSuccess");
						// A finished item changes grouping and the empty state, so the whole list
						// is rebuilt; the separate setNoCacheView call still runs when
						// setProgressUI returns early.
						setProgressUI();
						setNoCacheView();
					}

					@Override
					public void onFailure(String error) {
						LogUtil.i(TAG,downloadItem.getVid()+"\n" + "oonFailure" +error);
						setProgressUI();
						setNoCacheView();
					}
				});
			}
		}
	}

	/**
	 * 设置无缓存视图
	 * @return 是否有下载项
	 */
	private boolean setNoCacheView() {
		// hasItem becomes true at the first item whose status is not STATUS_SUCCESS, and the
		// labelled break stops the loop there. E.g. [success, success, paused] gives true; an
		// empty or all-success list gives false, showing the image and hiding the bar.
		boolean hasItem = false;
		if (mDownloadCacheService != null) {
			outer:
			for (DownloadItemModel d : mDownloadCacheService.getDownloadList()) {
				switch (d.getDownloadStatus()) {
				case DownloadItemModel.STATUS_SUCCESS:
					break;
				default:
					hasItem = true;
					break outer;
				}
			}
		}
		if (hasItem) {
			ivNoCache.setVisibility(View.INVISIBLE);
		} else {
			ivNoCache.setVisibility(View.VISIBLE);
		}
		// In edit mode the bar keeps the visibility edit mode gave it.
		if (!isEdit) {
			if (hasItem) {
				downloading_all_Layout.setVisibility(View.VISIBLE);
			} else {
				downloading_all_Layout.setVisibility(View.GONE);
			}
		}
		return hasItem;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the list and reattaches listeners so rows match the service after returning
		// from another screen; on first show this repeats the work of onActivityCreated.
		setProgressUI();
		addListener();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaves edit mode on the adapter and unticks every item so the next show starts with
		// nothing selected; the finally block detaches the listeners even if this reset throws.
		try {
			cacheAdapter.edit(false);
			if (mDownloadCacheService != null) {
				List<DownloadItemModel> downloadList = mDownloadCacheService.getDownloadList();
				if (downloadList != null) {
					for (DownloadItemModel m : downloadList) {
						if (m != null) {
							m.setChecked(false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			removeListener();
		}
	}

	/**
	 * Returns 0 when per-UID receive stats report UNSUPPORTED, otherwise the device-wide received
	 * byte count divided by 1024, i.e. in KB.
	 */
	private long getTotalRxBytes() {
		return TrafficStats.getUidRxBytes(
				context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
	}

	/**
	 * Previous sample kept between showNetSpeed calls, used as the baseline for the next rate.
	 */
	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;

	/**
	 * Rate is the KB received since the last sample times 1000 over the elapsed milliseconds, e.g.
	 * 512 KB over 2000 ms gives 256 kb/s; the current sample then becomes the new baseline.
	 */
	private String showNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		LogUtil.d(TAG, "nowTotalRxBytes:" + nowTotalRxBytes);
		long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;
		return String.valueOf(speed) + " kb/s";
	}

}
