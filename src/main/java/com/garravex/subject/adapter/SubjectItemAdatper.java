/*
 * Lays subjects out two per list row, so row p shows list items 2p and 2p+1 in a left and a right
 * cell. Items are OpenSubjectModel or VipSubjectModel, and setup fills one cell's holder from
 * either type. When the list size is odd the last row has only a left item, so its right cell is
 * hidden, cleared by setHolder2 and given no click handler. Tapping a cell opens
 * SubjectDetailActivity with that cell's subject as a Serializable extra.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.models.OpenPeriodModel;
import com.garravex.sdk.api.models.OpenSubjectModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.sdk.api.models.VipSubjectModel;
import com.garravex.subject.ui.SubjectDetailActivity;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.utils.ThumbUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;

import java.io.Serializable;
import java.util.List;

public class SubjectItemAdatper<T> extends BaseAdapter{

    private List<T> mList;
    private Context mContex;
    private final LayoutInflater mLayoutInflater;
    
    
    private static final String TAG = "SubjectItemAdatper";

    public SubjectItemAdatper(Context context,List<T> list){
        this.mContex = context;
        this.mLayoutInflater = LayoutInflater.from(mContex);
        this.mList = list;
    }
    
    @Override
    public int getCount() {
        // Rows are the ceiling of half the size: 5 items give 5/2 + 5%2 = 3 rows, 4 items give 2,
        // and an empty list gives 0.
        int count = mList.size();
        count =  count/2 + count%2;
        
        return count;
    }

    @Override
    public Object getItem(int position) {
        T t1  = null;
        // Whatever the parity, the row's left item at index position*2 is returned.
        int itemNum = mList.size()%2;
        if(itemNum > 0){
            t1 = mList.get(position*2);
        }else{
            t1 = mList.get(position*2);
        }
        return t1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder1 = null, holder2 = null;
        if(view == null){
            view = mLayoutInflater.inflate(R.layout.main_subject_item, parent,false);
            holder1 = new ViewHolder();
            holder1.subjectLayout = view.findViewById(R.id.subjectLayout);
            holder1.coverView = (ImageView)view.findViewById(R.id.coverView);
            holder1.updateSubectTotalView = (TextView)view.findViewById(R.id.updateSubectTotalView);
            holder1.titleView = (TextView)view.findViewById(R.id.titleView);
            holder1.teacherNameView = (TextView)view.findViewById(R.id.teacherNameView);
            holder1.totalView = (TextView)view.findViewById(R.id.totalView);
            
            holder2 = new ViewHolder();
            holder2.subjectLayout = view.findViewById(R.id._subjectLayout);
            holder2.coverView = (ImageView)view.findViewById(R.id._coverView);
            holder2.updateSubectTotalView = (TextView)view.findViewById(R.id._updateSubectTotalView);
            holder2.titleView = (TextView)view.findViewById(R.id._titleView);
            holder2.teacherNameView = (TextView)view.findViewById(R.id._teacherNameView);
            holder2.totalView = (TextView)view.findViewById(R.id._totalView);
            // One row view owns two cells, so each holder is kept under its own keyed tag.
            view.setTag(R.string.key_holder_1,holder1);
            view.setTag(R.string.key_holder_2,holder2);
        }else{
            holder1 = (ViewHolder)view.getTag(R.string.key_holder_1);
            holder2 = (ViewHolder)view.getTag(R.string.key_holder_2);
        }
        
        int itemNum = mList.size()%2;
        // With an odd size every row but the last has a right item: with 5 items, row 2 shows item
        // 4 and hides the right cell.
        if(itemNum == 1){
            T t= mList.get(position*2);
            holder1.subjectLayout.setOnClickListener(new OnSubjectClickListener(t));
            setup(holder1,position*2);
            
            // 奇数超出部分 
            if(getCount() == position+1){
            	// INVISIBLE keeps the cell's space in the row, and removing the listener stops
            	// taps on the hidden cell.
            	holder2.subjectLayout.setVisibility(View.INVISIBLE);
            	setHolder2(holder2);
            	holder2.subjectLayout.setOnClickListener(null);
            }else{
            	holder2.subjectLayout.setVisibility(View.VISIBLE);
            	setup(holder2,position*2 + 1);
            	T t1 = mList.get(position*2 + 1);
            	holder2.subjectLayout.setOnClickListener(new OnSubjectClickListener(t1));
            }
    	}else{
    		// With an even size every row has both items, so index position*2 + 1 is always in
    		// range.
    		T t = mList.get(position*2);
    		holder1.subjectLayout.setOnClickListener(new OnSubjectClickListener(t));
    		setup(holder1,position*2);
    		
    		holder2.subjectLayout.setVisibility(View.VISIBLE);
    		T t1 = mList.get(position*2 + 1);
    		holder2.subjectLayout.setOnClickListener(new OnSubjectClickListener(t1));
    		setup(holder2, position*2 + 1);
    	}
        
        return view;
    }
    
    /**
     * Each listener holds its own item, so a recycled cell gets a fresh listener pointing at the
     * subject it now shows.
     */
    public class OnSubjectClickListener implements View.OnClickListener{
    	
    	private T t;
    	
    	public OnSubjectClickListener(T t) {
    		this.t = t;
		}

		@Override
		public void onClick(View view) {
		    // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity;
		    // the item must implement Serializable, or the cast throws ClassCastException.
		    Intent intent = new Intent(mContex, SubjectDetailActivity.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.putExtra("subject", (Serializable)t);
	        mContex.startActivity(intent);
	        XSBaseActivity.startActivityAnimat(mContex);
        }
    }
    
    /**
     * Resets the hidden right cell's image and texts so no content from an earlier subject stays
     * on a reused view.
     */
    private void setHolder2(ViewHolder holder2){
    	holder2.coverView.setImageBitmap(null);
    	holder2.updateSubectTotalView.setText("");
    	holder2.titleView.setText("");
    	holder2.teacherNameView.setText("");
    	holder2.totalView.setText("");
    }
    
    private void setup(ViewHolder holder, int position){
        T t = mList.get(position);
        boolean isOpen = true;
        String coverUrl = "";
        String title = ""; 
        String teacherName = "主讲："; 
        String totalStr = ""; 
        int updateSubjectTotal = 0;
        // Anything not an OpenSubjectModel is cast to VipSubjectModel, so other item types throw
        // ClassCastException; both types need a non-null teacher.
        if(t instanceof OpenSubjectModel){
            OpenSubjectModel openSubject = (OpenSubjectModel)t;
            isOpen = true;
            //正方形缩略图
            coverUrl = ThumbUtil.thumbUrl(openSubject.getThumbUrl(), 600, 600,50);
            
            title = openSubject.getName();
            teacherName += openSubject.getTeacher().getName();
            // The trailing space stays inside totalStr, so the colored span covers the count and
            // that space: "120 " colors 4 characters before the fixed suffix.
            totalStr = openSubject.getStudentCount() + " " ;
            OpenPeriodModel openPeriodModel = openSubject.getLatestPeriod();
            // A subject with no latest period gives 0, which hides the lesson-count label below.
            updateSubjectTotal = openPeriodModel == null ? 0 : openPeriodModel.getPeriod_order();
        }else{
            VipSubjectModel vipSubject = (VipSubjectModel)t;
            isOpen = false;
            coverUrl = ThumbUtil.thumbUrl(vipSubject.getImageUrl(), 600, 600,50);
            
            title = vipSubject.getName();
            teacherName += vipSubject.getTeacher().getName();
            totalStr = vipSubject.getStudentCount() + " ";
            VipPeriodModel vipPeriodModel = vipSubject.getLatestPeriod();
            updateSubjectTotal = vipPeriodModel == null ? 0 : vipPeriodModel.getPeriod_order();
        }
        
        holder.teacherNameView.setText(teacherName);
        SpannableString span = new SpannableString(totalStr+"人在学");
        span.setSpan(new ForegroundColorSpan(mContex.getResources().getColor(R.color.subject_learning_total)), 0, totalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.totalView.setText(span);
        holder.titleView.setText(title + " ");
    	// The label shows N, the latest period_order, as a full-course count for open subjects and
    	// as an updated-to count for VIP ones; INVISIBLE keeps the label's space when N is 0.
    	if(updateSubjectTotal > 0){
    	    holder.updateSubectTotalView.setVisibility(View.VISIBLE);
    		String message = isOpen ? "全"+updateSubjectTotal+"课时":"更新至"+updateSubjectTotal+"课时";
    		holder.updateSubectTotalView.setText(message);
    	}else{
    	    holder.updateSubectTotalView.setVisibility(View.INVISIBLE);
    	}
    	ImageLoaderUtil.displayImageSubject(mContex, coverUrl, holder.coverView);
    	LogUtil.i(TAG, "coverUrl:"+coverUrl);
    }
    
    private static class ViewHolder{
        private View subjectLayout;
        private ImageView coverView;
        private TextView updateSubectTotalView;
        private TextView titleView;
        private TextView teacherNameView;
        private TextView totalView;   
    }
}
