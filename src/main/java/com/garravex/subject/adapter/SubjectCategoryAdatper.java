/*
 * Binds a course's lesson list, whose items are either OpenPeriodModel or VipPeriodModel, into
 * rows with a title, a time column and a play icon. For VIP lessons the time column depends on
 * whether the course detail says it was bought, on a process-wide SVIP flag and on the lesson's
 * free marker. The row of the lesson now playing is highlighted from the XSVideoViewModel passed
 * to setCurrentPlayVideoMsg, but only when its course type is not 2; SubjectTapedListAdapter marks
 * type 2. Each row carries a map of its models under R.string.key_tag for click handling.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.common.MyCookie;
import com.garravex.sdk.api.models.OpenPeriodModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.sdk.api.models.VipSubjectDetailModel;
import com.garravex.subject.model.XSVideoViewModel;
import com.garravex.subject.utils.db.DbPlayRecordUtil;
import com.garravex.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

public class SubjectCategoryAdatper<T> extends BaseAdapter{
    
    private static final String TAG = "SubjectCategoryAdatper";
    private final LayoutInflater mLayoutInflater;
    
    private List<T> mList ;
    private Context mContext = null;
    /**
     * Required for VIP lessons, since getView calls isBought() on it; only the three-argument
     * constructor sets it.
     */
    private VipSubjectDetailModel vipSubjectDetailModel;
    /**
     * Static, so one value is shared by every instance of this adapter and changed only through
     * setSVIP_PERMISSION.
     */
    private static boolean SVIP_PERMISSION = false;
    
    private XSVideoViewModel xsVideoViewModel;
    private DbPlayRecordUtil dbService = null;
    
    public SubjectCategoryAdatper(Context context,List<T> mList){
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = mList;
        this.mContext = context;
        dbService = DbPlayRecordUtil.getInstance(context);
    }
    public SubjectCategoryAdatper(Context context,List<T> mList,VipSubjectDetailModel vipSubjectDetailModel){
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = mList;
        this.vipSubjectDetailModel = vipSubjectDetailModel;
        this.mContext = context;
        dbService = DbPlayRecordUtil.getInstance(context);
    }
    /**
     * Returns the shared flag only when a persistent cookie store exists, otherwise false; getView
     * reads the field directly and does not make this check.
     */
    public static boolean isSVIP_PERMISSION(Context context) {
        //没有持久化的登录cookie时不算有SVIP权限
    	if(MyCookie.getPersistentCookieStore(context) == null){
    		return false;
    	}
        return SVIP_PERMISSION;
    }
    
    public static void setSVIP_PERMISSION(boolean sVIP_PERMISSION) {
        SVIP_PERMISSION = sVIP_PERMISSION;
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        View view = convertView;
        ViewHolder holder = null;
        if(view == null){
            view = mLayoutInflater.inflate(R.layout.subject_detail_category_item,parent,false);
            holder = new ViewHolder();
            holder.timeView = (TextView)view.findViewById(R.id.timeView);
            holder.titleView = (TextView)view.findViewById(R.id.titleView);
            holder.playIconView = (ImageView)view.findViewById(R.id.playIconView); 
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        
        T t = mList.get(position);
        String title = "",videoTime = " ";
        String videoUrl = "";
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        
        // Any item that is not an OpenPeriodModel is cast to VipPeriodModel, so an item of another
        // type throws ClassCastException.
        if(t instanceof OpenPeriodModel){
            OpenPeriodModel openPeriodModel = (OpenPeriodModel)t;
            title = openPeriodModel.getName();
            // Open lessons show the single-space placeholder in the time column and a title
            // without a lesson number.
            holder.timeView.setText(videoTime);
            holder.timeView.setTextColor(mContext.getResources().getColor(R.color.me_item));
            // The map keys differ by branch: "OpenPeriod" here, "VipSubjectDetail" and "VipPeriod"
            // below, so a click handler must check which keys are present.
            hashMap.put("OpenPeriod", openPeriodModel);
            holder.titleView.setText(title);
            videoUrl = openPeriodModel.getVideo_url();
            
        }else{
            VipPeriodModel vipPeriodModel = (VipPeriodModel)t;
            title = vipPeriodModel.getSubject();
            videoTime = vipPeriodModel.getVideo_long() ;
            videoUrl = vipPeriodModel.getVideo_url();
            boolean bought = vipSubjectDetailModel.isBought();
            
            hashMap.put("VipSubjectDetail", vipSubjectDetailModel);
            hashMap.put("VipPeriod", vipPeriodModel);
            // Bought courses or SVIP show the duration; otherwise a lesson with getIs_free() == 1
            // shows a highlighted trial label and the rest show empty text. Every path sets the
            // color too, so a recycled row never keeps the highlight.
            if(bought || SVIP_PERMISSION){
                holder.timeView.setText(videoTime);
				holder.timeView.setTextColor(mContext.getResources()
						.getColor(R.color.me_item));
            }else{
            	if(vipPeriodModel.getIs_free() == 1){
            		holder.timeView.setText("试学");
					holder.timeView.setTextColor(mContext.getResources()
							.getColor(R.color.main_tab_seleted));
            	}else{
            		holder.timeView.setText("");
					holder.timeView.setTextColor(mContext.getResources()
							.getColor(R.color.me_item));
            	}
            }
            // Numbered from the row position, so position 0 reads as lesson 1 and position 4 as
            // lesson 5.
            holder.titleView.setText("第"+(position+1)+"节："+title);
        }
        LogUtil.i(TAG, "title:"+title);
        boolean played = dbService.isPlayed(videoUrl);
        LogUtil.i(TAG,"isPlayed:"+played);
        // The highlight needs a model set, a matching position and a course type other than 2;
        // every other row gets the unplayed icon and is deselected, clearing any highlight left on
        // a recycled row.
        if(xsVideoViewModel != null && xsVideoViewModel.getCurrentVideoPosition() == position && xsVideoViewModel.getCourseType() != 2){
            holder.titleView.setSelected(true);
            holder.playIconView.setImageResource(R.drawable.ic_play_played);
        }else{
            holder.playIconView.setImageResource(R.drawable.ic_play_not_played);
            holder.titleView.setSelected(false);
        }
        view.setTag(R.string.key_tag, hashMap);
        return view;
    }
    
    
    public static class ViewHolder{
        public ImageView playIconView;
        public TextView timeView;
        public TextView titleView;
    }
    
	/**
	 * Only stores the model; rows pick it up the next time getView binds them.
	 */
	public void setCurrentPlayVideoMsg(XSVideoViewModel xsVideoViewModel) {
		this.xsVideoViewModel = xsVideoViewModel;
	}
}
