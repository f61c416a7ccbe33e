/*
 * Binds recorded-video entries into the same row layout as the lesson list, filling only the title
 * from each entry's subject. The play icon is set from the XSVideoViewModel passed to
 * setCurrentPlayVideoMsg, and only course type 2 counts here, the type SubjectCategoryAdatper
 * leaves unmarked, so the two lists never both mark a row for one video. Each row keeps its
 * SubjectTapedModel under R.string.key_tag for click handling.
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
import com.garravex.sdk.api.models.SubjectTapedModel;
import com.garravex.subject.model.XSVideoViewModel;
import com.garravex.subject.utils.db.DbPlayRecordUtil;
import com.garravex.utils.LogUtil;

import java.util.List;

/** 
 * 录播视频列表适配器，标记当前正在播放的视频
 */
public class SubjectTapedListAdapter extends BaseAdapter {

	/** 当前视频的播放属性 */
	private XSVideoViewModel xsVideoViewModel;
	/** 存储播放记录的数据库操作类对象 */
	private DbPlayRecordUtil dbService = null;

	private final LayoutInflater layoutInflater;
	private List<SubjectTapedModel> list;
	
	public SubjectTapedListAdapter(Context context, List<SubjectTapedModel> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		dbService = DbPlayRecordUtil.getInstance(context);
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
		View view = convertView;
        ViewHolder holder = null;
        if(view == null){
            view = layoutInflater.inflate(R.layout.subject_detail_category_item,parent,false);
            holder = new ViewHolder();
            holder.timeView = (TextView)view.findViewById(R.id.timeView);
            holder.titleView = (TextView)view.findViewById(R.id.titleView);
            holder.playIconView = (ImageView)view.findViewById(R.id.playIconView); 
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        SubjectTapedModel subjectTapedModel = list.get(position);
        view.setTag(R.string.key_tag, subjectTapedModel);
        // timeView is never written here, so it shows whatever the inflated layout defines.
        holder.titleView.setText(subjectTapedModel.getSubject());
        
        LogUtil.i("", "video_url:"+subjectTapedModel.getVideo_url());
        dbService.isPlayed(subjectTapedModel.getVideo_url());
        // Both branches set the icon, so a recycled row drops an old mark; with no model set every
        // row shows the unplayed icon.
        if(xsVideoViewModel != null && xsVideoViewModel.getCurrentVideoPosition() == position &&  xsVideoViewModel.getCourseType() == 2){
        	holder.playIconView.setImageResource(R.drawable.ic_play_played);
        }else{
            holder.playIconView.setImageResource(R.drawable.ic_play_not_played);
        }
        
        return view;
	}

	/**
	 * Only stores the model; rows read it the next time getView binds them.
	 */
	public void setCurrentPlayVideoMsg(XSVideoViewModel xsVideoViewModel) {
		this.xsVideoViewModel = xsVideoViewModel;
	}
	
	public static class ViewHolder{
		public ImageView playIconView;
		public TextView timeView;
		public TextView titleView;
	}

}
