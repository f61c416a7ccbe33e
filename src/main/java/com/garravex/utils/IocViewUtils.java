/*
 * Fills an object's fields with views by reflection: each field carrying ViewInject gets the view
 * that root finds for the annotation's id. A private helper can attach an EventListener to a View
 * field, and that listener calls a method named by a string on the owning object with the clicked
 * view.
 */
package com.garravex.utils;

import android.text.TextUtils;
import android.view.View;

import com.garravex.app.core.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** 
 * 初始化View的Ioc框架
 */
public class IocViewUtils {
	/**
	 * 初始化View
	 * @param ojb    button Acticity...
	 * @param root    rootview
	 */
	public static void initIocView(Object ojb, View root) {
		// getDeclaredFields returns only fields declared on the object's own class, not inherited
		// ones.
		Field[] fields = ojb.getClass().getDeclaredFields();
		if (null == fields) {
			return;
		}
		// 没有属性
		if (fields.length == 0) {
			return;
		}
		for (Field field : fields) {
			try {
				// 设置访问权限
				field.setAccessible(true);
				ViewInject viewAnotation = field
						.getAnnotation(ViewInject.class);
				if (viewAnotation != null) {
					View view = root.findViewById(viewAnotation.id());
					// When the id is not found under root, the field keeps its previous value.
					if (view != null) {
						field.set(ojb, view);
					}
				}
			} catch (Exception ex) {
				// A failure on one field is printed and the loop moves on to the next field.
				ex.printStackTrace();
			}
		}

	}

	private static void setOnclickListener(Field field, String method,
			Object object) {
		try {
			Object targetField = field.get(object);
			// Only a field whose current value is a View gets the listener; null or other values
			// are left alone.
			if (targetField instanceof View) {
				((View) targetField).setOnClickListener(new EventListener(
						object, method));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static class EventListener implements View.OnClickListener {
		private Object mContext = null;// 组件的上下文，即调用方法的对象
		private String mMethod = null;

		public EventListener(Object mContext, String mMethod) {
			this.mContext = mContext;
			this.mMethod = mMethod;
		}

		@Override
		public void onClick(View v) {
			invokeClickMethod(mContext, mMethod, v);
		}

		private void invokeClickMethod(Object mContext, String mMethod, View v) {
			if (null == mContext) {
				return;
			}
			if (TextUtils.isEmpty(mMethod)) {
				return;
			}

			try {
				// The method must be declared on the exact class of mContext and take one View;
				// otherwise getDeclaredMethod throws, and the exception is printed below.
				Method method = mContext.getClass().getDeclaredMethod(mMethod,
						View.class);
				if (null == method) {
					return;
				}
				method.setAccessible(true);
				method.invoke(mContext, v);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
