/*
 * Gives list fragments a pull-to-refresh ListView that can be pulled at both ends, plus a footer
 * row that shows more, loading, no-data or custom text. A subclass first calls one of the two init
 * methods, which stores the inner ListView in refreshListView; initComponentLoad and
 * setScrollLoadImage then work on that list. Each pull records its direction in refreshDirection,
 * and GetDataTask reads it back on the UI thread to call onPullDownToRefresh or onPullUpToRefresh,
 * which the subclass ends with stopRefresh. Paging goes through loadNextPage, which sets
 * isLoadingNextPage and calls loadNextPageData half a second later.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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
import com.garravex.utils.LogUtil;
import com.garravex.utils.TimeUtil;

/**
 * 带上拉/下拉刷新列表的 Fragment 基类
 *
 */
public abstract class BaseRefreshListViewFragment extends BaseFragment {

	private final String TAG = BaseRefreshListViewFragment.class.getName();
	
	/**自定义的listview**/
	public PullToRefreshListView pullRefreshListView;
	/**
	 * Inner ListView of whichever pull view was set up; it is null until an init method runs, and
	 * both initComponentLoad and setScrollLoadImage dereference it.
	 */
	public ListView refreshListView;
	public PullToRefreshPinnedListView pullToRefreshPinnedListView;
	/**
	 * Footer row with its spinner and hint; all three stay null until initComponentLoad, and the
	 * show methods catch the resulting exception instead of failing.
	 */
	public RelativeLayout componentFrme;
	public ProgressBar pbComponentLoad;
	public TextView tvHintComponentLoad;
	
	/**无数据类型**/
	public static final int NO_DATA_TYPE_COMMON=0;
	/**
	 * Types passed to showComponentNoData; NO_DATA_TYPE_POST_DETAIL_REPLY has no case there, so it
	 * gets the common no-data text, like any unknown value.
	 */
	public static final int NO_DATA_TYPE_MSG_POST=1;
	public static final int NO_DATA_TYPE_SUPPORT_POST=2;
	public static final int NO_DATA_TYPE_POST_DETAIL_POST=3;
	public static final int NO_DATA_TYPE_POST_DETAIL_REPLY=4;
	public static final int NO_DATA_TYPE_DISCUSS=5;
	
	/**刷新标记**/
	private final int DIRECTION_TOP=0;
	private final int DIRECTION_BOTTOM=1;
	/**
	 * Written by the refresh listener on each pull and read later by GetDataTask.onPostExecute: a
	 * pull down stores DIRECTION_BOTTOM, which dispatches to onPullDownToRefresh, and a pull up
	 * stores DIRECTION_TOP, which dispatches to onPullUpToRefresh.
	 */
	private int refreshDirection=0;
	
	/**是否加载下一页**/
	public boolean isLoadingNextPage=false;
	
	/**
	 * 加载更多的控件
	 */
	public void initRefreshPinnedListView(){
		//禁止多次被实例化
		if (pullRefreshListView == null && pullToRefreshPinnedListView == null) {
			// Only one of the two pull views may be set up; once either field is set, both init
			// methods only log a warning.
			pullToRefreshPinnedListView = (PullToRefreshPinnedListView)getView().findViewById(R.id.pullToRefreshPinnedListView);
			setDefaultListViewConfig(pullToRefreshPinnedListView);
		}else{
			LogUtil.w(TAG, "已经实例化了 pullRefreshListView");
		}
	}
	
	/**
	 * 加载更多的控件
	 */
	protected void initRefreshListView(){
		//禁止多次被实例化
		if (pullToRefreshPinnedListView == null && pullRefreshListView == null) {
			pullRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.pullToRefreshListView);
			setDefaultListViewConfig(pullRefreshListView);
		}else{
			LogUtil.w(TAG, "已经实例化了 pullToRefreshPinnedListView");
		}
	}
	
	/**
	 * 设置默认的加载控件的属性
	 * @param adapterViewBase
	 */
	private void setDefaultListViewConfig(PullToRefreshAdapterViewBase<ListView> adapterViewBase){
		//刷新时允许滑动
		adapterViewBase.setScrollingWhileRefreshingEnabled(true);
		adapterViewBase.setPullToRefreshOverScrollEnabled(false);
		// 设置刷新模式，两头都可刷新    
		adapterViewBase.setMode(PullToRefreshBase.Mode.BOTH);
		adapterViewBase.setShowIndicator(false);
		// Kept so later calls such as addFooterView and setOnScrollListener act on the plain
		// ListView inside the pull wrapper.
		refreshListView=adapterViewBase.getRefreshableView();
		// 设置上拉刷新和下拉加载的监听事件   
        adapterViewBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {  
        	  @Override  
              public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {  
                  refreshDirection=DIRECTION_BOTTOM;
            	  String label = context.getResources().getString( R.string.refresh_listview_time )  
                          + TimeUtil.getMonthAndDay() + " " +  TimeUtil.getHourAndMinute() ;  
                  // 显示最后刷新时间  
                  refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);  
                  // 执行异步任务来加载数据  
                  new GetDataTask().execute();  
              }  
        	  @Override  
              public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {  
                 refreshDirection=DIRECTION_TOP;
        		 String label = context.getResources().getString( R.string.refresh_listview_time)  
                          + TimeUtil.getMonthAndDay() + " " +  TimeUtil.getHourAndMinute() ;  
                 // 显示最后刷新时间 
                 refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);  
                 // 执行异步任务来加载数据 
                 new GetDataTask().execute();  
              }  
            });  
	}
	
	/**
	 * 这个方法在异步刷新数据的时候用
	 *
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {  
        @Override  
        protected String[] doInBackground(Void... params) {  
        	// No work runs here; the task only defers the subclass callback until onPostExecute
        	// runs later on the UI thread.
        	return null;
        }  
        @Override  
        protected void onPostExecute(String[] result) { 
        	super.onPostExecute(result);
        	if (refreshDirection==DIRECTION_TOP) {
        		onPullUpToRefresh();
			} else if (refreshDirection==DIRECTION_BOTTOM) {
				onPullDownToRefresh();
			}  
        }  
    }  
    
	/**
	 * 上拉的时候调用
	 */
	public abstract void onPullUpToRefresh();
	
	/**
	 * 下拉的时候调用
	 */
	public abstract void onPullDownToRefresh();
	
	/**
	 * 完成刷新
	 */
	public void stopRefresh(){
		// The no-argument Handler binds to the calling thread's looper, so this must be called
		// from a looper thread such as the UI thread. After one second it completes whichever
		// single pull view was set up, and it does nothing if neither was.
		new Handler().postDelayed(new  Runnable()
        {  
            @Override  
            public void run()  
            {  
            	if (pullToRefreshPinnedListView == null && pullRefreshListView != null) {
            		pullRefreshListView.onRefreshComplete();
    			} else if (pullToRefreshPinnedListView != null && pullRefreshListView == null) {
    				pullToRefreshPinnedListView.onRefreshComplete();
    			}
            }
        }, 1000);  
	}
	
	/**
	 * 完成刷新
	 * resId 更新加载了的文字
	 */
	public void stopRefresh(int resId){
		// Resolves the text here so that stopRefresh(String) can toast it once the one-second
		// delay ends.
		final String message = context.getString(resId);
		stopRefresh(message);
		
	}
	
	/**
	 * 完成刷新
	 * msg 更新加载了的文字
	 */
	public void stopRefresh(final String msg){
		new Handler().postDelayed(new  Runnable()
        {  
            @Override  
            public void run()  
            {  
            	if (pullToRefreshPinnedListView == null && pullRefreshListView != null) {
            		pullRefreshListView.onRefreshComplete();
    			} else if (pullToRefreshPinnedListView != null && pullRefreshListView == null) {
    				pullToRefreshPinnedListView.onRefreshComplete();
    			}
            	// The toast appears right after the indicator is cleared, one second after the
            	// call.
            	displayToast(msg);
            }
        }, 1000);  
	}
	
	
	/**
	 * 初始化更多的控件
	 * */
	public void initComponentLoad(){
		//初始化底部组件控制向下滑动加载下一页
		componentFrme = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.component_listview_load, null);
		// The footer is inflated without a parent and then added to refreshListView, so an init
		// method must run first; its spinner and hint start hidden, while the frame itself stays
		// visible.
		pbComponentLoad = (ProgressBar)componentFrme.findViewById(R.id.pbComponentLoad);
		tvHintComponentLoad = (TextView)componentFrme.findViewById(R.id.tvHitComponentLoad);
		
		//添加初始化隐藏
		pbComponentLoad.setVisibility(View.GONE);
		tvHintComponentLoad.setVisibility(View.GONE);
		componentFrme.setTag(R.string.key_tag_more, "isMore");
		refreshListView.addFooterView(componentFrme);
	}
	
	/**
	 * 更多
	 */
	public void showComponentMore(){
		// Any exception here, such as footer fields that are still null before initComponentLoad,
		// is printed and ignored, as in the other show methods.
		try {
			componentFrme.setVisibility(View.VISIBLE);
			pbComponentLoad.setVisibility(View.GONE);
			tvHintComponentLoad.setVisibility(View.VISIBLE);
			tvHintComponentLoad.setText(R.string.common_more);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示为无数据类型
	 */
	public void showComponentNoData(int noDataType){
		
		try {
			String msg ="";
			
			// Example: noDataType 1 shows common_no_new_data_msg, while 4 falls to default and
			// shows common_no_new_data.
			switch (noDataType) {
			case NO_DATA_TYPE_COMMON:
				msg=context.getString(R.string.common_no_new_data);
				break;
			case NO_DATA_TYPE_MSG_POST:
				msg=context.getString(R.string.common_no_new_data_msg);
				break;
			case NO_DATA_TYPE_SUPPORT_POST:
				msg=context.getString(R.string.common_no_new_data_support);
				break;
			case NO_DATA_TYPE_POST_DETAIL_POST:
				msg=context.getString(R.string.common_no_new_data_post_detail_post);
				break;
			case NO_DATA_TYPE_DISCUSS:
				msg=context.getString(R.string.common_no_new_discuss);
				break;
			default:
				msg=context.getString(R.string.common_no_new_data);
				break;
			}
			
			componentFrme.setVisibility(View.VISIBLE);
			pbComponentLoad.setVisibility(View.GONE);
			tvHintComponentLoad.setVisibility(View.VISIBLE);
			tvHintComponentLoad.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示加载自定义内容
	 */
	public void showComponentContent(String content){
		try {
			componentFrme.setVisibility(View.VISIBLE);
			pbComponentLoad.setVisibility(View.GONE);
			tvHintComponentLoad.setVisibility(View.VISIBLE);
			tvHintComponentLoad.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载中
	 */
	public void showComponentLoad(){
		
		try {
			componentFrme.setVisibility(View.VISIBLE);
			pbComponentLoad.setVisibility(View.VISIBLE);
			tvHintComponentLoad.setVisibility(View.VISIBLE);
			tvHintComponentLoad.setText(R.string.common_loading);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载下一页的数据
	 */
	public synchronized void loadNextPage(){
		// Shows the spinner and sets the flag at once, then calls loadNextPageData 500 ms later on
		// this thread's looper; synchronized covers only this setup, not the delayed call.
		showComponentLoad();
		//正在加载下一页
		isLoadingNextPage = true;
		
		new Handler().postDelayed(new  Runnable()
        {  
            @Override  
            public void run()  
            {  
            	try {
            		loadNextPageData();
				} catch (Exception e) {
					LogUtil.w(TAG, "加载数据失败");
					// On failure the flag is cleared and the common no-data footer is shown; on
					// success the flag stays true here until other code clears it.
					isLoadingNextPage = false;
					showComponentNoData(NO_DATA_TYPE_COMMON);
					e.printStackTrace();
				}
            }
        }, 500); 
	}
	
	/**
	 * loadNextPage() 方法里面执行完成后，就会执行这个方法
	 */
	public void loadNextPageData(){
		//供子类重写，加载数据
	}
	
	/**
	 * 刷新本页面，供子类重写，
	 */
	public void refreshSelf(){
		try {
			// Unlike loadNextPage, this runs refreshSelfData synchronously. On failure the footer
			// shows no data and any pull indicator is cleared after the usual one-second delay.
			refreshSelfData();
		} catch (Exception e) {
			LogUtil.w(TAG, "加载数据失败");
			showComponentNoData(NO_DATA_TYPE_COMMON);
			stopRefresh();
			e.printStackTrace();
		}
	}
	
	/**
	 * 刷新本页面后执行这个方法，供子类重写，加载数据
	 */
	public void refreshSelfData(){
	}
	
	/**
	 * 设置滑动过程中不加载图片
	 * */
	public void setScrollLoadImage(boolean pauseOnScroll,boolean pauseOnFling){
		// Replaces any scroll listener already on the list with one that pauses the shared
		// ImageLoader while scrolling or flinging, as the two flags choose; refreshListView must
		// be set first.
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
	}
}
