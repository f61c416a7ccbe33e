/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * contains text, and empties the field when that icon is tapped. Focus changes and text changes
 * both call setClearIconVisible, gated by the visible flag that showClearIcon sets. Cut, copy and
 * paste menu actions are also reported to the hosting Context when it implements IClipCallback,
 * before the normal handling runs. A static helper builds a horizontal shake animation.
 */
package com.garravex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.garravex.appedu.R;
import com.garravex.utils.LogUtil;

/**
 * 带DELETE按键的EditText
 * 
 * 
 */
public class ClearEditText extends AppCompatEditText implements
		View.OnFocusChangeListener, TextWatcher {
	/**
	 * 删除按钮的引用
	 */
	private Drawable mClearDrawable;
	/**
	 * Checked against IClipCallback on each context-menu action.
	 */
	private Context mContext;
	/**
	 * 控件是否有焦点
	 */
	private boolean hasFoucs;
	/**
	 * When false, focus and text changes stop toggling the icon; an icon already shown stays
	 * visible.
	 */
	private boolean visible=true;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		mContext = context;
	}

	private void init() {
		// 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					R.drawable.ic_clear_edit_delete);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they have to be set here,
		// as a px30 square.
		mClearDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.px30),
				getResources().getDimensionPixelSize(R.dimen.px30));
		// 默认设置隐藏图标
		setClearIconVisible(false);
		// 设置焦点改变的监听
		setOnFocusChangeListener(this);
		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
		this.setCursorVisible(true);
	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置在 EditText的宽度 -
	 * clearIcon的宽度 ~ EditText的宽度
	 * 由于EditText的内容可以是一行，所以我们认为只要Y轴点击了都算
	 * 
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The check uses the drawable currently installed, so a tap clears only while the icon
			// is shown. The hit zone runs from the start of the right padding area to the inner
			// padding edge: width 300, paddingRight 10 and a 30-pixel icon give totalPaddingRight
			// 40, so x between 260 and 290 clears. Clearing fires onTextChanged, which hides the
			// icon.
			if (getCompoundDrawables()[2] != null) {
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					this.setText("");
				}
			}
		}

		// The event is still passed on, so normal cursor and focus handling also happen after a
		// clear.
		return super.onTouchEvent(event);
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置clearIcon的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Saved for onTextChanged, which changes the icon only while the field has focus.
		this.hasFoucs = hasFocus;
		if (visible) {
			if (hasFocus) {
				setClearIconVisible(getText().length() > 0);
			} else {
				setClearIconVisible(false);
			}
		}

	}




	/**
	 * 设置清除图标的显示与隐藏
	 * 
	 * @param visible
	 */
	public void setClearIconVisible(boolean visible) {
		// The other three slots are kept and only the right one is swapped.
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	public void showClearIcon(boolean visible){
		this.visible=visible;
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (visible) {
			if (hasFoucs) {
				setClearIconVisible(s.length() > 0);
			}
		}

	}

	
	
	@Override
	public boolean onTextContextMenuItem(int id) {
		LogUtil.e("--------onTextContextMenuItem------" + id);
		// The callback gets null and is told before super performs the actual clipboard action;
		// ids other than cut, copy and paste go straight to super.
		switch (id) {
		case android.R.id.cut:
			if (mContext instanceof IClipCallback) {
				((IClipCallback)mContext).onCut(null);
			}
		
			
			break;
			
			case android.R.id.copy:
				if (mContext instanceof IClipCallback) {
					((IClipCallback)mContext).onCopy(null);
				}
				
				break;
				
				case android.R.id.paste:
					if (mContext instanceof IClipCallback) {
						((IClipCallback)mContext).onPaste(null);
					}
				break;

		default:
			break;
		}
		return super.onTextContextMenuItem(id);
	}




	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation(){
		this.startAnimation(shakeAnimation(5));
	}
	
	/**
	 * 晃动动画
	 * @param counts 1秒钟晃动多少下
	 * @return
	 */
	public static Animation shakeAnimation(int counts){
		// CycleInterpolator makes the offset swing up to 10 pixels on either side of the start,
		// repeating counts times within the 1000 ms, so setShakeAnimation gives five swings.
		Animation translateAnimation =new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
	
	
	/**
	 * Implemented by the Context passed to the constructor to hear about cut, copy and paste;
	 * every call here passes null.
	 */
	public interface IClipCallback{
		void onCut(Object result);
		void onCopy(Object result);
		void onPaste(Object result);
	}

	
	
}
