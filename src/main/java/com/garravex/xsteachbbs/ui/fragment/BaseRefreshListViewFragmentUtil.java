/*
 * Offers the same refresh-list API as BaseRefreshListViewFragment, but forwards each call to a
 * RefreshListViewUtil that is built in onActivityCreated, so every other method needs that
 * callback to have run first. The util's listener calls back into the fragment's abstract refresh
 * methods, loadNextPageData and refreshSelfData, and it writes isLoadingNextPage. The init methods
 * copy the views the util creates into the public fields so subclasses can reach them.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedListView;
import com.garravex.subject.utils.RefreshListViewUtil;

/**
 * 带上拉/下拉刷新列表的 Fragment 基类，具体操作交给 RefreshListViewUtil
 *
 */
public abstract class BaseRefreshListViewFragmentUtil extends BaseFragment {
	
	/**自定义的listview**/
	public PullToRefreshListView pullRefreshListView;
	public ListView refreshListView;
	public PullToRefreshPinnedListView pullToRefreshPinnedListView;
	public RelativeLayout componentFrme;
	public ProgressBar pbComponentLoad;
	public TextView tvHintComponentLoad;
	/**下方分割虚线**/
	public ImageView ivMoreLine;
	
	/**无数据类型**/
	public static final int NO_DATA_TYPE_COMMON=0;
	/**
	 * Passed unchanged to the util's showComponentNoData.
	 */
	public static final int NO_DATA_TYPE_MSG_POST=1;
	public static final int NO_DATA_TYPE_SUPPORT_POST=2;
	public static final int NO_DATA_TYPE_POST_DETAIL_POST=3;
	public static final int NO_DATA_TYPE_POST_DETAIL_REPLY=4;
	public static final int NO_DATA_TYPE_DISCUSS=5;
	
	
	/**是否加载下一页**/
	public  boolean isLoadingNextPage=false;
	
	/**
	 * Null until onActivityCreated, so any forwarding method called earlier throws
	 * NullPointerException.
	 */
	private RefreshListViewUtil refreshListViewUtil;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		refreshListViewUtil=new RefreshListViewUtil(context);
		refreshListViewUtil.setOnRefreshListener(new RefreshListViewUtil.OnRefreshListener() {
			
			@Override
			public void onPullUpToRefresh() {
				BaseRefreshListViewFragmentUtil.this.onPullUpToRefresh();
			}
			
			@Override
			public void onPullDownToRefresh() {
				BaseRefreshListViewFragmentUtil.this.onPullDownToRefresh();
			}
			
			@Override
			public void isLoadingNextPage(boolean isLod) {
				// This is the only place in this class where isLoadingNextPage changes; the field
				// mirrors the loading state the util reports.
				BaseRefreshListViewFragmentUtil.this.isLoadingNextPage = isLod;
			}
			
			@Override
			public void loadNextPageData() {
				BaseRefreshListViewFragmentUtil.this.loadNextPageData();
			}
			
			@Override
			public void refreshSelfData() {
				BaseRefreshListViewFragmentUtil.this.refreshSelfData();
			}
		});
	}
	
	/**
	 * 加载更多的控件
	 */
	public void initRefreshPinnedListView(){
		pullToRefreshPinnedListView=refreshListViewUtil.initRefreshPinnedListView(getView());
		// Copied after the init call so that subclasses see the list the util has just set up.
		refreshListView=refreshListViewUtil.getRefreshListView();
	}
	
	/**
	 * 加载更多的控件
	 */
	protected void initRefreshListView(){
		pullRefreshListView=refreshListViewUtil.initRefreshListView(getView());
		refreshListView=refreshListViewUtil.getRefreshListView();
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
		// The three stopRefresh overloads pass straight to the util, so any delay or toast comes
		// from its implementation.
		refreshListViewUtil.stopRefresh();
	}
	
	/**
	 * 完成刷新
	 * resId 更新加载了的文字
	 */
	public void stopRefresh(int resId){
		refreshListViewUtil.stopRefresh(resId);
	}
	
	/**
	 * 完成刷新
	 * msg 更新加载了的文字
	 */
	public void stopRefresh(final String msg){
		refreshListViewUtil.stopRefresh(msg);
	}
	
	
	/**
	 * 初始化更多的控件
	 * */
	public void initComponentLoad(){
		refreshListViewUtil.initComponentLoad();
		// These footer views, including the divider line, are copied only after the util has
		// inflated them; reading them earlier would give null.
		componentFrme=refreshListViewUtil.getComponentFrme();
		pbComponentLoad=refreshListViewUtil.getPbComponentLoad();
		tvHintComponentLoad=refreshListViewUtil.getTvHintComponentLoad();
		ivMoreLine=refreshListViewUtil.getIvMoreLine();
	}
	
	/**
	 * 更多
	 */
	public void showComponentMore(){
		refreshListViewUtil.showComponentMore();
	}
	
	/**
	 * 显示为无数据类型
	 */
	public void showComponentNoData(int noDataType){
		refreshListViewUtil.showComponentNoData(noDataType);
	}
	
	/**
	 * 显示加载自定义内容
	 */
	public void showComponentContent(String content){
		refreshListViewUtil.showComponentContent(content);
	}
	
	/**
	 * 加载中
	 */
	public void showComponentLoad(){
		refreshListViewUtil.showComponentLoad();
	}
	
	/**
	 * 加载下一页的数据
	 */
	public synchronized void loadNextPage(){
		// synchronized locks this fragment, so it serializes only overlapping calls made through
		// this method.
		refreshListViewUtil.loadNextPage();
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
		// Error handling around refreshSelfData is left to the util, which reaches the subclass
		// through the listener set above.
		refreshListViewUtil.refreshSelf();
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
		refreshListViewUtil.setScrollLoadImage(pauseOnScroll, pauseOnFling);
	}
}
