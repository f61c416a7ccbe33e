/*
 * Reports whether a thread or post already carries an up or down vote, and updates a vote
 * TextView's icon and shows a toast after a vote action. Both isSupoort methods read the model's
 * links through the shared isSupportLink and return one of the SUPPORT_PERMISSON values.
 * setSupportIcon picks the icon setters from the action type.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.ToastUtil;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.Link;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.ThreadItemModel;

/**
 * 支持反对
 */
public class SupportTypeUtil {
	// 已经支持过
	public static final int SUPPORT_PERMISSON_YES = 1;
	// 未支持过
	public static final int SUPPORT_PERMISSON_NO = 0;
	// 数据错误
	public static final int SUPPORT_PERMISSON_ERROR = -1;

	// 支持操作
	public static final int TYPE_SUPPORT_PRAISE = 1;
	// 取消支持
	public static final int TYPE_SUPPORT_PRAISE_CANCEL = 2;
	// 反对操作
	public static final int TYPE_SUPPORT_TRAMPLE = 0;
	// 取消反对
	public static final int TYPE_SUPPORT_TRAMPLE_CANCEL = 3;
	// 不算支持也不算踩
	public static final int TYPE_SUPPORT_PRAISE_OR_TRAMPLE = 4;


	/**
	 * 获取是否支持了当前帖子
	 * 
	 * @param threadItemModel
	 */
	public static int isSupoortThread(ThreadItemModel threadItemModel) {
		// The result stays at -1 when the model is null, so callers must handle three outcomes
		// rather than a boolean.
		int isSupport = SUPPORT_PERMISSON_ERROR;
		if (threadItemModel != null) {
			isSupport = SupportTypeUtil.isSupportLink(threadItemModel
					.get_links());
		}
		return isSupport;
	}

	/**
	 * 获取是否支持了当前帖子
	 * 
	 * @param postItemModel
	 */
	public static int isSupoortPost(PostItemModel postItemModel) {
		int isSupport = SUPPORT_PERMISSON_ERROR;
		if (postItemModel != null) {
			isSupport = SupportTypeUtil
					.isSupportLink(postItemModel.get_links());
		}
		return isSupport;
	}

	/**
	 * A vote counts as made when either the up or the down field of the create form is non-null.
	 * If the link or create form is null, the call throws inside the try, which is caught and
	 * leaves SUPPORT_PERMISSON_ERROR.
	 */
	private static int isSupportLink(Link link) {
		int isSupport = SUPPORT_PERMISSON_ERROR;
		try {
			if (link.getCreate_form().getSupportUp() != null
					|| link.getCreate_form().getSupportDown() != null) {// 说明已经支持过
				isSupport = SUPPORT_PERMISSON_YES;
			} else {
				isSupport = SUPPORT_PERMISSON_NO;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSupport;
	}

	/**
	 * 设置图标并提醒
	 * 
	 * @param supportType
	 */
	public static void setSupportIcon(Context context, TextView textView,
			int supportType) {
		// Every setter replaces the left compound drawable of the same TextView, so within a case
		// only the last call is visible. For example, TYPE_SUPPORT_TRAMPLE ends showing the
		// pressed down icon. TYPE_SUPPORT_PRAISE_OR_TRAMPLE and any other unlisted value fall to
		// default and change nothing, with no toast.
		switch (supportType) {
			case TYPE_SUPPORT_TRAMPLE:// 反对
				setPraiseIconCancel(context, textView);
				setTrampleIcon(context, textView);
				ToastUtil.show(context, R.string.post_detail_trample_success);
				break;
	
			case TYPE_SUPPORT_PRAISE:
				setTrampleIconCancel(context, textView);
				setPraiseIcon(context, textView);
				ToastUtil.show(context, R.string.post_detail_praise_success);
				break;
	
			// This case and TYPE_SUPPORT_TRAMPLE_CANCEL both leave the plain up icon showing. They
			// differ only in the toast text.
			case TYPE_SUPPORT_PRAISE_CANCEL:
				setTrampleIconCancel(context, textView);
				setPraiseIconCancel(context, textView);
				ToastUtil.show(context,
						R.string.post_detail_praise_cancel_success);
				break;
	
			case TYPE_SUPPORT_TRAMPLE_CANCEL:
				setTrampleIconCancel(context, textView);
				setPraiseIconCancel(context, textView);
				ToastUtil.show(context,
						R.string.post_detail_trample_cancel_success);
	
				break;
	
			default:
				break;
		}
	}

	/**
	 * 设置顶的选中样式
	 */
	public static void setPraiseIcon(Context context, TextView upTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.ic_up_press);

		// setCompoundDrawables draws nothing for a drawable without bounds, so its minimum size is
		// set first; the other three setters rely on the same step.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		// Only the left slot is filled, and any top, right or bottom drawable already on the view
		// is cleared.
		upTextView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 取消顶
	 */
	public static void setPraiseIconCancel(Context context, TextView upTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.ic_up);

		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		upTextView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 设置踩的选中样式
	 */
	public static void setTrampleIcon(Context context, TextView downTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.ic_down_press);

		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		downTextView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 取消踩
	 */
	public static void setTrampleIconCancel(Context contextext,
			TextView downTextView) {
		Drawable drawable = contextext.getResources().getDrawable(
				R.drawable.ic_down);

		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		downTextView.setCompoundDrawables(drawable, null, null, null);
	}
}
