/*
 * Decides whether a thread or post allows up/down support, and updates a TextView's left icon
 * after a support action. isSupoortThread and isSupoortPost both hand the model's links to
 * isSupportLink, which checks the link's create form. setSupportIcon maps each action type to a
 * pair of icon helpers and shows a matching toast. Every icon helper works the same way: it loads
 * a drawable, sizes it, and installs it as the view's only compound drawable.
 */
package com.garravex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.Link;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.ThreadItemModel;

public class SupportTypeUtil {
	/** 支持判断结果 出错**/
	public static final int SUPPORT_PERMISSON_ERROR = -1;
	/** 支持判断结果 不支持**/
	public static final int SUPPORT_PERMISSON_NO = 0;
	/**支持判断结果 支持**/
	public static final int SUPPORT_PERMISSON_YES = 1;
	
	/** 支持类别  踩**/
	public static final int TYPE_SUPPORT_TRAMPLE = 0;
	/**支持类别  赞**/
	public static final int TYPE_SUPPORT_PRAISE = 1;
	/**支持类别  取消赞**/
	public static final int TYPE_SUPPORT_PRAISE_CANCEL = 2;
	/**支持类别  取消踩**/
	public static final int TYPE_SUPPORT_TRAMPLE_CANCEL = 3;
	/**支持类别 顶或踩**/
	public static final int TYPE_SUPPORT_PRAISE_OR_TRAMPLE= 4;

	public static int isSupoortThread(ThreadItemModel  model){
		
		if(model==null) return SUPPORT_PERMISSON_ERROR;
		
		// A null model returns SUPPORT_PERMISSON_ERROR, but a non-null model never does, because
		// isSupportLink only yields YES or NO.
		return isSupportLink(model.get_links());
		
	}
	
	public static int isSupoortPost(PostItemModel  model){
		
		if(model==null) return SUPPORT_PERMISSON_ERROR;
		
		return isSupportLink(model.get_links());
		
	}
	
	
   private static int isSupportLink(Link link){
	   
	   try {
			
		   // Either support action being present is enough for YES. A null link or a null create
		   // form throws inside the try and ends as SUPPORT_PERMISSON_NO, not ERROR.
		   if(link.getCreate_form().getSupportUp()!=null ||
				   link.getCreate_form().getSupportDown()!=null){
				
			   return SUPPORT_PERMISSON_YES;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SUPPORT_PERMISSON_NO;
   }
   
   /**
    * support takes the TYPE_SUPPORT_* values. TYPE_SUPPORT_PRAISE_OR_TRAMPLE and any other value
    * reach default, so the icon stays unchanged and no toast appears.
    */
   public static void setSupportIcon(Context context, TextView textView,int support){
	   
	   switch (support) {
		case TYPE_SUPPORT_TRAMPLE:
			
			// Each helper replaces the TextView's compound drawables, so the second call decides
			// what is shown, here the pressed down icon.
			setPraiseIconCancel(context,textView);
			setTrampleIcon(context,textView);
			
			ToastUtil.show(R.string.post_detail_trample_success);
			
			break;
		case TYPE_SUPPORT_PRAISE:
			setTrampleIconCancel(context,textView);
			setPraiseIcon(context,textView);
			
			ToastUtil.show(R.string.post_detail_praise_success);
			break;
			
		case TYPE_SUPPORT_PRAISE_CANCEL:
			// Both cancel cases leave the plain up icon showing, since it is set last; only the
			// toast text differs.
			setTrampleIconCancel(context,textView);
			setPraiseIconCancel(context,textView);
			
			ToastUtil.show(R.string.post_detail_praise_cancel_success);

			break;
			
		case TYPE_SUPPORT_TRAMPLE_CANCEL:
			setTrampleIconCancel(context,textView);
			setPraiseIconCancel(context,textView);

			ToastUtil.show(R.string.post_detail_trample_cancel_success);

			break;

		default:
			break;
		}
	   
	   
	   
   }
    
   
   /**
    * setCompoundDrawables with null for the other sides also clears any top, right or bottom
    * drawable the view had.
    */
   public static void  setPraiseIcon(Context context,TextView textView){
	   
		Drawable drawable = context.getResources().getDrawable(R.drawable.ic_up_press);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
	   
   }
   
   public static void   setPraiseIconCancel(Context context,TextView textView){

		Drawable drawable = context.getResources().getDrawable(R.drawable.ic_up);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
	   
   }
   
   public static void    setTrampleIcon(Context context,TextView textView){
   	
		Drawable drawable = context.getResources().getDrawable(R.drawable.ic_down_press);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
   }
   
   public static void    setTrampleIconCancel(Context context,TextView textView){

		Drawable drawable = context.getResources().getDrawable(R.drawable.ic_down);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
   }
	
}
