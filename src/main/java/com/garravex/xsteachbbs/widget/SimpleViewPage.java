/*
 * A ViewPager whose pages are its own child views from the layout. After inflation, each child is
 * put into a list backing a fixed DefaultPagerAdapter, and setAdapter is blocked so that adapter
 * cannot be replaced. Swiping can be turned off, in which case touch interception is refused.
 */
package com.garravex.xsteachbbs.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garravex.subject.adapter.DefaultPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleViewPage extends ViewPager {
	private List<View> childs = new ArrayList<View>(); //装载子元素列表
	private boolean scrollable=true; //可滚动 
	private DefaultPagerAdapter adapter;
    private boolean isLoad;
    
    
	public SimpleViewPage(Context context) {
		this(context, null);
	}

	
	public SimpleViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);		
		// Calls super.setAdapter, because this class's own setAdapter override always throws.
		adapter = new DefaultPagerAdapter(childs);
        super.setAdapter(adapter);
	}
	
	public String[] getPagerTitles() {
		return adapter.getPagerTitles();
	}
	
	public void setPagerTitles(String[] pagerTitles) {
		adapter.setPagerTitles(pagerTitles);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		 //根据布局文件自动加载
	        int count=super.getChildCount();
	        for (int i=0;i<count;i++)
	        {
	            childs.add(super.getChildAt(i));
	        }
	      // Tells the adapter that the list changed, so the pager shows the children just
	      // collected.
	      getAdapter().notifyDataSetChanged();
	     
	}
	
	/**
	 * Returns the live list backing the adapter.
	 */
	public List<View> GetData(){
		return childs;
	}
	
	/**
	 * 重写该函数,阻断外部添加Adapter的能力
	 */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		throw new UnsupportedOperationException("setAdapter is not supported in SimpleViewPage");
	}

	
	 public boolean onInterceptTouchEvent(MotionEvent event) {
	        // When scrolling is off, the pager never intercepts the gesture, so touches go to its
	        // children.
	        return (scrollable?super.onInterceptTouchEvent(event):false);
	    }


	public boolean isScrollable() {
		return scrollable;
	}


	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
