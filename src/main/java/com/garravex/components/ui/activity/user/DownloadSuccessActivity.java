/*
 * Lists the finished downloads of one course in a ViewPager and runs an edit, select-all and
 * delete mode over the page being shown. It first obtains the download service, either cached on
 * the application or fetched asynchronously, and only then reads the intent bundle and builds the
 * views. There is always a lesson page, plus a playback page when the course type is 1. Edit,
 * select and delete commands go to every registered MyCacheEditListener, with the current page
 * passed as the target. Selected and total counts come back as CacheNumModel events on EventBus
 * and drive the bottom delete bar through setBottom.
 */
package com.garravex.components.ui.activity.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.adapter.PageFragmentAdapter;
import com.garravex.components.ui.fragment.subject.DownloadClassFragment;
import com.garravex.components.ui.fragment.subject.DownloadPlaybackFragment;
import com.garravex.eventmodel.CacheNumModel;
import com.garravex.utils.FormatUtils;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.DeleteHintView;
import com.garravex.widget.XSDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadSuccessActivity extends XSBaseActivity {

	public static final String COURSE_ID = "courseId";// 课程ID
	public static final String COURSE_NAME = "courseName";// 课程名称
	public static final String COURSE_TYPE = "courseType";// 课程类型

	private int mCourseId;// 课程ID
	private String mCourseName;// 课程名称
	private int mCourseType;// 课程类型

	@ViewInject(id=R.id.tvCenter)
	private TextView tvCenter;
	
	@ViewInject(id=R.id.viewPager)
	private ViewPager viewPager;
	
	@ViewInject(id=R.id.tabLayout)
	private TabLayout tabLayout;
	
	@ViewInject(id=R.id.ivLeft)
	private ImageView ivLeft;
	
	@ViewInject(id=R.id.ivRight)
	private TextView tvRight;
	
	/**
	 * Nested bundle read from the intent, also passed unchanged to each page fragment as its
	 * arguments.
	 */
	Bundle bundle;
	
	PageFragmentAdapter adapter;
	
	private DeleteHintView deleteHintView;
	
	/**
	 * Counts last stored by setBottom; currentSize decides whether delete opens a confirmation
	 * dialog or only shows a toast.
	 */
	private int totalSize;

	private int currentSize;
	
	private boolean isAll = false;
	
	private boolean isEdit = false;
	
	/**
	 * Page fragment now shown, passed as the target of every listener broadcast; set to item 0 at
	 * setup and replaced on each page change.
	 */
	private Object currentPage;

	private DownloadService downloadCacheService;

	

	/**
	 * Receivers of the edit-mode commands; each call carries the current page object as its
	 * target.
	 */
	public interface MyCacheEditListener {
		// 编辑
		void edit(Object target, boolean isEdit);

		// 删除
		void delete(Object target);

		// 全选
		void select(Object target, boolean isAll);
	}

	/**
	 * add does not check for duplicates, so a listener added twice is called twice per broadcast.
	 */
	private List<MyCacheEditListener> mCacheEditListener = new ArrayList<>();

	public List<MyCacheEditListener> getCacheEditListener() {
		return mCacheEditListener;
	}

	public void addOnCacheEditListener(MyCacheEditListener listener) {
		mCacheEditListener.add(listener);
	}

	public void removeOnCacheEditListener(MyCacheEditListener listener) {
		if (mCacheEditListener.contains(listener)) {
			mCacheEditListener.remove(listener);
		}
	}

	/**
	 * Returns null until the service has been obtained, including while the asynchronous request
	 * is still pending.
	 */
	public  DownloadService getDownloadCacheService(){
		return downloadCacheService;
	}

	@Override
	public void onCreate(Bundle bundle, View contentView) {
		initDownloadService();
	}

	/**
	 * Registers with EventBus before the service exists, and init runs only once the service is
	 * set, so views are built after the service is available; the service is stored on the
	 * application so later openings skip the async request.
	 */
	private void initDownloadService()
	{
		EventBus.getDefault().register(this);

		downloadCacheService= XSApplication.getInstance().getDownloadCacheService();

		if(downloadCacheService==null)
		{
			DownloadService.getInstanceAsync(this, new DownloadService.GetInstanceCallback() {
				@Override
				public void onCallback(DownloadService downloadService) {
					downloadCacheService = downloadService;
					XSApplication.getInstance().setDownloadCacheService(downloadService);
					init();
				}
			});
		}
		else
		{init();}
	}

	/**
	 * Delivered on the main thread, so it can update the bottom bar views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CacheNumModel cacheNumModel){
		setBottom(cacheNumModel.getSelectedNum(),cacheNumModel.getTotalNum());
	}



	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	@Override
	public int getContentViewLayoutResID() {
		return R.layout.activity_download_success;
	}

	
	private void init() {
		
		initBundle();

		tvCenter.setText(mCourseName);
		setUpView();
		initDeleteHint();
		tvRight.setText("编辑");
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets result code 200 for the caller before finishing.
				DownloadSuccessActivity.this.setResult(200);
				finish(true);
			}
		});
		
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditStatus(!isEdit);
				deleteHintView.show();
				// The button text follows the new state: finish text while editing, edit text
				// otherwise.
				if (isEdit) {
					tvRight.setText("完成");
				} else {
					tvRight.setText("编辑");
				}
			}
		});
	}

	private void initBundle() 
	{
		// Reads a bundle stored under the key "Bundle" rather than the intent's top-level extras.
		bundle = getIntent().getBundleExtra("Bundle");
		
		mCourseId = bundle.getInt(COURSE_ID);
        mCourseName = bundle.getString(COURSE_NAME);
		mCourseType=bundle.getInt(COURSE_TYPE);
	}
	
	private void initDeleteHint() {
		deleteHintView = (DeleteHintView) findViewById(R.id.deleteHintView);
		deleteHintView.setListener(new DeleteHintView.itemClickListener() {
			@Override
			public void chose(boolean isAll) {
				setAllSelectBtnStatus(isAll, true);
			}
			@Override
			public void delete() {
				// Deletion needs at least one selected item; for example currentSize 2 opens the
				// dialog, while 0 only shows a toast.
				if (currentSize > 0) {
					final XSDialog dialog = new XSDialog(DownloadSuccessActivity.this);
					dialog.setTitle("是否删除该缓存?");
					dialog.setMsg("");
					dialog.setOnClickYesListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						    deleteVideo();
							dialog.dismiss();
						}
					});
					dialog.setOnClickCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					ToastUtil.show("请选中需要删除的缓存");
				}
			}
		});
	}

	private void setUpView() {
		setUpViewPager(viewPager);
		tabLayout.setupWithViewPager(viewPager);
		// On a page change the counts are zeroed, the bar is hidden and edit mode is turned off;
		// setEditStatus runs before currentPage is replaced, so the edit(false) broadcast targets
		// the page being left.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				setBottom(0,0);
				deleteHintView.hide();
				isEdit = false;
				setEditStatus(isEdit);
				currentPage = adapter.getItem(index);
				tvRight.setText("编辑");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Posted to run 5 ms later instead of immediately, after setupWithViewPager has built the
		// tabs.
		tabLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				FormatUtils.setIndicator(tabLayout, 42, 42);
			}
		}, 5);
	}

	/**
	 * Tab order is fixed: lesson fragment at index 0 and, only for course type 1, playback at
	 * index 1.
	 */
	private void setUpViewPager(ViewPager viewPager) {
		adapter = new PageFragmentAdapter(
				getSupportFragmentManager());
		DownloadClassFragment downloadClassFragment=DownloadClassFragment.getInstance(bundle);
		adapter.addFragment(downloadClassFragment, "视频课时");
		if(mCourseType==1)
		{
			DownloadPlaybackFragment downloadPlaybackFragment=DownloadPlaybackFragment.getInstance(bundle);
			adapter.addFragment(downloadPlaybackFragment, "直播回放");
		}
		viewPager.setAdapter(adapter);
		// Set directly because onPageSelected is not called for the first page shown.
		currentPage = adapter.getItem(0);
	}

	/**
	 * Example: totalSize 8 and isAll true gives currentSize 8 and setBottom(8,8); isAll false
	 * gives 0. With isNext false only the counts change and listeners are not told.
	 */
	public void setAllSelectBtnStatus(boolean isAll, boolean isNext) {
		this.isAll = isAll;
		if(isAll){
			currentSize=totalSize;
		}else{
			currentSize=0;
		}
		setBottom(currentSize,totalSize);
		if (isNext) {
			for (int i = 0; i < mCacheEditListener.size();i++) {
				if(currentPage != null){
					mCacheEditListener.get(i).select(currentPage,isAll);
				}
			}
		}
	}
	
	public void setEditStatus(boolean isEdit) {
		this.isEdit = isEdit;
		// Entering or leaving edit mode always clears the select-all flag.
		isAll = false;
		for (int i = 0; i < mCacheEditListener.size();i++) {
			if(currentPage != null){
				mCacheEditListener.get(i).edit(currentPage,isEdit);
			}
		}
	}

	/**
	 * Broadcasts delete for the current page, then hides the bar and marks edit mode off without
	 * sending an edit broadcast.
	 */
	public void deleteVideo()
	{
		for (int i = 0; i < mCacheEditListener.size();i++)
		{
			if(currentPage != null)
			{
				mCacheEditListener.get(i).delete(currentPage);
			}
		}
		deleteHintView.hide();
		isEdit = false;
		tvRight.setText("编辑");
	}
	
	private void setBottom(int currentSize,int totalSize) {
		this.currentSize=currentSize;
		this.totalSize=totalSize;
		deleteHintView.setDeleteText(this.currentSize);
		// Example: (3,5) shows 3 and clears select-all; (5,5) sets it; (0,0) clears it because
		// both counts must be positive.
		if(this.currentSize>0&&this.totalSize>0&&this.currentSize==this.totalSize){
			deleteHintView.setChoseAll(true);
		}else{
			deleteHintView.setChoseAll(false);
		}
	}
}
