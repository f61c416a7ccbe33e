/*
 * Page title bar with a back area on the left, a text button on the right and a centre title. The
 * constructor inflates view_topbar into this view, looks up the children and runs init. Each
 * setLeftListener or setRightListener call runs init again, so the new listener's icon, text and
 * click handler are applied. The centre listener is read at click time, so setCenterListener needs
 * no re-init.
 */
package com.garravex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;

/**
 * 用于放置界面的Title导航
 * 
 */
public class TopBarView extends RelativeLayout {
	private Context mContext;

	private View mRoot;
	private onShowClickListener mLeftListener;
	private onShowClickListener mRightListener;
	private onItemClickListener mMiddleListener;
	
	private ImageView mBackIv;
	private LinearLayout mTitleBackLl;
	private ImageView ivDrop;

	public void setCenterListener(onItemClickListener mMiddleListener) {
		this.mMiddleListener = mMiddleListener;
	}

	public void setLeftListener(onShowClickListener mLeftListener) {
		this.mLeftListener = mLeftListener;
		init();
	}

	public void setRightListener(onShowClickListener mRightListener) {
		this.mRightListener = mRightListener;
		init();
	}

	private TextView mRight;
	private TextView mMiddle;

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		mRoot = LayoutInflater.from(mContext).inflate(R.layout.view_topbar,
				this);
		
		initView();
		init();
	}

	private void initView() {
		mTitleBackLl = (LinearLayout) mRoot.findViewById(R.id.title_back);
		mBackIv = (ImageView) mRoot.findViewById(R.id.back_iv);
		mRight = (TextView) mRoot.findViewById(R.id.ivRight);
		mMiddle = (TextView) mRoot.findViewById(R.id.tvCenter);
		ivDrop= (ImageView) mRoot.findViewById(R.id.ivDrop);
		// The drop indicator starts hidden; showDrop and hideDrop toggle it.
		ivDrop.setVisibility(View.GONE);
	}
	public void setCenterText(String text){
		if (mMiddle!=null) {
			mMiddle.setText(text);
		}
	}

	public void showDrop(){
		ivDrop.setVisibility(VISIBLE);
	}
	public void hideDrop(){
		ivDrop.setVisibility(GONE);
	}
	
	public void setCenterPosition(int pos){
		if (mMiddle!=null) {
			mMiddle.setGravity(pos);
		}
	}
	
	public void setRightText(String text){
		if (mRight!=null) {
			mRight.setText(text);
		}
	}

	/**
	 * Each call reapplies the current listeners; without a left listener, the back icon and its
	 * click handling stay as they were.
	 */
	public void init() {

		if (null != mLeftListener) {
			mBackIv.setImageResource(mLeftListener.getResourceId());
			mTitleBackLl.setOnClickListener(mLeftListener.getListener());
		}

		if (null != mRightListener) {
			// A resource id of 0 means no icon; otherwise the icon is scaled to a px32 square and
			// placed left of the text with 10px padding.
			if (mRightListener.getResourceId() != 0) {
				Drawable drawable = mContext.getResources().getDrawable(
						mRightListener.getResourceId());
				int w = (int) mContext.getResources().getDimension(R.dimen.px32);
				drawable.setBounds(0, 0, w, w);
				mRight.setCompoundDrawables(drawable, null, null, null);
				mRight.setCompoundDrawablePadding(10);
			}
			// 增加右边监听事件
			mRight.setOnClickListener(mRightListener.getListener());
			// Empty text keeps whatever text is already shown.
			if (!TextUtils.isEmpty(mRightListener.getText())) {
				mRight.setText(mRightListener.getText());
			}
		} else {
			// Without a right listener, clicks on the right text go to a handler that does
			// nothing.
			mRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 没设置右边监听时,点击不做处理
				}
			});
		}

		// 中间监听事件
		mMiddle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null != mMiddleListener) {
					mMiddleListener.onClick();
				}
			}
		});
	}

	public interface onShowClickListener {

		public int getResourceId();

		public OnClickListener getListener();

		public String getText();

	}

	public interface onItemClickListener {
		public void onClick();
	}
	
	/**
	 * Hides both the back area and the right button; unlike View.setVisibility(int), it takes no
	 * argument.
	 */
	public void setVisibility(){
		mTitleBackLl.setVisibility(View.GONE);
		mRight.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike setRightText, this does not check mRight for null.
	 */
	public void SetRightText(String str){
		mRight.setText(str);
	}
	
	public String getMiddle(){
		return mMiddle.getText().toString();
	}
	
	public LinearLayout getmTitleBackLl(){
		return mTitleBackLl;
	}

}
