/*
 * Builds a popup list of forum names for picking the forum of a new post. The constructor calls
 * setup, which fills the list, sizes the window and computes the show offsets, so show and
 * setChoose work right after construction. Tapping a row plays a scale animation on its choice
 * flag, records the index in the adapter, calls the subclass's itemClick and dismisses 300 ms
 * later. On any dismissal the optional OnDismissListener receives the adapter's current choice.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garravex.appedu.R;
import com.garravex.xsteachbbs.adapter.WritePostForumPWAdapter;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.UnitConversionUtil;

/**
 * 编辑帖子板块选择框
 *
 */
public abstract class WritePostForumPW {
	
	// popupwindow实现类
	private PopupWindow menu;

	private Context mContext;

	// contentview
	private PullToRefreshListView lsForum;

	// 选项
	private String[] forumName;

	/**
	 * Holds the current choice; the dismiss listener reads it from here.
	 */
	private WritePostForumPWAdapter writePostForumPWAdapter;
	
	/**
	 * xoff and yoff are computed once in setup and used by show.
	 */
	private int xoff;

	private int yoff;
	
	/**
	 * Optional; when null, dismissal reports nothing.
	 */
	private OnDismissListener onDismissListener;
	
	public WritePostForumPW(Context context, String[] forumName) {
		super();
		this.mContext = context;
		this.forumName = forumName;
		setup();
	}

	// 设置当前
	public void setChoose(int position){
		// Takes the same zero-based index that itemClick receives.
		writePostForumPWAdapter.setChoose(position);
	}

	@SuppressLint("InflateParams")
	private void setup() {
		int padding  = mContext.getResources().getDimensionPixelOffset(R.dimen.list_padding);
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.common_listview_pw, null);
		lsForum = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);
		lsForum.setMode(PullToRefreshBase.Mode.DISABLED);
		lsForum.setBackgroundResource(R.drawable.post_menu_bg);
		lsForum.setPadding(padding, 0,padding, 0);
		lsForum.setVerticalScrollBarEnabled(true);
		writePostForumPWAdapter = new WritePostForumPWAdapter(mContext, forumName);
		lsForum.setAdapter(writePostForumPWAdapter);
		lsForum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The row's tag is the adapter's ViewHolder, which gives access to its choice
				// flag.
				WritePostForumPWAdapter.ViewHolder viewHolder = (WritePostForumPWAdapter.ViewHolder)view.getTag();
				addAnimation(viewHolder.ivChooseFlag);
				// The pull-to-refresh list counts its own header as position 0, so tapping the
				// first forum gives position 1 and index 0.
				writePostForumPWAdapter.setChoose(position-1);
				itemClick(position-1);
				// The 300 ms wait lets the 150 ms flag animation finish before the window closes.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dismiss();
					}
				}, 300);
				
			}
		});
		
		int itemCount = forumName.length;
		// An empty array is sized as one row, so the separator term never goes negative.
		if(itemCount<=0){
			itemCount=1;
		}
		int width = mContext.getResources().getDimensionPixelOffset(R.dimen.write_post_Forum_pw_width);
		// One item height per row plus 1 dp between rows, e.g. 48 px rows, 5 items and 1 dp = 3 px
		// give 240 + 12 = 252.
		int height = mContext.getResources().getDimensionPixelOffset(R.dimen.write_post_Forum_pw_item_height)*itemCount+(itemCount-1)*UnitConversionUtil.dpToPx(mContext, 1);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Room left for the popup: screen height minus status bar, header, bottom bar and a 10 px
		// margin.
		int viewHeight = dm.heightPixels - ScreenSizeUtil.getStatusBarHeight(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.common_header_height)-mContext.getResources().getDimensionPixelOffset(R.dimen.write_post_Forum_bottom_height)-10;
		// A list taller than that room gets a wrap-content height instead of the computed one.
		if(height>viewHeight){
			menu = new PopupWindow(view,width,ViewGroup.LayoutParams.WRAP_CONTENT);
		}else{
			menu = new PopupWindow(view,width,height);
		}
		
		menu.setOutsideTouchable(true); // 设置外面可触摸
		// A non-null background is what lets outside touches and the back key dismiss a
		// PopupWindow.
		menu.setBackgroundDrawable(new ColorDrawable()); // 设置空背景 实际上就是背景透明
		menu.setTouchable(true); // 设置可触摸
		menu.setFocusable(true); // 设置获取焦点
		menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(onDismissListener!=null){
					// Fires on every dismissal, including outside taps, with whatever choice the
					// adapter holds.
					onDismissListener.onDismiss(writePostForumPWAdapter.getChoose());
				}
			}
		});
		int padWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.write_post_Forum_pw_width);
		// Half the screen width minus half the popup width, which centres the popup when the
		// anchor starts at the screen's left edge.
		xoff = (dm.widthPixels/2)-padWidth/2;
		yoff = mContext.getResources().getDimensionPixelOffset(R.dimen.post_menu_margin_top);
		
	}

	public void show(View view) {
		menu.showAsDropDown(view,xoff,yoff);
	}
	
	public void dismiss(){
		menu.dismiss();
	}
	// 选中板块后回调，参数为选中项的下标
	abstract protected void itemClick(int position);
	
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}
	
	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface OnDismissListener{
		void onDismiss(int choose);
	}
	
	private void addAnimation(View view){
		// The flag scales from half size up to 1.3 and settles back at 1.0, on both axes together
		// over 150 ms.
		float [] vaules = new float[]{0.5f,0.6f,0.7f,0.8f,0.9f,1f,1.1f,1.2f,1.3f,1.25f,1.2f,1.15f,1.1f,1f};
	    AnimatorSet set = new AnimatorSet();
	    set.playTogether(
	            ObjectAnimator.ofFloat(view, "scaleX", vaules),
	            ObjectAnimator.ofFloat(view, "scaleY", vaules)
	    );
	    set.setDuration(150);
	    set.start();
	}

	
}
