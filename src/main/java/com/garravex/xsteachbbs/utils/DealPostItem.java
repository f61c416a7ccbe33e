/*
 * Binds one post or reply row of the post-detail list to a PostDetailAdatper.PostViewHolder. deal
 * fills the role icon, avatar with a homepage link, a colour-coded relative time, author and floor
 * name, then hands the body to a new DealPostData that renders into holder.contentFrame. It then
 * shows up to two nested replies as spannable text built by ReplyUtil and toggles the reply,
 * divider and read-all views to match. setFling and setReplyContent must be called before deal,
 * because deal reads both flags.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LogUtil;
import com.garravex.utils.TimeUtil;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.PostTwoCommentModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.adapter.PostDetailAdatper;
import com.garravex.xsteachbbs.model.PostReplyModel;

import java.util.List;

public class DealPostItem {
	
	private static final String TAG="DealPostItem";
	private Context mContext;
	private PostDetailAdatper.PostViewHolder holder;
	/**
	 * When true the body is rendered under the fixed key 20001, which DealPostData never caches,
	 * and readAllReply is left untouched.
	 */
	private boolean isReplyContent=false;
	private boolean isFling=false;
	private int color_today_time;
	private int color_otherday_time;
	
	public DealPostItem(Context context,PostDetailAdatper.PostViewHolder partViewHolder) {
		mContext=context;
		holder=partViewHolder;
		color_today_time=context.getResources().getColor(R.color.common_today_time);
	    color_otherday_time=context.getResources().getColor(R.color.common_otherday_time);
	}
	public void setFling(boolean isFling) {
		this.isFling = isFling;
	}
	
	public void setReplyContent(boolean isReplyContent) {
		this.isReplyContent = isReplyContent;
	}
	// 处理单个主帖数据
	public void deal(final int position, final PostItemModel item,final PostReplyModel postModel,final String layerName) {
		PostTwoCommentModel twoCommentModel = item.getManyComment();
		String author = item.getAuthor();
		String content = item.getContent();
		int createTimestamp = item.getCreated_dt();
		List<String> thumbPreviewImages=item.getThumbPreviewImages();
		List<String> previewImages=item.getPreviewImages();
		
		String role=item.getRole();
		RoleUtil.setRolesImage(role, holder.ivRole);
		String avtar = item.getUser().getAvatar();
		ImageLoaderUtil.displayImageAvatar(mContext,avtar, holder.ivAvtar);
		
		holder.ivAvtar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			int uid=item.getUser().getId();
			XSBaseActivity.gotoHomepage(mContext,uid);
			}
		});
		
		// timeReslut[0] equal to "0" selects the today colour; timeReslut[1] is the text shown.
		String time=TimeUtil.timeStampToDate(createTimestamp);
		String[] timeReslut=TimeUtil.getTimeInterval(time, TimeUtil.getDateTimeFromSystem());
		if(timeReslut[0].equals("0")){
			holder.timeView.setTextColor(color_today_time);
		}else {
			holder.timeView.setTextColor(color_otherday_time);
		}
		holder.timeView.setText(timeReslut[1]+" ");
		
		holder.nameView.setText(author+" ");
		holder.layerNameView.setText(layerName);

		// A fresh instance per call, with a loadFinish that does nothing; the rendered views and
		// parsed items still land in DealPostData's static caches for positions below 10000.
		DealPostData d = new DealPostData(mContext) {

			@Override
			public void loadFinish() {
			}
		};
		d.setFling(isFling);
		//帖子20001代表回复框
		if(isReplyContent){
			d.setView(holder.contentFrame).setContent(20001,item.getPlaceholder(), content,thumbPreviewImages,previewImages);
		}else {
			d.setView(holder.contentFrame).setContent(position,item.getPlaceholder(), content,thumbPreviewImages,previewImages);
		}
		List<PostItemModel> twoCommentModelList=null;
		//PostTwoCommentModel的get_items为将要显示的PostItemModel列表
		if(twoCommentModel !=null){
			twoCommentModelList=twoCommentModel.get_items();
		}
	    LogUtil.i(TAG, "twoCommentModelList:"+twoCommentModelList);
		// A null reply list hides the same views as an empty one.
		if (twoCommentModelList != null) {
			int twoSize =twoCommentModelList.size();
			if (twoSize == 0) {
				holder.reply1.setVisibility(View.GONE);
				holder.reply2.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.GONE);
				if(!isReplyContent){
					holder.readAllReply.setVisibility(View.GONE);
				}
			}
			if (twoSize > 0) {
				PostItemModel reply1Item = twoCommentModelList.get(0);
				// postModel is reused as the carrier for each reply, so after this method returns
				// its item is the last reply rendered.
				postModel.item=reply1Item;
				setReply(holder.reply1,postModel,layerName);
				holder.lineView.setVisibility(View.VISIBLE);
				if(!isReplyContent){
					holder.readAllReply.setVisibility(View.VISIBLE);
				}
			} 
			// With three or more replies only the first is rendered, and neither reply view's
			// visibility is changed by these checks.
			if (twoSize == 2) {
				PostItemModel reply2Item = twoCommentModelList.get(1);
				postModel.item=reply2Item;
				setReply(holder.reply2,postModel,layerName);
				holder.reply1.setVisibility(View.VISIBLE);
				holder.reply2.setVisibility(View.VISIBLE);
			} 
			if (twoSize == 1) {
				holder.reply1.setVisibility(View.VISIBLE);
				holder.reply2.setVisibility(View.GONE);
			}
		} else {
			holder.reply1.setVisibility(View.GONE);
			holder.reply2.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.GONE);
			if(!isReplyContent){
				holder.readAllReply.setVisibility(View.GONE);
			}
		}
		
		
	}
	
	/**
	 * LinkMovementMethod makes the clickable spans built by ReplyUtil respond to taps.
	 */
	private void setReply(final TextView view,PostReplyModel postModel,String layerName){
		ReplyUtil replyUtil=new ReplyUtil();
		SpannableStringBuilder spannable=  replyUtil.setContent(mContext,postModel);
		view.setText(spannable);
		view.setMovementMethod(LinkMovementMethod.getInstance());

	}
	
}
