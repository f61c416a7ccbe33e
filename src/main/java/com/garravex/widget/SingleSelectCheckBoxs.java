/*
 * Builds one CheckBox per entry of an Integer-keyed option map and keeps at most one of them
 * checked, so the boxes act as a single-choice group. setData stores the map and rebuilds the
 * views, tagging each box with its index. A click sets mSelectPosition to the tapped index, or to
 * -1 when the tap unchecks it. It then unchecks and recolours the other boxes and reports the
 * position to the OnSelectListener, which must be set before any click.
 */
package com.garravex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.garravex.appedu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleSelectCheckBoxs extends LinearLayout {
	//选项数据
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> mData = new HashMap<Integer, String>();
	
	private Context mContext;

	//视图根布局
	private LinearLayout mLlytRoot;
	
	//选中项序号
	private int mSelectPosition = -1;
	
	//选项视图列表
	private List<View> mItemViews = new ArrayList<View>();
	
	//选中事件接口
	public OnSelectListener mOnSelectListener;
	
	private LayoutInflater mLayoutInflater;

	private WindowManager wm;
    
	public SingleSelectCheckBoxs(Context context) {
		this(context, null);
	}

	public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * Clears old children and item views before inflating the root into this view, so repeated
	 * setData calls do not stack rows. Keys are read as 0 to size-1, so entries under other keys
	 * are never shown.
	 */
	private void initView() {
		removeAllViews();
		mItemViews.clear();
		mLlytRoot = (LinearLayout) mLayoutInflater.inflate(R.layout.view_single_select_chk, this) 
											.findViewById(R.id.single_select_root);
		// A null or empty map leaves only the empty root layout.
		if(mData == null || mData.size() == 0)
			return;

		//定义后续选项布局边距
		LinearLayout.LayoutParams lp  = new LayoutParams(LayoutParams.WRAP_CONTENT, 
                                                         LayoutParams.WRAP_CONTENT);
		lp.setMargins((int)getResources().getDimension(R.dimen.px80), 0, 0, 0);
		
		//定义第一个选项布局边距
		LinearLayout.LayoutParams lpNext = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				                                                          LayoutParams.WRAP_CONTENT);
		final int dp24 = (int)getResources().getDimension(R.dimen.px32);
		lpNext.setMargins(dp24, 0, 0, 0);
		
		for(int i = 0; i < mData.size(); i++) {
			View view = mLayoutInflater.inflate(R.layout.item_single_select, null);
			CheckBox chk = (CheckBox) view.findViewById(R.id.single_select_chk);
			chk.setOnClickListener(new OnChkClickEvent()); 
			chk.setText(mData.get(i));
			// The tag holds the option's index, which the click handler and notifyAllItemView
			// compare with mSelectPosition.
			chk.setTag(i);
			mItemViews.add(view);
		}
		
		// With three options, the left margins are px32, px80 and px80.
		for (int i = 0; i < mItemViews.size(); i++) {
			if(i == 0) { 
				mLlytRoot.addView(mItemViews.get(i), lpNext);
			} else {
				mLlytRoot.addView(mItemViews.get(i), lp);
			}
		}
	}
	
	/**
	 * 选项点击事件
	 */
	private class OnChkClickEvent implements OnClickListener {
		@Override
		public void onClick(View v) {
			// CheckBox toggles itself before this listener runs. If it is now checked, this box
			// was just chosen. If it is unchecked, the chosen box was tapped again and nothing
			// stays selected.
			CheckBox chk = (CheckBox) v;
			if(chk.isChecked()) {
				mSelectPosition = (Integer) chk.getTag();
				notifyAllItemView(mSelectPosition);
				
			} else {
				mSelectPosition = -1;
				notifyAllItemView(mSelectPosition);
			}
			// Fires on both select and deselect, so listeners must handle -1.
			mOnSelectListener.onSelect(mSelectPosition);
		}
		
	}
	
	/**
	 * 设置数据
	 * @param datas
	 */
	public void setData(Map<Integer, String> datas) {
		mData = datas; 
		initView();
	}
	
	/**
	 * 更新所有选项
	 * @param position
	 */
	private void notifyAllItemView(int position) {
		// Every box first gets the theme colour. Then each box whose tag differs from
		// mSelectPosition is unchecked and set to the normal colour. This compares against the
		// field, not the parameter, and both callers pass that same value. With -1, all boxes end
		// up unchecked and in the normal colour.
		for(View v : mItemViews) {
			CheckBox chk = (CheckBox) v.findViewById(R.id.single_select_chk);
			chk.setTextColor(getResources().getColor(R.color.common_theme));
			
			//若遍历的序号不是选中的序号，取消选中
			if((Integer)(chk.getTag()) == mSelectPosition) {
			} else {
				chk.setChecked(false);
				chk.setTextColor(getResources().getColor(R.color.main_tab_normal));
			}
		}
	}
	
	//选中数据接口
	public interface OnSelectListener {
		public void onSelect(int position);
	}
	
	
	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}
	
	/**  
	 * 测量View宽度和高度 
	 */  
	public void measureView(View child) {
		if (child == null) {
			return;
		}
		
	    // UNSPECIFIED specs let the child take its own preferred size, which can then be read from
	    // getMeasuredWidth and getMeasuredHeight.
	    int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
	    int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
	    child.measure(widthSpec, heightSpec);
	}
	
	public int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
	    // 1.5 gives 4.5 + 0.5 = 5.
	    return (int) (dpValue * scale + 0.5f);
	}
}
