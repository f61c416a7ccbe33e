/*
 * Puts one data value into one view for ObjectAdapter. Special data types are checked first: a
 * visibility constant or one of three listener kinds. Otherwise the view's type decides how the
 * value is shown. Returning true means the value was applied; false means it was not.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garravex.utils.ImageLoaderUtil;

public class DefaultViewBinder implements ObjectAdapter.IViewBinder {

	private Context  context;
	public DefaultViewBinder(Context context) {
		this.context = context;
	}
	
	@Override
	public boolean setViewValue(View view, Object data) {

		if (data != null) {
			// Only an Integer equal to View.VISIBLE, INVISIBLE or GONE sets visibility. For
			// example, View.GONE hides the view. Any other Integer falls through, so a drawable
			// resource id reaches the ImageView branch below.
			if (data instanceof Integer) {
				// 设置显示与隐藏状态
				int val = Integer.parseInt(data.toString());
				if (val == View.GONE || val == View.VISIBLE
						|| val == View.INVISIBLE) {
					view.setVisibility(val);
					return true;
				}
			}
			// Listener checks run in order, so an object that is both an OnClickListener and an
			// OnTouchListener is only attached as a click listener.
			if (data instanceof View.OnClickListener) {
				view.setOnClickListener((View.OnClickListener) data);
				return true;
			}
			if (data instanceof View.OnTouchListener) {
				view.setOnTouchListener((View.OnTouchListener) data);
				return true;
			}
			// The view is cast to CompoundButton here, so it must be one when given this kind of
			// listener.
			if (data instanceof CompoundButton.OnCheckedChangeListener) {
				((CompoundButton) view)
						.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) data);
				return true;
			}
		}

		// Null data also reaches these checks: boxes become unchecked and text becomes empty.
		// CheckBox and RadioButton are tested before TextView because both extend TextView.
		if (view instanceof CheckBox) {
			((CheckBox) view).setChecked(data!=null ? Boolean.parseBoolean(data.toString()) : false);
			return true;
		} else if (view instanceof RadioButton) {
			((RadioButton) view).setChecked(data!=null ? Boolean.parseBoolean(data.toString()) : false);
			return true;

		} else if (view instanceof TextView) {
			((TextView) view).setText(data==null ? "" : data.toString());
			return true;
		} else if (view instanceof ImageView) {
			// Null data clears the image with resource 0 and then falls through to return false.
			if(data == null){
				((ImageView) view).setImageResource(0);
			}else{
				if(data instanceof Integer){
					((ImageView) view).setImageResource( (Integer)data);
					return true;
				}
				if(data instanceof Bitmap){
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				} else {
					if(data instanceof Drawable){
						((ImageView) view).setImageDrawable((Drawable) data);
						return true;
					}
					// Only strings starting with "http:" or "https:" are loaded; other strings leave
					// the image unchanged.
					if(data.toString().startsWith("http:") || data.toString().startsWith("https:")){
						ImageLoaderUtil.displayImage(context, data.toString(), (ImageView) view);
					}
				}
				
			}
		}
		// Reached when no branch applied the value.
		return false;
	}

}
