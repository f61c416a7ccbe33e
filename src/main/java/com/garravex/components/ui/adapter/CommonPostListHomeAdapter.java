/*
 * Binds forum thread models into RecyclerView rows showing author, time, title, forum, counts, a
 * status hint, text and up to three thumbnails. The edit flag switches the row, avatar and
 * thumbnail click handlers between navigation and toggling the row's CheckBox. Toggling adds or
 * removes the model in the observable selection passed to the constructor. Handlers are only set
 * during binding, so setEdit forces a full rebind. Thumbnail taps outside edit mode go to the
 * LookImgCallBack set through setLookImgCallBack.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.ThreadItemModel;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.fragment.forum.PostsDetailFragment;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.LevelUtil;
import com.garravex.utils.RoleUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.widget.ObservableCollection;

import java.util.List;

public class CommonPostListHomeAdapter extends RecyclerView.Adapter<CommonPostListHomeAdapter.ViewHolder> {

	/**
	 * Click handlers cast this to XSBaseActivity to navigate, so it must be such an activity.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, so changes the caller makes show up once the adapter is notified.
	 */
	private List<ThreadItemModel> list;
	/**
	 * Read on every bind to choose between navigation and selection handlers.
	 */
	private boolean isEdit = false;
	public CommonPostListHomeAdapter(Context context, List<ThreadItemModel> list,ObservableCollection<ThreadItemModel> selectedList) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.selectedList = selectedList;
	}
	/**
	 * The caller's own collection instance, so rows toggled here are visible to whoever observes
	 * it.
	 */
	private ObservableCollection<ThreadItemModel> selectedList;
	/**
	 * Calls notifyDataSetChanged because visible rows keep the listeners from their last bind
	 * until they are rebound.
	 */
	public void setEdit(boolean isEdit){
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row view itself.
		View view = layoutInflater.inflate(R.layout.listview_item_rec_posts, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Returns before list.get(position) when there is nothing to bind.
		if(list == null ||  list.size() == 0)
			return;
		final ThreadItemModel threadItemModel = list.get(position);
		if(threadItemModel == null)
			return;
		// getPostStatus returns null when no status applies, which leaves the text empty, so the
		// check below hides the hint.
		holder.tvHint.setText(getPostStatus(holder.tvHint, threadItemModel));
		if(!TextUtils.isEmpty(holder.tvHint.getText())){
			holder.tvHint.setVisibility(View.VISIBLE);
		}else{
			holder.tvHint.setVisibility(View.GONE);
		}
		setAllPostData(holder,position,threadItemModel);//设置全部数据
		// Holders are recycled, so the check state is restored from selectedList on each bind;
		// otherwise a row could show the previous item's selection.
		if(isEdit){
			holder.img_select.setVisibility(View.VISIBLE);
			if(selectedList != null){
				if(selectedList.contains(threadItemModel))
					holder.img_select.setSelected(true);
				else
					holder.img_select.setSelected(false);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {	//整条item的点击事件
				@Override
				public void onClick(View v) {
					// Flips the CheckBox and keeps selectedList in step with it: checked means
					// added, unchecked means removed.
					boolean b = !holder.img_select.isSelected();
					holder.img_select.setSelected(b);
					if (b){
						selectedList.add(threadItemModel);
					}else {
						selectedList.remove(threadItemModel);
					}
				}
			});
		}else{
			holder.img_select.setVisibility(View.GONE);
			holder.itemView.setOnClickListener(new View.OnClickListener() {	//整条item的点击事件
				@Override
				public void onClick(View v) {
					// The thread id and subject are handed to PostsDetailFragment through the
					// activity's common host.
					Bundle bundle = new Bundle();
					bundle.putInt("threadId" , threadItemModel.getId());
					bundle.putString("title", threadItemModel.getSubject());
					((XSBaseActivity) context).gotoCommonActivity(PostsDetailFragment.class,bundle);
				}
			});
		}
    }
	
	
	
	/**
	 * Quality 1 is checked first, so a post with quality 1 and has_pass "1" shows the first label.
	 * has_pass must equal 1 after parsing to get the second label. Otherwise the background is
	 * cleared so a recycled view keeps no earlier badge.
	 */
	private String getPostStatus(final TextView tv,ThreadItemModel itm){
		if(itm.getQuality()==1){
			tv.setBackgroundResource(R.drawable.ic_post_jh_bc);
			return "精华";
		}else if(!TextUtils.isEmpty(itm.getHas_pass()) && Integer.parseInt(itm.getHas_pass()) ==1){
			tv.setBackgroundResource(R.drawable.ic_post_pwd_bc);
			return "加密";
		}
		tv.setBackground(null);
		return null;
	}
	
	/**
	 * Delegates to the default, so every row uses the single layout inflated above.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
	
	/**
	 * Fills author data, time, title, forum name and counts, then text and images.
	 */
	private void setAllPostData(ViewHolder holder,int position,ThreadItemModel threadItemModel){
		setUserMsg(holder, position,threadItemModel);
		setTime(holder, position);
		holder.tvTitle.setText(threadItemModel.getSubject());
		holder.tvForum.setText(list.get(position).getForum().getName());
		// Counts are concatenated with an empty string because TextView.setText(int) would treat a
		// bare int as a string resource id.
		holder.tvCommentCount.setText(""+list.get(position).getReply_count());
		holder.tvPraiseCount.setText(""+list.get(position).getMaster().getUp());
		setPostListImage(holder, position,threadItemModel);
	}
	
	/**
	 * The avatar gets a handler in both modes, so in edit mode tapping it selects the row instead
	 * of opening the user's home page.
	 */
	private void setUserMsg(final ViewHolder viewHolder,final int position, final ThreadItemModel threadItemModel) {
		viewHolder.tvUser.setText(list.get(position).getUser().getUsername());
		String avtarUrl = list.get(position).getUser().getAvatar();
		ImageLoaderUtil.displayImageAvatar(context, avtarUrl, viewHolder.ivAvtar);//头像
		LevelUtil.setLevelIcon(viewHolder.ivLevel,list.get(position).getUser().getRank());//等级
		RoleUtil.setRolesImage(list.get(position).getRole(),viewHolder.ivRoles);
		if(!isEdit){
			viewHolder.ivAvtar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks up the item at click time using the position captured during this
					// bind, and passes the user id as a string.
					int uid = list.get(position).getUser().getId();
					Bundle bundle = new Bundle();
					bundle.putString("uid", uid+"");
					((XSBaseActivity) context).gotoActivity(HomepageActivity.class, bundle);
				}
			});
		}else{
			viewHolder.ivAvtar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean b = !viewHolder.img_select.isSelected();
					viewHolder.img_select.setSelected(b);
					if (b){
						selectedList.add(threadItemModel);
					}else {
						selectedList.remove(threadItemModel);
					}
				}
			});
		}
	}

	/**
	 * A first element of "0" from getTimeInterval is treated as today; the second element is the
	 * text shown.
	 */
	private void setTime(ViewHolder holder, int position) {
		String[] timeMsg = TimeUtil.getTimeInterval(TimeUtil.timeStampToDate(list.get(position).getCreated_dt()), TimeUtil.getDateTimeFromSystem());
		boolean isToday = timeMsg[0].equals("0");
		if(isToday)
			holder.tvTime.setTextColor(context.getResources().getColor(R.color.live_tab_normal));
		else
			holder.tvTime.setTextColor(context.getResources().getColor(R.color.live_tab_normal));
		holder.tvTime.setText(timeMsg[1]);
	}
	
	/**
	 * A null body becomes empty. Every "[/图片]" marker is removed and the rest is trimmed. For
	 * example, "[/图片]  " ends up empty and the view is hidden.
	 */
	private void setContent(ViewHolder holder,int position){
		String content = list.get(position).getMaster().getContent();
		if(content==null)
			content = "";
		content = content.replaceAll("(\\[/图片\\])", "");
		if(TextUtils.isEmpty(content.trim()))
			holder.tvContent.setVisibility(View.GONE);
		else{
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(content.trim());
		}
	}
	
	private void setPostListImage(final ViewHolder viewHolder, int position, final ThreadItemModel threadItemModel) {
		// Defaults to 0, and a non-numeric has_pass is caught and logged. For example, "abc"
		// leaves 0 and the post is handled as not encrypted.
		int hasPassword = 0;
		try {
			if(!TextUtils.isEmpty(list.get(position).getHas_pass()))
				hasPassword = Integer.parseInt(list.get(position).getHas_pass());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posts with a password hide both images and text and return before any thumbnail is
		// bound.
		if(hasPassword > 0){//加密了
			viewHolder.postImageLayout.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.GONE);
			return;
		}else{
			setContent(viewHolder, position);//设置文字
		}
		// Thumbnails are loaded into the views, while the full-size list is attached to the views'
		// tags for the viewer.
		List<String> urlList = list.get(position).getThumbPreviewImages();//缩略图
		List<String> listViewImage = list.get(position).getPreviewImages();//原图
		if(null != urlList && !urlList.isEmpty()){
			viewHolder.postImageLayout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.postImageLayout.setVisibility(View.GONE);
			return;
		}
		// One to three thumbnails show that many views. With more, all three show plus the overlay
		// and the total, so 5 images show three thumbnails and "5".
		int size = urlList.size();
		if (size == 1) {
			viewHolder.ivOne.setVisibility(View.VISIBLE);
			viewHolder.ivTwo.setVisibility(View.GONE);
			viewHolder.ivThree.setVisibility(View.GONE);
			viewHolder.tvImageCount.setVisibility(View.GONE);
			viewHolder.view_bg.setVisibility(View.GONE);
		}else if(size == 2){
			viewHolder.ivOne.setVisibility(View.VISIBLE);
			viewHolder.ivTwo.setVisibility(View.VISIBLE);
			viewHolder.ivThree.setVisibility(View.GONE);
			viewHolder.view_bg.setVisibility(View.GONE);
			viewHolder.tvImageCount.setVisibility(View.GONE);
		}else if(size == 3){
			viewHolder.ivOne.setVisibility(View.VISIBLE);
			viewHolder.ivTwo.setVisibility(View.VISIBLE);
			viewHolder.ivThree.setVisibility(View.VISIBLE);
			viewHolder.view_bg.setVisibility(View.GONE);
			viewHolder.tvImageCount.setVisibility(View.GONE);
		}else{
			viewHolder.ivOne.setVisibility(View.VISIBLE);
			viewHolder.ivTwo.setVisibility(View.VISIBLE);
			viewHolder.ivThree.setVisibility(View.VISIBLE);
			viewHolder.view_bg.setVisibility(View.VISIBLE);
			viewHolder.tvImageCount.setVisibility(View.VISIBLE);
			viewHolder.tvImageCount.setText(""+size);
		}
		
		ImageView[] imageViews = { viewHolder.ivOne, viewHolder.ivTwo, viewHolder.ivThree };
		// Caps the loop at three views, so size 5 binds indices 0 to 2.
		int sizeViews = size > imageViews.length ? imageViews.length : size;
		for (int j = 0; j < sizeViews; j++) {
			// Tags are keyed by string resource ids and read back in the click listener: the
			// tapped index and the whole full-size list.
			imageViews[j].setTag(R.string.key_tag_image_position,j);//值为当前图片的索引
			imageViews[j].setTag(R.string.key_tag_image_url, listViewImage);
			if(!isEdit){
				imageViews[j].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<String> list = (List<String>) v.getTag(R.string.key_tag_image_url);
						String[] urls = CommonUtil.listToArray(list);
						// Passes every full-size URL with the tapped index, so the viewer can
						// start at that image.
						mLookImgCallBack.lookImg(urls,(Integer) v.getTag(R.string.key_tag_image_position));
					}
				});
			}else{
				imageViews[j].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean b = !viewHolder.img_select.isSelected();
						viewHolder.img_select.setSelected(b);
						if (b){
							selectedList.add(threadItemModel);
						}else {
							selectedList.remove(threadItemModel);
						}
					}
				});
			}
			// Loads thumbnail j into its view in either mode.
			ImageLoaderUtil.displayImage(context, urlList.get(j), imageViews[j]);
		}
	}
	@Override
	public int getItemCount() {
		// Reports the size of the shared list, so after the caller changes it the adapter must be
		// notified.
		return list.size();
	}

	/**
	 * Looks up every child view of the row layout once by id, so binding does not search the tree
	 * again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public RelativeLayout post_relative;
		public ImageView ivAvtar;
		public ImageView ivRoles;
		public ImageView ivPassword;
		public ImageView ivTop;
		public ImageView ivEssence;
		public ImageView ivLevel;
		
		public TextView tvUser;
		public TextView tvTime;
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvForum;
		public TextView tvCommentCount;
		public TextView tvPraiseCount;
		public LinearLayout postImageLayout;
		public ImageView ivOne;
		public ImageView ivTwo;
		public ImageView ivThree;
		public TextView tvForumLable;
		public TextView tvImageCount;
		public View view_bg;
		
		public CheckBox img_select;
		public TextView tvHint;

		public ViewHolder(View rootView) {
			super(rootView);
			this.rootView = rootView;
			this.post_relative = (RelativeLayout) rootView.findViewById(R.id.post_relative);
			this.ivAvtar = (ImageView) rootView.findViewById(R.id.ivAvtar);
			this.ivRoles = (ImageView) rootView.findViewById(R.id.ivRoles);
			this.ivPassword = (ImageView) rootView.findViewById(R.id.ivPassword);
			this.ivTop = (ImageView) rootView.findViewById(R.id.ivTop);
			this.ivEssence = (ImageView) rootView.findViewById(R.id.ivEssence);
			this.ivLevel = (ImageView) rootView.findViewById(R.id.ivLevel);
			this.tvUser = (TextView) rootView.findViewById(R.id.tvUser);
			this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);
			this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
			this.tvContent = (TextView) rootView.findViewById(R.id.tvContent);
			this.tvForum = (TextView) rootView.findViewById(R.id.tvForum);
			this.tvCommentCount = (TextView) rootView.findViewById(R.id.tvCommentCount);
			this.tvPraiseCount = (TextView) rootView.findViewById(R.id.tvPraiseCount);
			this.postImageLayout = (LinearLayout) rootView.findViewById(R.id.postImageLayout);
			this.ivOne = (ImageView) rootView.findViewById(R.id.ivOne);
			this.ivTwo = (ImageView) rootView.findViewById(R.id.ivTwo);
			this.ivThree = (ImageView) rootView.findViewById(R.id.ivThree);
			this.tvForumLable = (TextView) rootView.findViewById(R.id.tvForumLable);
			this.tvImageCount = (TextView) rootView.findViewById(R.id.tvImageCount);
			this.view_bg = rootView.findViewById(R.id.view_bg);
			this.img_select =(CheckBox) rootView.findViewById(R.id.img_select);
			this.tvHint = (TextView) rootView.findViewById(R.id.tvHint);
		}

		public View getView() {
			return rootView;
		}
	}
	
	  /**
	   * Invoked only from thumbnail taps made while edit mode is off.
	   */
	  private LookImgCallBack mLookImgCallBack;
	  
	    public void setLookImgCallBack( LookImgCallBack look) {
	        this.mLookImgCallBack = look;
	    }
	    
	    /**
	     * Receives the full-size image URLs and the index of the thumbnail that was tapped.
	     */
	    public static interface LookImgCallBack {
	    	public void lookImg(String[] url,Integer posiyion);
	    }
}
