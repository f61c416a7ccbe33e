/*
 * Binds one data value to one view and returns whether it handled the pair. Integer visibility
 * constants and listeners are chosen by the data's type and applied before any view-type check.
 * Remaining values set checked state, text or an image according to the view's type.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 默认的视图绑定类
 */
public class DefaultViewBinder implements ObjectAdapter.IViewBinder {
	private Context context;

	public DefaultViewBinder(Context context) {
		this.context = context;
	}

	@Override
	public boolean setViewValue(View view, Object data) {
		if(data != null){
			if(data instanceof Integer){
				// 显示和隐藏
				int iValue = Integer.parseInt(data.toString());
				if(iValue == View.GONE || iValue == View.VISIBLE || iValue == View.INVISIBLE){
					view.setVisibility(iValue);
					return true;
				}
			}
			if(data instanceof View.OnClickListener){
				view.setOnClickListener((View.OnClickListener) data);
				return true;
			}
			if(data instanceof View.OnTouchListener){
				view.setOnTouchListener((View.OnTouchListener) data);
				return true;
			}
			if(data instanceof CompoundButton.OnCheckedChangeListener){
				// The cast is unchecked, so this listener type expects a CompoundButton view.
				CompoundButton btn = (CompoundButton) view;
				btn.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) data);
				return true;
			}
		}
		boolean bl = false;
		// CheckBox and RadioButton are tested before TextView because both are TextView
		// subclasses; text such as TRUE parses as true, and anything else or null gives false.
		if(view instanceof CheckBox){
			CheckBox cb = (CheckBox)view;
			cb.setChecked(data == null ? false : Boolean.parseBoolean(data.toString()));
			bl = true;
		}else if(view instanceof RadioButton){
			RadioButton rb = (RadioButton)view;
			rb.setChecked(data == null ? false : Boolean.parseBoolean(data.toString()));
			bl = true;
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setText(data == null ? "" : data.toString());
			bl = true;

		} else if (view instanceof ImageView) {
			// A null clears the image and a URL starts an asynchronous load, but both leave the
			// result false; only the resource, Bitmap and Drawable cases report true.
			if (data == null) {
				((ImageView) view).setImageResource(0);
			} else if (data instanceof Integer) {
				((ImageView) view).setImageResource((Integer) data);
				bl = true;
			} else if (data instanceof Bitmap) {
				((ImageView) view).setImageBitmap((Bitmap) data);
				bl = true;
			} else if (data instanceof Drawable) {
				((ImageView) view).setImageDrawable((Drawable) data);
				bl = true;
			} else { 
				// 假定为 String 类型的，或者能转 String类型的。
				String url = data.toString();
				// Only strings starting with "http:" or "https:" are loaded. Other strings leave the image
				// unchanged.
				if(url.startsWith("http:") || url.startsWith("https:")){
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(url, (ImageView) view);
				}
			}
		} 
		return bl;
	}

}
