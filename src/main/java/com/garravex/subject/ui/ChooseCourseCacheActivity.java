/*
 * Shows the lessons of one course so the user can pick some to cache for offline viewing, then
 * queues the picks in DownloadCacheService. Course type, id, name and cover come from the
 * launching Intent: types 0 and 2 fill a VipPeriodModel list, and any other value fills an
 * OpenPeriodModel list. For type 2, taped items are converted into VipPeriodModel first. The
 * service is bound in onCreate, and the first page is requested only from onServiceConnected, so
 * queue counts and queued or finished marks can consult it. Each loaded page triggers a second
 * request for video info, which supplies size estimates and those marks. The start button checks
 * network policy and free storage, then wraps each chosen lesson in a DownloadItemModel for the
 * service.
 */
package com.garravex.subject.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.core.DefintionManager;
import com.garravex.sdk.api.PLVideoAPI;
import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.OpenPeriodModel;
import com.garravex.sdk.api.models.SubjectTapedModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.bean.PLVideoMsgModel;
import com.garravex.subject.adapter.ChooseCourseCacheAdapter;
import com.garravex.subject.model.DownloadCourseModel;
import com.garravex.subject.model.DownloadItemModel;
import com.garravex.subject.model.ListDialogModel;
import com.garravex.subject.service.DownloadCacheService;
import com.garravex.subject.ui.me.SetActivity;
import com.garravex.subject.utils.NetTypeUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.subject.widget.XSDialog;
import com.garravex.subject.widget.XSListDialog;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.StorageUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.UnitConversionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Relies on inherited list and footer members such as pullRefreshListView, refreshListView,
 * componentFrme, ivMoreLine and isLoadingNextPage.
 */
public class ChooseCourseCacheActivity extends BaseRefreshListViewActivity{
	private static final String TAG = ChooseCourseCacheActivity.class.getSimpleName();
	//请求分页数据（获取类目信息）
	private static final int REQUEST_TYPE_GET_CATOGORY = 0 ;
	//请求加载更多的数据
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1 ;
	/**
	 * Pull-down refresh; requestData sets isRefrshPost before refreshSelf so the next response
	 * replaces the list instead of appending to it.
	 */
	private static final int REQUEST_TYPE_REFRESH_POST = 2 ;
	//用来区分是刷新列表还是加载下一页数据
	private boolean isRefrshPost = false ;
	//课程接口
	private SubjectAPI subjectAPI;
	//开放课程列表
	private List<OpenPeriodModel> listOpenCourse;
	//租租课程列表
	private List<VipPeriodModel> listVipCourse;
	//课程数据适配器
	private ChooseCourseCacheAdapter<?> adapter;
	/**
	 * Pagination links from the latest successful response; loadNextPageData follows its next
	 * link.
	 */
	private Link link;
	
	private Button btnStartCache;
	/**
	 * Intent extra keys; a missing course type reads as -1, which falls into the open-course
	 * branch everywhere.
	 */
	public static final String KEY_COURSE_TYPE = "key_course_type";
	public static final String KEY_COURSE_ID = "key_course_id";
	public static final String KEY_COURSE_NAME = "key_course_name";
	public static final String KEY_COVER_IMAGE = "key_cover_image";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_course_cache);

		showProgressBar();
		initService();
		initHeaderRTV();
		initProgressBar();
		showProgressBar();
		initRefreshListView();
		initListView();
		initSubjectAPI();
		setBottomMenuClick();
	}
	private void initListView() {
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setFooterDividersEnabled(true);
		initComponentLoad();
		ivMoreLine.setVisibility(View.GONE);
		
		// Types 0 and 2 share the VIP list and keep their own type in the adapter; every other
		// value, including -1, uses the open list with adapter type 1.
		int courseType = getIntent().getIntExtra(KEY_COURSE_TYPE, -1);
		
		LogUtil.i(TAG, "courseType:"+courseType);
		if (courseType == 0||courseType==2) {
			listVipCourse = new ArrayList<VipPeriodModel>();
			adapter = new ChooseCourseCacheAdapter<VipPeriodModel>(this, listVipCourse, courseType);
		} else {
			listOpenCourse = new ArrayList<OpenPeriodModel>();
			adapter = new ChooseCourseCacheAdapter<OpenPeriodModel>(this, listOpenCourse, 1);
		}
		refreshListView.setAdapter(adapter);

		refreshListView.setFooterDividersEnabled(true);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer "more" row carries the same key_tag_more value as componentFrme;
				// tapping it loads the next page instead of toggling a selection.
				String isMoreTag = (String) view.getTag(R.string.key_tag_more);
				if(!TextUtils.isEmpty(isMoreTag)){
					String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
					if(moreTag.equals(isMoreTag)){
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
						return;
					}
				}
				// Data rows carry their model under key_tag; a row without one cannot be selected.
				Object tag = view.getTag(R.string.key_tag);
				if(null == tag){
					ToastUtil.show(getApplicationContext(), R.string.common_load_fail);
				} else {
					// The cast must match the list type chosen in initListView for the same course
					// type.
					int courseType = getIntent().getIntExtra(KEY_COURSE_TYPE, -1);
					if (courseType == 0||courseType==2) {
						VipPeriodModel  vipPeriodModel = (VipPeriodModel) tag;
						if(vipPeriodModel.isDownloadWait()){
							ToastUtil.show(getApplicationContext(), "该课程已存在缓存队列中，请到我的缓存中查看");
							return;
						}else if(vipPeriodModel.isDownloadFinish()){
							ToastUtil.show(getApplicationContext(), "该课程已缓存好了，请到我的缓存中查看");
							return;
						}
					} else {
						OpenPeriodModel openPeriodModel = (OpenPeriodModel) tag;
						if(openPeriodModel.isDownloadWait()){
							ToastUtil.show(getApplicationContext(), "该课程已存在缓存队列中，请到我的缓存中查看");
							return;
						}else if(openPeriodModel.isDownloadFinish()){
							ToastUtil.show(getApplicationContext(), "该课程已缓存好了，请到我的缓存中查看");
							return;
						}
					}
					
					// position is shifted by one to match the header row the pull-to-refresh list
					// places before the adapter rows.
					adapter.setSelectStatus(position-1);
					// The count covers items already in the service plus current selections, so 18
					// queued and 3 selected give 21, which takes the over-limit branch:
					// setSelectStatus is called again for the row and the limit toast is shown
					// instead of the label update.
					int downloadCount = getDownloadCount();
					if(downloadCount>20){
						adapter.setSelectStatus(position-1);
						ToastUtil.show(getApplicationContext(), "最多只能同时缓存20个课时噢亲~");
					}else{
						// With 5 queued and 2 selected, the label shows (7/20).
						btnStartCache.setText("缓存("+downloadCount+"/"+20+")");
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		// The two true flags make ImageLoader pause while scrolling and flinging; the override
		// keeps that through super and adds auto-loading when scrolling stops on the last row
		// while no page is loading.
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				if (scrollState == SCROLL_STATE_IDLE && refreshListView.getLastVisiblePosition() == (refreshListView.getCount() - 1)
						&& !isLoadingNextPage) {
					requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
	}
	/**
	 * Queuing starts only after the network policy check passes.
	 */
	private void setBottomMenuClick() {
		btnStartCache = (Button) findViewById(R.id.btnStartCache);
		btnStartCache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkAndshowNoWifiHint()){
					sendDownloadSignal(); 
				}
			}
		});
	}
	

	
	
	/**
	 * Returns true on Wi-Fi or when the key_set_net_download_no_wifi preference is on; otherwise
	 * it shows a dialog that can open SetActivity and returns false, so the user must tap the
	 * button again after changing the setting.
	 */
	private boolean checkAndshowNoWifiHint() {
		boolean canDownload = true ;
		if (!NetTypeUtil.getCurrentNetType(ChooseCourseCacheActivity.this).equals("wifi")
				&&!PreferencesUtil.getInstance(ChooseCourseCacheActivity.this).getValue("key_set_net_download_no_wifi", false)) {
			final XSDialog xsDialog = new XSDialog(ChooseCourseCacheActivity.this);
			String msg = "使用2G/3G/4G网络缓存视频可能产生较多的流量，如你仍需缓存可到[设置]你开启" ;
			xsDialog.setYesText("去设置");
			xsDialog.setMsg(msg);
			xsDialog.setOnClickYesListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					xsDialog.dismiss();
					startActivity(new Intent(ChooseCourseCacheActivity.this, SetActivity.class));
				}
			});
			
			xsDialog.setOnClickCancelListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					xsDialog.dismiss();
				}
			});
			xsDialog.show();
			canDownload = false ;
		}else{
			canDownload = true ;
		}
		return canDownload ;
	}
	/**
	 * Set in onServiceConnected; it stays null until binding completes, and the count and enqueue
	 * code check for that.
	 */
	private DownloadCacheService mDownloadCacheService;
	/**
	 * Guards the no-argument unbindService so unbinding happens at most once per binding.
	 */
	private boolean mBound;
	/**
	 * Adds the size of every group list in the service's group map to the number of current
	 * selections; groups of 3 and 4 plus 2 selections give 9, and before binding only selections
	 * are counted.
	 */
	private int getDownloadCount(){
		int downCount = 0;
		if(mDownloadCacheService!=null){
			Map<DownloadCourseModel,List<DownloadItemModel>> map = mDownloadCacheService.group().getGroupMap();
			for(List<DownloadItemModel> item:map.values()){
				downCount+=item.size();
			}
		}
		int courseType = getIntent().getIntExtra(KEY_COURSE_TYPE, -1);
		if (courseType == 0||courseType==2) {
			downCount+=adapter.getChooseVipCoursCahceList().size();
		} else {
			downCount+=adapter.getChooseOpenCoursCahceList().size();
		}
		return downCount;
	}
	
	/**
	 * Works in two passes: the first sums the estimated file size of each chosen lesson at the
	 * current cache definition, skipping lessons without video info; the second builds and
	 * enqueues a DownloadItemModel per lesson. Any exception shows the enqueue-failure toast.
	 */
	private void sendDownloadSignal() {
		try {
			long downTotalSize = 0 ;
			String subjectTitle = getIntent().getStringExtra(KEY_COURSE_NAME);
			int courseType = getIntent().getIntExtra(KEY_COURSE_TYPE, -1);
			int courseId = getIntent().getIntExtra(KEY_COURSE_ID, -1);
			String courseImage = getIntent().getStringExtra(KEY_COVER_IMAGE);
			if (courseType == 0||courseType==2) {
				List<VipPeriodModel> list = adapter.getChooseVipCoursCahceList();
				if (list==null) {
					ToastUtil.show(getApplicationContext(), "获取缓存列表失败");
					return;
				}
				if(list.isEmpty()){
					ToastUtil.show(getApplicationContext(), "请选择缓存课时");
					return ;
				}
				int length = list.size();
				for (int i = 0; i < length; i++) {
					VipPeriodModel itemModel = list.get(i);
					
					if(itemModel==null||itemModel.getPlVideoMsgModel()==null){
						LogUtil.w(TAG, "视频信息为空");
					}else{
						downTotalSize+=DefintionManager.getCacheDefintionFileSize(itemModel.getPlVideoMsgModel());
					}
					LogUtil.i(TAG, "choose courseName:"+itemModel.getSubject());
				}
				
					
				
			} else {
				List<OpenPeriodModel> list = adapter.getChooseOpenCoursCahceList();
				if (list==null) {
					ToastUtil.show(getApplicationContext(), "获取缓存列表失败");
					return;
				}
				if(list.isEmpty()){
					ToastUtil.show(getApplicationContext(), "请选择缓存目录");
					return ;
				}
				int length = list.size();
				for (int i = 0; i < length; i++) {
					OpenPeriodModel itemModel = list.get(i);
					if(itemModel==null||itemModel.getPlVideoMsgModel()==null){
						LogUtil.w(TAG, "视频信息为空");
					}else{
						downTotalSize+=DefintionManager.getCacheDefintionFileSize(itemModel.getPlVideoMsgModel());
					}
					LogUtil.i(TAG, "choose courseName:"+itemModel.getName());
				}
				
				
			}
			
			// 1024 is kept as headroom: chosen sizes summing to 5000 against 6000 available give
			// 6024 >= 6000, so the download is refused.
			long validSize = StorageUtil.getSDAvailableSize(this);
			if(downTotalSize+1024>=validSize){
				ToastUtil.show(getApplicationContext(), "没有足够的空间缓存视频");
				return ;
			}else{
				// The selection is fetched and checked again before enqueueing.
				if (courseType == 0||courseType==2) {
					List<VipPeriodModel> list = adapter.getChooseVipCoursCahceList();
					if (list==null) {
						ToastUtil.show(getApplicationContext(), "获取缓存列表失败");
						return;
					}
					if(list.isEmpty()){
						ToastUtil.show(getApplicationContext(), "请选择缓存目录");
						return ;
					}
					
					int length = list.size();
					for (int i = 0; i < length; i++) {
						VipPeriodModel itemModel = list.get(i);
						DownloadItemModel downloadItemModel = new DownloadItemModel();
						// Items from types 0 and 2 are both marked VIP, while setCourseType keeps
						// the exact type.
						downloadItemModel.setVip(true);
						downloadItemModel.setIndex(itemModel.getIndex());
						downloadItemModel.setSubjectTitle(subjectTitle);
						downloadItemModel.setVipPeriodModel(itemModel);
						downloadItemModel.setPlVideoMsgModel(itemModel.getPlVideoMsgModel());
						downloadItemModel.setCourseId(courseId);
						downloadItemModel.setCourseImage(courseImage);
						downloadItemModel.setCourseType(courseType);
						// The current cache definition is recorded on each item as it is queued.
						downloadItemModel.setDefinition(DefintionManager.getCacheDefintion());
						// If the service is not bound, the loop stops with a failure toast, and
						// items enqueued before that point stay queued.
						if(mDownloadCacheService==null){
							ToastUtil.show(getApplicationContext(), "加入缓存队列失败");
							return;
						}
						mDownloadCacheService.addDownload(downloadItemModel);
						LogUtil.i(TAG, "choose courseName:"+itemModel.getSubject());
					}
				} else {
					List<OpenPeriodModel> list = adapter.getChooseOpenCoursCahceList();
					if (list==null) {
						ToastUtil.show(getApplicationContext(), "获取缓存列表失败");
						return;
					}
					if(list.isEmpty()){
						ToastUtil.show(getApplicationContext(), "请选择缓存目录");
						return ;
					}
					
					int length = list.size();
					for (int i = 0; i < length; i++) {
						OpenPeriodModel itemModel = list.get(i);
						DownloadItemModel downloadItemModel = new DownloadItemModel();
						downloadItemModel.setVip(false);
						downloadItemModel.setIndex(itemModel.getIndex());
						downloadItemModel.setSubjectTitle(subjectTitle);
						downloadItemModel.setOpenPeriodModel(itemModel);
						downloadItemModel.setPlVideoMsgModel(itemModel.getPlVideoMsgModel());
						downloadItemModel.setCourseId(courseId);
						downloadItemModel.setCourseImage(courseImage);
						downloadItemModel.setCourseType(courseType);
						downloadItemModel.setDefinition(DefintionManager.getCacheDefintion());
						if(mDownloadCacheService==null){
							ToastUtil.show(getApplicationContext(), "加入缓存队列失败");
							return;
						}
						mDownloadCacheService.addDownload(downloadItemModel);
						LogUtil.i(TAG, "choose courseName:"+itemModel.getName());
					}
				}
				
				
				ToastUtil.show(getApplicationContext(), "已将所选课时加入缓存队列\n请在“我的缓存”查看缓存进度");
				finish(true);
			}
		} catch (Exception e) {
			ToastUtil.show(getApplicationContext(), "加入缓存队列失败");
			e.printStackTrace();
		}
	}
	
	@Override
	public void initHeaderRTV() {
		super.initHeaderRTV();
		
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
		
		tvTitle.setText("选择课时缓存");
		
		tvRightMenu.setVisibility(View.VISIBLE);
		
		Drawable drawable= getResources().getDrawable(R.drawable.choose_course_cache_ic_set);
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
		// first or the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvRightMenu.setCompoundDrawables(drawable, null, null, null);
		// Converts 5dp of icon-to-text gap into pixels for this screen's density.
		int pad = UnitConversionUtil.dpToPx(getApplicationContext(), 5.0F);
		tvRightMenu.setCompoundDrawablePadding(pad);
		
		tvRightMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDownDefinitionTypeDialog();
			}
		});
		
		setDownloadDefinitionType();
	}
	 /**
	  * onServiceConnected obtains the service through the local DownloadBinder, registers a
	  * listener that refreshes the button count as caches complete, and only then requests the
	  * first page. onServiceDisconnected handles only an unexpected loss of the service.
	  */
	 private ServiceConnection downConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				hideProgressBar();
				mBound = false;
				ToastUtil.show(getApplicationContext(), "初始化缓存线程失败");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				LogUtil.i(TAG, "初始化缓存线程成功... ");
				mBound = true;
				DownloadCacheService.DownloadBinder downloadBinder = (DownloadCacheService.DownloadBinder) service;
				mDownloadCacheService = downloadBinder.getService();
				
				mDownloadCacheService.setMyCacheSuccessListener(new DownloadCacheService.MyCacheSuccessListener() {
					
					@Override
					public void onSuccess() {
						btnStartCache.setText("缓存("+getDownloadCount()+"/"+20+")");
					}
				});
				
				btnStartCache.setText("缓存("+getDownloadCount()+"/"+20+")");
				requestData(REQUEST_TYPE_GET_CATOGORY);
			}
		};
		/**
		 * Binds with BIND_AUTO_CREATE and also starts the service, so it keeps running after this
		 * activity unbinds on destroy.
		 */
		public void initService() {

			Intent downloadSerivceIntent = new Intent(this,	DownloadCacheService.class);  //构建Intent对象
			downloadSerivceIntent.setAction("com.garravex.subject.service.cache.action");  
			bindService(downloadSerivceIntent, downConnection, Context.BIND_AUTO_CREATE);

			startService(downloadSerivceIntent);
		}
		
		
		/**
		 * This no-argument overload is separate from Context.unbindService; mBound prevents
		 * unbinding a connection that is not bound, and any exception is only logged.
		 */
		private void unbindService() {
			try {
				if (mBound) {
					unbindService(downConnection);
					mBound = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			if (subjectAPI != null) {
				subjectAPI.cancelRequests();
			}
			if (mDownloadCacheService != null) {
				mDownloadCacheService.setMyCacheSuccessListener(null);
			}
			unbindService();
		}
		
	/**
	 * When offline, it shows a toast and clears the refresh and progress indicators without
	 * requesting; otherwise loadNextPage and refreshSelf are inherited, and this class supplies
	 * loadNextPageData and refreshSelfData.
	 */
	private void requestData(int requestType) {
		if (!NetworkUtil.isNetworkConnected(this)) {
			ToastUtil.show(getApplicationContext(), R.string.common_net_off);
			stopRefresh();
			hideProgressBar();
		} else {
			switch (requestType) {
			case REQUEST_TYPE_GET_CATOGORY:
				refresh();
				break;
			case REQUEST_TYPE_LOAD_NEXT_PAGE:
				loadNextPage();
				break;
			case REQUEST_TYPE_REFRESH_POST:
				isRefrshPost = true;
				refreshSelf();
				break;
			}
		}
	}
	
	/**
	 * The i-th returned video info is attached to the i-th course, so the response must keep the
	 * order of the vids string. The queued check runs before the finished check, so a lesson found
	 * in the queue is marked waiting only.
	 */
	private void getVideoMsg(String vids){
		PLVideoAPI plVideoAPI = new PLVideoAPI(this) {
			@Override
			public void onSuccessVideoMsg(ArrayList<PLVideoMsgModel> videoMsgModel) {
				super.onSuccessVideoMsg(videoMsgModel);
				
				int length = videoMsgModel.size();
				PLVideoMsgModel plVideoMsgModel;
				
				int courseType = getIntent().getIntExtra(KEY_COURSE_TYPE, -1);
				if (courseType == 0||courseType==2) {
					for (int i = 0; i < length; i++) {
						plVideoMsgModel = videoMsgModel.get(i);
						listVipCourse.get(i).setPlVideoMsgModel(plVideoMsgModel);
						if (mDownloadCacheService!=null&&mDownloadCacheService.isCache(plVideoMsgModel.getVid())) {
							//	如果在缓存队列中存在，标记为等待缓存
							listVipCourse.get(i).setDownloadWait(true);
						}else if(mDownloadCacheService!=null&&mDownloadCacheService.isCacheSuccess(plVideoMsgModel.getVid())){
							listVipCourse.get(i).setDownloadFinish(true);
						}
					}
				} else {
					for (int i = 0; i < length; i++) {
						plVideoMsgModel = videoMsgModel.get(i);
						listOpenCourse.get(i).setPlVideoMsgModel(plVideoMsgModel);
						if (mDownloadCacheService!=null&&mDownloadCacheService.isCache(plVideoMsgModel.getVid())) {
							//	如果在缓存队列中存在，标记为等待缓存
							listOpenCourse.get(i).setDownloadWait(true);
						}else if(mDownloadCacheService!=null&&mDownloadCacheService.isCacheSuccess(plVideoMsgModel.getVid())){
							listOpenCourse.get(i).setDownloadFinish(true);
						}
					}
				}
				
			
				
			}
			
			@Override
			protected void onFailure(int statusCode, String message) {
				super.onFailure(statusCode, message);
				ToastUtil.show(getApplicationContext(), statusCode+" "+message);
				showComponentMore();
			}
			
			// Runs after success or failure, clearing loading state and redrawing rows with the
			// new marks.
			@Override
			protected void onFinish() {
				super.onFinish();
				stopRefreshData();
				adapter.notifyDataSetChanged();
			}
		};
		plVideoAPI.getVideoMsg(vids);
	}

	
	/**
	 * Its onFinish is empty, so loading indicators are cleared by onFailure or later by the
	 * video-info request.
	 */
	private void getCategory(){
		subjectAPI = new SubjectAPI(this){
			@Override
			protected void onFinish() {}
			@Override
			protected void onFailure(int statusCode, String message) {
				ToastUtil.show(getApplicationContext(), statusCode+" "+message);
				showComponentMore();
				stopRefreshData();
			}
			
			@Override
			public void onSubjectDetailCategorySuccess(
					BaseResponse<OpenPeriodModel, Link, MetaModel> openPeriods,
					BaseResponse<VipPeriodModel, Link, MetaModel> vipPeriods) {
				super.onSubjectDetailCategorySuccess(openPeriods, vipPeriods);
				deallist(openPeriods, vipPeriods);
			}
		};
	}
	
	
	/**
	 * Resetting isLoadingNextPage lets the scroll listener trigger the next page again.
	 */
	private void stopRefreshData(){
		hideProgressBar();
		stopRefresh();
		isLoadingNextPage = false;
	}
	/**
	 * Type 2 requests the taped list by course id as a string; other types request page 1 with 12
	 * items per page, the same 12 that deallist and dealSubjectTapedList use to decide whether
	 * more pages may exist.
	 */
	private void refresh(){
		int courseType = getIntent().getIntExtra(KEY_COURSE_TYPE, -1);
		int courseId = getIntent().getIntExtra(KEY_COURSE_ID, -1);
		isRefrshPost = true;
		if (courseType == 2) {
			subjectAPI.getSubjectTapedList((courseId+""));
		} else {
			subjectAPI.getSubjectDetailCategory(courseType, courseId, 1, 12);
		}
	}
	
	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		if(link.getNext()==null){
			showComponentNoData(0);
		}else{
			subjectAPI.loadLinks(link.getNext());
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
	/**
	 * Type 0 reads the VIP response and every other type reads the open response; type 2 arrives
	 * through dealSubjectTapedList instead. A page of 12 or more shows the more footer, so 12
	 * items allow another page while 7 end the list.
	 */
	private void deallist(
			BaseResponse<OpenPeriodModel, Link, MetaModel> openPeriods,
			BaseResponse<VipPeriodModel, Link, MetaModel> vipPeriods) {
		int courseType = getIntent().getIntExtra(KEY_COURSE_TYPE, -1);
		if(courseType==0){
			link = vipPeriods.get_links();
			if (isRefrshPost) {
				isRefrshPost = false;
				listVipCourse.clear();
			}
			List<VipPeriodModel> tem = vipPeriods.get_items();
			if (tem==null||tem.isEmpty()) {
				showComponentNoData(0);
			} else {
				listVipCourse.addAll(tem);
				if(tem.size()>=12){
					showComponentMore();
				}else{
					showComponentNoData(0);
				}
			}
		}else{
			link = openPeriods.get_links();
			if (isRefrshPost) {
				isRefrshPost = false;
				listOpenCourse.clear();
			}
			List<OpenPeriodModel> tem = openPeriods.get_items();
			if (tem==null||tem.isEmpty()) {
				showComponentNoData(0);
			} else {
				listOpenCourse.addAll(tem);
				if(tem.size()>=12){
					showComponentMore();
				}else{
					showComponentNoData(0);
				}
			}
		}
		
		// Video info is requested again for the whole accumulated list, not only the new page.
		dealVideoMsg(courseType);
	}
	/**
	 * Builds a comma-joined vid list with a leading comma that is then stripped, so v1 and v2 give
	 * ",v1,v2" and then "v1,v2". An empty course list leaves the string empty, which ends loading
	 * and shows the size-fetch failure toast.
	 */
	private void dealVideoMsg(int courseType) {
		String vids = "";
		if (courseType == 0||courseType==2) {
			int length = listVipCourse.size();
			for (int i = 0; i < length; i++) {
				String vid = XSVideoUtil.getVid(listVipCourse.get(i).getVideo_url());
				vids = vids+","+vid;
			}
		} else {
			int length = listOpenCourse.size();
			for (int i = 0; i < length; i++) {
				String vid = XSVideoUtil.getVid(listOpenCourse.get(i).getVideo_url());
				vids = vids+","+vid;
			}
		}
		if(vids.indexOf(",")!=-1){
			vids = vids.substring(1,vids.length());
		}
		if(TextUtils.isEmpty(vids)){
			stopRefreshData();
			adapter.notifyDataSetChanged(); 
			ToastUtil.show(getApplicationContext(), "获取视频大小失败");
		}else{
			getVideoMsg(vids);
		}
	}
	/**
	 * 展示清晰度选择
	 */
	private void showDownDefinitionTypeDialog() {
		// Offers three definitions with values 1, 2 and 3, and pre-selects the one equal to the
		// stored cache definition.
		List<ListDialogModel> list = new ArrayList<ListDialogModel>();
		int playType = DefintionManager.getCacheDefintion();
		
		ListDialogModel listModel = new ListDialogModel();
		listModel.setTitle("流畅优先");
		listModel.setValues(1);
		listModel.setSelectStatus(listModel.getValues()==playType?true:false);
		list.add(listModel);
		
		listModel = new ListDialogModel();
		listModel.setTitle("高清优先");
		listModel.setValues(2);
		listModel.setSelectStatus(listModel.getValues()==playType?true:false);
		list.add(listModel);
		
		listModel = new ListDialogModel();
		listModel.setTitle("超清优先");
		listModel.setValues(3);
		listModel.setSelectStatus(listModel.getValues()==playType?true:false);
		list.add(listModel);
		
		final XSListDialog listDialog = new XSListDialog(this, list);
		listDialog.setTitle("缓存清晰度设置");
		listDialog.setOnItemOnClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListDialogModel model = (ListDialogModel) view.getTag(R.string.key_tag);
				if(null!=model){
					//设置当前清晰度
					DefintionManager.setCacheDefintion(model.getValues());
					listDialog.getAdapter().setSelect(position);
					listDialog.dismiss();
					//刷新界面
					adapter.notifyDataSetChanged();
					setDownloadDefinitionType();
				}
			}
		});
		listDialog.show();
	}
	
	/**
	 * 在界面上显示当前的清晰度
	 */
	private void setDownloadDefinitionType() {
		// The header text comes from DefintionManager, so it reflects the stored definition rather
		// than the dialog state.
		tvRightMenu.setText(DefintionManager.getCacheDefintionText());
	}
	
	/**
	 * Chooses the SubjectAPI variant by course type; it must run before any requestData call,
	 * because refresh and loadNextPageData use subjectAPI.
	 */
	private void initSubjectAPI(){
		int courseType = getIntent().getIntExtra(KEY_COURSE_TYPE, -1);
		if(courseType==2){
			getSubjectTapedCategory();
		}else{
			getCategory();
		}
	}
	
	/**
	 * Unlike getCategory, its onFinish clears the progress and refresh indicators itself.
	 */
	private void getSubjectTapedCategory(){
		subjectAPI = new SubjectAPI(this){
			@Override
			protected void onFinish() {
				hideProgressBar();
				stopRefresh();
				isLoadingNextPage = false;
			}
			@Override
			protected void onFailure(int statusCode, String message) {
				ToastUtil.show(getApplicationContext(), statusCode+" "+message);
				showComponentMore();
				stopRefreshData();
			}
			
			@Override
			public void onSubjectTapedListSuccess(BaseResponse<SubjectTapedModel, Link, MetaModel> subjectTapedRespone) {
				super.onSubjectTapedListSuccess(subjectTapedRespone);
				link = subjectTapedRespone.get_links();
				dealSubjectTapedList(subjectTapedRespone);
			}
		};
	}
	
	
	/**
	 * Converts each taped item into a VipPeriodModel in listVipCourse, applies the same 12-item
	 * rule for the more footer, then requests video info with type 2.
	 */
	private void dealSubjectTapedList(
			BaseResponse<SubjectTapedModel, Link, MetaModel> baseResponse) {
		List<SubjectTapedModel> tem = baseResponse.get_items();

		if (isRefrshPost) {
			isRefrshPost = false;
			listVipCourse.clear();
		}
		if (tem == null || tem.isEmpty()) {
			showComponentNoData(0);
		} else {
			int length = tem.size();
			for (int i = 0; i < length; i++) {
				SubjectTapedModel subjectTapedModel = tem.get(i);
				VipPeriodModel vipPeriodModel = subjectTapedModel2VipPeriodModel(subjectTapedModel);
				listVipCourse.add(vipPeriodModel);
			}
			if (tem.size() >= 12) {
				showComponentMore();
			} else {
				showComponentNoData(0);
			}
		}
		
		dealVideoMsg(2);
	}
	
	/**
	 * 将租租课程model转化为缓存用的VipPeriodModel
	 * @param subjectTapedModel
	 * @return
	 */
	public static VipPeriodModel subjectTapedModel2VipPeriodModel(SubjectTapedModel subjectTapedModel){
		VipPeriodModel vipPeriodModel = new VipPeriodModel();
		vipPeriodModel.setId(subjectTapedModel.getId());
		vipPeriodModel.setCourse_id(subjectTapedModel.getCourse_id());
		vipPeriodModel.setSubject(subjectTapedModel.getSubject());
		vipPeriodModel.setVideo_url(subjectTapedModel.getVideo_url());
		vipPeriodModel.setMaterial_title(subjectTapedModel.getMaterial_title());
		vipPeriodModel.setMaterial_url(subjectTapedModel.getMaterial_url());
		vipPeriodModel.setCreated_dt(subjectTapedModel.getCreated_dt());
		vipPeriodModel.setUpdated_dt(subjectTapedModel.getUpdated_dt());
		vipPeriodModel.setParent_id(subjectTapedModel.getParent_id());
		vipPeriodModel.setIs_free(subjectTapedModel.getIs_free());
		vipPeriodModel.setVideo_long(subjectTapedModel.getVideo_long());
		vipPeriodModel.setUp(subjectTapedModel.getUp());
		vipPeriodModel.setDown(subjectTapedModel.getDown());
		vipPeriodModel.setParent_id(subjectTapedModel.getParent_id());
		vipPeriodModel.setResUrl(subjectTapedModel.getResUrl());
		return vipPeriodModel;
	}
}
