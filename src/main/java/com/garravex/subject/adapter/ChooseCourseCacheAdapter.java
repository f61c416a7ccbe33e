/*
 * Shows a selectable list of course periods to choose for caching, rendering OpenPeriodModel or
 * VipPeriodModel items according to the course type passed in. Each row shows a title, a selection
 * icon and the file size, or a status badge when the item is waiting, finished or has no file.
 * setSelectStatus toggles one item and setSelectAllStatus toggles all of them. The getChoose
 * methods then collect the chosen items that are neither waiting nor finished. List elements must
 * match the course type, because every branch casts them to one concrete model.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.core.DefintionManager;
import com.garravex.sdk.api.models.OpenPeriodModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.utils.UnitConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseCourseCacheAdapter<T> extends BaseAdapter {
	
	 /**
	  * Rendering casts elements to VipPeriodModel when courseType is 0 and to OpenPeriodModel
	  * otherwise; an element of the wrong class throws ClassCastException.
	  */
	 private List<T> list;
	 //课程类型相关的校验全部使用这个变量 0是vip课程，1是公开课
	 private int courseType;
	 
	 //当前列表展示类型,false表示分节课，true表示系列课
	 private boolean isTaped = false;
	 private Context context;
	 private final LayoutInflater mLayoutInflater;
	 private int paddingSize;
	
	 public ChooseCourseCacheAdapter(Context cx, List<T> list,int courseType) {
	        this.mLayoutInflater = LayoutInflater.from(cx);
	        this.list = list;
	        context = cx;
	        // 2 是系列 vip 课程，按 vip 课程处理
	        if(courseType == 2){
	        	// Type 2 is stored as 0 so every later check takes the VIP path, and isTaped
	        	// changes only the title format.
	        	isTaped = true;
	        	this.courseType = 0;
	        }else{
	        	this.courseType = courseType;
	        }
	        // Side padding for the status badge: 5dp converted once to pixels for the context's
	        // screen density.
	        paddingSize = UnitConversionUtil.dpToPx(cx,5.0f);
	}
	 
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	 
	@Override
	public long getItemId(int position) {
		return position;
	}
	    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View v = convertView;
		if(v == null){
			v = mLayoutInflater.inflate(R.layout.listview_item_choose_course_cache, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivSelectIcon = (ImageView)v.findViewById(R.id.ivSelectIcon);
			viewHolder.tvTitle = (TextView)v.findViewById(R.id.tvTitle);
			viewHolder.tvSize = (TextView)v.findViewById(R.id.tvSize);
			
			v.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)v.getTag();
		}
		T itemModel = this.list.get(position);
		// The keyed tag holds the model for click handlers and is kept apart from the holder tag.
		v.setTag(R.string.key_tag, itemModel);
		// Type 0 (which includes a constructor value of 2) renders VIP rows; any other value
		// renders open-course rows.
		if(courseType == 0){
			dealVipCourseCache(viewHolder, position);
		}else{
			dealOpenCourseCache(viewHolder,position);
		}
		return v ;
	}
	    
	private static class ViewHolder {
					    
	    ImageView ivSelectIcon;
	    TextView tvTitle;
	    TextView tvSize;
	    
	}
	
	private void dealOpenCourseCache(final ViewHolder viewHolder,int position){
		final OpenPeriodModel itemModel = (OpenPeriodModel)this.list.get(position);
		viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.me_item));
		viewHolder.tvTitle.setText(itemModel.getName());
		if(itemModel.isChooseCache()){
			viewHolder.ivSelectIcon.setImageResource(R.drawable.btn_multiple_checked);
		}else{
			viewHolder.ivSelectIcon.setImageResource(R.drawable.btn_multiple_normal);
		}
		// The size comes from the period's video info; a value below 1 later marks the row as
		// having no resource.
		long filelength = DefintionManager.getCacheDefintionFileSize(itemModel.getPlVideoMsgModel());
		String fileSize = Formatter.formatFileSize(context, filelength);
		viewHolder.tvSize.setText(fileSize);
		
		setCacheAndSizeStats(viewHolder,itemModel.isDownloadWait(),itemModel.isDownloadFinish(),filelength);
		
	}
	
	private void dealVipCourseCache(final ViewHolder viewHolder,int position){
		final VipPeriodModel itemModel = (VipPeriodModel)this.list.get(position);
		viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.me_item));
		// Series courses show the bare subject, while single lessons get a 1-based prefix from the
		// row position, so position 0 gives 第1节 ：.
		if(isTaped){
			viewHolder.tvTitle.setText(itemModel.getSubject());
		}else{
			viewHolder.tvTitle.setText("第" + (position + 1) + "节 ：" + itemModel.getSubject());
		}
		
		long filelength = DefintionManager.getCacheDefintionFileSize(itemModel.getPlVideoMsgModel());
		
		if(itemModel.isChooseCache()){
			viewHolder.ivSelectIcon.setImageResource(R.drawable.btn_multiple_checked);
		}else{
			viewHolder.ivSelectIcon.setImageResource(R.drawable.btn_multiple_normal);
		}
		String fileSize = Formatter.formatFileSize(context,filelength);
		viewHolder.tvSize.setText(fileSize);
		
		setCacheAndSizeStats(viewHolder,itemModel.isDownloadWait(),itemModel.isDownloadFinish(),filelength);
		
	}
    
    private void setCacheAndSizeStats(ViewHolder viewHolder,boolean isDownloadWait,boolean isDownloadFinish,long filelength){
    	
    	// The checks run in order and later ones overwrite the label, so no-resource beats
    	// finished and finished beats waiting; for example, wait true, finish true and size 0
    	// shows 无资源.
    	String showCacheStt = "";
		boolean canClickCache = true;
		if(isDownloadWait){
			showCacheStt = "缓存中";
			canClickCache = false;
		}
		if(isDownloadFinish){
			showCacheStt = "已缓存";
			canClickCache = false;
		}
		if(filelength < 1){
			showCacheStt = "无资源";
			canClickCache = false;
		}
		// Selectable rows get a plain background and no padding. Other rows replace the size text
		// with the status badge, show the disabled icon and dim the title. The view properties set
		// in each branch matter because rows are recycled.
		if(canClickCache){
			viewHolder.tvSize.setBackgroundResource(R.drawable.common_blank);
			viewHolder.tvSize.setTextColor(context.getResources().getColor(R.color.me_item));
			viewHolder.tvSize.setPadding(0, 0, 0, 0);
		}else{
			viewHolder.tvSize.setText(showCacheStt);
			viewHolder.tvSize.setBackgroundResource(R.drawable.system_msg_new_flag);
			viewHolder.tvSize.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.tvSize.setPadding(paddingSize, 0, paddingSize, 0);
			viewHolder.ivSelectIcon.setImageResource(R.drawable.btn_multiple_disable);
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.choose_video_choose_text));
		}
		// When there is no file, the icon is set back to the normal unchecked image after the
		// disabled one was applied.
		if(filelength < 1){
			viewHolder.ivSelectIcon.setImageResource(R.drawable.btn_multiple_normal);
		}
    }
    
    public void setSelectStatus(int position){
    
    	 // Clamps out-of-range positions into 0 to count-1, so with 5 items, 7 becomes 4 and -2
    	 // becomes 0.
    	 if(position < 0){
         	position =0;
         }else if (position >= this.getCount()) {
 			position = this.getCount()-1;
 		}

    	 // Flips the chosen flag and records the clamped position as the model's index.
    	 if(courseType == 1){
			OpenPeriodModel openPeriodModel = (OpenPeriodModel)this.list.get(position);
	    	if(openPeriodModel.isChooseCache()){
	    		openPeriodModel.setChooseCache(false);
	    	}else{
	    		openPeriodModel.setChooseCache(true);
	    	}
	    	openPeriodModel.setIndex(position);
		}else{
			VipPeriodModel vipPeriodModel  = (VipPeriodModel)this.list.get(position);
	    	if(vipPeriodModel.isChooseCache()){
	    		vipPeriodModel.setChooseCache(false);
	    	}else{
	    		vipPeriodModel.setChooseCache(true);
	    	}
	    	vipPeriodModel.setIndex(position);
		}
    	
    	// The returned value is not used here; the refresh that follows redraws the icons.
    	chooseAllStatus();
    	notifyDataSetChanged();
    	
    }
    
    /**
     * Returns true exactly when getSelectAllStatus does, meaning some item is still unchosen; the
     * cancel check does not change the result.
     */
    public boolean chooseAllStatus(){
    	boolean allstatus = false;
		if(getSelectAllStatus()){
			allstatus = true;
		}else{
			if(getCancelAllStatus()){
			}
		}
		return allstatus;
    }
    
    public boolean getSelectAllStatus(){
    	// Becomes true at the first unchosen item and stays false when all items are chosen or the
    	// list is empty. A failing cast is caught and printed, and the value found so far is
    	// returned.
    	boolean isSelectAll = false;
    	try {
	    	int length = this.getCount();
	    	for (int i = 0; i <length; i++) {
	    		if(courseType == 1){
	    			OpenPeriodModel openPeriodModel = (OpenPeriodModel)this.list.get(i);
	    			if(!openPeriodModel.isChooseCache()){
	    				isSelectAll = true;
	    				break;
	    			}
	    		}else{
	    			VipPeriodModel vipPeriodModel = (VipPeriodModel)this.list.get(i);
	    			if(!vipPeriodModel.isChooseCache()){
	    				isSelectAll = true;
	    				break;
	    			}
	    		}
	    	}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return isSelectAll;
    }
    
    public boolean getCancelAllStatus(){
    	// Stays true when no item is chosen, including for an empty list, and turns false at the
    	// first chosen item.
    	boolean isCancelAll = true;
    	try {
	    	int length = this.getCount();
	    	for (int i = 0; i <length; i++) {
	    		if(courseType == 1){
	    			OpenPeriodModel openPeriodModel = (OpenPeriodModel)this.list.get(i);
	    			if(openPeriodModel.isChooseCache()){
	    				isCancelAll = false;
	    				break;
	    			}
	    		}else{
	    			VipPeriodModel vipPeriodModel = (VipPeriodModel)this.list.get(i);
	    			if(vipPeriodModel.isChooseCache()){
	    				isCancelAll = false;
	    				break;
	    			}
	    		}
	    	}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return isCancelAll;
    }
    
    public void setSelectAllStatus(){
    	try {
    	//优先判断全选状态
    	boolean isSelectAll = getSelectAllStatus();
    	
    	// If any item was unchosen, every item becomes chosen; otherwise all are cleared. With 3
    	// items and 2 chosen, one call chooses all 3 and the next call clears them. Each model's
    	// index is reset to its position.
    	int length = this.getCount();
    	for (int i = 0; i <length; i++) {
    		if(courseType == 1){
    			OpenPeriodModel openPeriodModel = (OpenPeriodModel)this.list.get(i);
				if(isSelectAll){
					openPeriodModel.setChooseCache(true);
				}else{
					openPeriodModel.setChooseCache(false);
				}
				openPeriodModel.setIndex(i);
			}else{
				VipPeriodModel vipPeriodModel  = (VipPeriodModel)this.list.get(i);
				if(isSelectAll){
					vipPeriodModel.setChooseCache(true);
				}else{
					vipPeriodModel.setChooseCache(false);
				}
				vipPeriodModel.setIndex(i);
			}
		}
    	notifyDataSetChanged();
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
    public List<OpenPeriodModel> getChooseOpenCoursCahceList(){
		
    	List<OpenPeriodModel> list = new ArrayList<OpenPeriodModel>();
		// Open items are collected only when the type is not VIP, and waiting or finished items
		// are skipped even when chosen.
		if(courseType != 0){
			
			try {
			    int length = this.getCount();
			    for (int i = 0; i <length; i++) {
			    	OpenPeriodModel itemModel = (OpenPeriodModel)this.list.get(i);
					boolean canClickCache = !itemModel.isDownloadWait() && !itemModel.isDownloadFinish() ;
					if(canClickCache && itemModel.isChooseCache()){
						list.add(itemModel);
					}
			    }
		    } catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public List<VipPeriodModel> getChooseVipCoursCahceList(){
		
		List<VipPeriodModel> list = new ArrayList<VipPeriodModel>();
		// VIP items are collected unless the type is 1, so types 0 and 2 both qualify.
		if(courseType != 1){
			
			try {
				int length = this.getCount();
				for (int i = 0; i <length; i++) {
				  	VipPeriodModel itemModel = (VipPeriodModel)this.list.get(i);
					boolean canClickCache = !itemModel.isDownloadWait() && !itemModel.isDownloadFinish() ;
					if(canClickCache && itemModel.isChooseCache()){
						list.add(itemModel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
