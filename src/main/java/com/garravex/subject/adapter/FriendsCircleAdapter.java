/*
 * Binds FriendsCircleModel entries to listview_item_all_posts rows, each showing author, time,
 * title, forum, counts, body text and up to three preview images. getView recycles rows through a
 * ViewHolder and calls setAllPostData, which runs setUserMsg, setTime and setTitle, then
 * setPostListImage. setPostListImage calls setContent only for entries whose isEncrypt value does
 * not parse to a positive number. The type field drives most of the layout: "topic" entries use
 * the subject as title and show counts and images, while other entries use their content as title
 * and a prefixed reply quote on a framed background. Clicking the avatar opens the author's
 * homepage, and clicking a preview image opens ImageViewerActivity.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.FriendsCircleModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.ui.activity.ImageViewerActivity;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PostFlagUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.UnitConversionUtil;

import java.util.List;

/**
 * 朋友圈列表Adapter
 */

public class FriendsCircleAdapter extends BaseAdapter {
	
	private static final String TAG = FriendsCircleAdapter.class.getSimpleName();
	
	private List<FriendsCircleModel> list;
	private Context context;
	private final LayoutInflater mLayoutInflater;
	/**
	 * These paddings are converted from dp to pixels once in the constructor and used for the
	 * framed reply text: 8dp at the bottom, and 10dp for the other three sides.
	 */
	private int paddingBottomContent;
	private int paddingTopContent;

	public FriendsCircleAdapter(Context context, List<FriendsCircleModel> list) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
		paddingBottomContent = UnitConversionUtil.dpToPx(context, 8);
		paddingTopContent = UnitConversionUtil.dpToPx(context, 10);;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.listview_item_all_posts, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivAvtar = (ImageView) view.findViewById(R.id.ivAvtar);
			viewHolder.ivRoles = (ImageView) view.findViewById(R.id.ivRoles);
			viewHolder.tvUser = (TextView) view.findViewById(R.id.tvUser);
			viewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			viewHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			viewHolder.tvForum = (TextView) view.findViewById(R.id.tvForum);
			viewHolder.tvCommentCount = (TextView) view.findViewById(R.id.tvCommentCount);
			viewHolder.tvPraisePost = (TextView) view.findViewById(R.id.tvPraisePost);
			viewHolder.tvPraiseCount = (TextView) view.findViewById(R.id.tvPraiseCount);
			viewHolder.postImageLayout = (LinearLayout) view.findViewById(R.id.postImageLayout);
			viewHolder.ivOne = (ImageView) view.findViewById(R.id.ivOne);
			viewHolder.ivTwo = (ImageView) view.findViewById(R.id.ivTwo);
			viewHolder.ivThree = (ImageView) view.findViewById(R.id.ivThree);
			viewHolder.tvImageCount = (TextView) view.findViewById(R.id.tvImageCount);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The keyed tag holds the entry this row currently shows.
		view.setTag(R.string.key_tag, list.get(position));

		// Every view is set again on each bind, because a recycled row still carries the state of
		// the entry it showed before.
		setAllPostData(viewHolder, position);
		return view;
	}

	/**
	 * 给列表设置数据
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setAllPostData(ViewHolder viewHolder, int position) {
		FriendsCircleModel friendsCircleModel = list.get(position);
		// 用户信息
		setUserMsg(viewHolder, position);
		// 设置时间
		setTime(viewHolder, position);
		// 设置标题
		setTitle(viewHolder, friendsCircleModel);
		// 版块
		viewHolder.tvForum.setText(friendsCircleModel.getForum().getName());
		// 评论数和点赞数
		if (friendsCircleModel.getType().equals("topic")) {
			// This type check is case-sensitive, while the other type checks in this class ignore
			// case. Topics show comment and praise counts. Other entries make all three count
			// views INVISIBLE, so they still keep their space in the layout, and tvPraisePost is
			// given the up count even though it is hidden.
			viewHolder.tvCommentCount.setVisibility(View.VISIBLE);
			viewHolder.tvPraiseCount.setVisibility(View.VISIBLE);
			viewHolder.tvPraisePost.setVisibility(View.GONE);
			viewHolder.tvCommentCount.setText(friendsCircleModel.getReply_count() + "");
			viewHolder.tvPraiseCount.setText(friendsCircleModel.getUp() + "");
		} else {
			viewHolder.tvCommentCount.setVisibility(View.INVISIBLE);
			viewHolder.tvPraiseCount.setVisibility(View.INVISIBLE);
			viewHolder.tvPraisePost.setVisibility(View.INVISIBLE);
			viewHolder.tvPraisePost.setText(friendsCircleModel.getUp() + "");
		}
		// 图片列表
		setPostListImage(viewHolder, position);
	}

	/**
	 * 设置标题
	 * 
	 * @param viewHolder
	 * @param friendsCircleModel
	 */
	private void setTitle(ViewHolder viewHolder, FriendsCircleModel friendsCircleModel) {
		String title;
		// Topics use the subject as the title; other entries use their content.
		if (friendsCircleModel.getType().equalsIgnoreCase("topic")) {
			title = friendsCircleModel.getSubject();
		} else {
			title = friendsCircleModel.getContent();
		}
		String isEncrypt = friendsCircleModel.getIsEncrypt();
		int isTop = 0;
		int isQuality = 0;
		// isTop and isQuality arrive as strings. A null or non-numeric value throws, the exception
		// is caught and printed, and the flag stays 0; for example "1" gives 1 and "" gives 0.
		try {
			isTop = Integer.parseInt(friendsCircleModel.getIsTop());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			isQuality = Integer.parseInt(friendsCircleModel.getIsQuality());
		} catch (Exception e) {
			e.printStackTrace();
		}

        // 去掉双引号
        title = title.replace("\"", "");
		// The line above strips every double quote from the title, so say "hi" becomes say hi.
		// isEncrypt is passed on to PostFlagUtil still as a string.
		PostFlagUtil.setPostFlag(context, viewHolder.tvTitle, title, isEncrypt, isTop, isQuality);
	}

	/**
	 * 设置用户头像//用户名
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setUserMsg(ViewHolder viewHolder, final int position) {
		// This assumes getUser returns non-null for every entry.
		viewHolder.tvUser.setText(list.get(position).getUser().getUsername());
		String uri = list.get(position).getUser().getAvatar();
		ImageLoaderUtil.displayImageAvatar(context, uri, viewHolder.ivAvtar);
		RoleUtil.setRolesImage(list.get(position).getUser().getRole(), viewHolder.ivRoles);

		// A new listener is set on every bind. It captures the position and reads the user id from
		// the list when the click happens.
		viewHolder.ivAvtar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int uid = list.get(position).getUser().getId();
				XSBaseActivity.gotoHomepage(context, uid);
			}
		});

	}

	/**
	 * 设置时间
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setTime(ViewHolder viewHolder, int position) {
		// 设置时间
		String time = TimeUtil.timeStampToDate(list.get(position).getCreated_dt());
		// TimeUtil returns a two-element array: element 0 equal to "0" selects the today color,
		// and element 1 is the text shown.
		String[] timeResult = TimeUtil.getTimeInterval(time, TimeUtil.getDateTimeFromSystem());
		if (timeResult[0].equals("0")) {
			viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.common_today_time));
		} else {
			viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.common_otherday_time));
		}
		viewHolder.tvTime.setText(timeResult[1]);
	}

	/**
	 * 帖子内容
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setContent(ViewHolder viewHolder, int position) {
		FriendsCircleModel friendsCircleModel = list.get(position);
		// The view is made visible first, because an earlier bind of this recycled row may have
		// hidden it.
		viewHolder.tvContent.setVisibility(View.VISIBLE);
		String content = "";
		if (friendsCircleModel.getType().equalsIgnoreCase("topic")) {
			content = friendsCircleModel.getContent();
			// Clearing the background and padding removes the reply frame that an earlier
			// non-topic bind may have left on this row.
			viewHolder.tvContent.setBackgroundDrawable(null);
			viewHolder.tvContent.setPadding(0, 0, 0, 0);
		} else {
			// A positive post_id or comment_id selects the first prefix; otherwise the second one
			// is used. A null replyContent adds nothing after the prefix.
			if (friendsCircleModel.getPost_id() > 0 || friendsCircleModel.getComment_id() > 0) {
				content = "回复跟贴：";
			} else {
				content = "回复贴子：";
			}
			String replyContent = friendsCircleModel.getReplyContent();
			content = content + (replyContent == null ? "" : replyContent);
			viewHolder.tvContent.setBackgroundResource(R.drawable.msg_reply_bg);
			// The reply frame gets 10dp on the left, top and right and 8dp at the bottom, in the
			// pixel values computed in the constructor.
			viewHolder.tvContent.setPadding(paddingTopContent, paddingTopContent, paddingTopContent, paddingBottomContent);
		}
		// This covers a topic whose getContent returned null.
		if (content == null) {
			content = "";
		}
		// Newlines are removed, and content that is only whitespace hides the view; for example
		// "\n \n" becomes " ", trims to empty, and sets the view to GONE.
		content = content.replace("\n", "");
		// 去空白之后的重新赋值
		if (TextUtils.isEmpty(content.trim())) {
			viewHolder.tvContent.setVisibility(View.GONE);
		} else {
			viewHolder.tvContent.setText(content.trim());
		}

	}

	/**
	 * 设置帖子列表图片
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setPostListImage(ViewHolder viewHolder, int position) {
		// An empty or null isEncrypt gives 0, and a non-numeric one also leaves 0 through the
		// catch. Any positive value, for example "1", hides both the images and the body text.
		int hasPass = 0;
		try {
			if (TextUtils.isEmpty(list.get(position).getIsEncrypt())) {
				hasPass = 0;
			} else {
				hasPass = Integer.parseInt(list.get(position).getIsEncrypt());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (hasPass > 0) {
			viewHolder.postImageLayout.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.GONE);
		} else {
			setContent(viewHolder, position);
			if (list.get(position).getType().equalsIgnoreCase("topic")) {
				List<String> temImageList = list.get(position).getPreview_images();
				// Both lists are the same getPreview_images result; one is kept final so the click
				// setup can use it.
				final List<String> temOriginalImageList = list.get(position).getPreview_images();

				if (temImageList != null && !temImageList.isEmpty()) {
					viewHolder.postImageLayout.setVisibility(View.VISIBLE);
					int length = temImageList.size();
					// With 1, 2 or 3 images, that many views are shown. With more, all three are
					// shown and the count label appears; for example 5 images give "共5张".
					if (length == 1) {
						viewHolder.ivOne.setVisibility(View.VISIBLE);
						viewHolder.ivTwo.setVisibility(View.GONE);
						viewHolder.ivThree.setVisibility(View.GONE);
						viewHolder.tvImageCount.setVisibility(View.GONE);
					} else if (length == 2) {
						viewHolder.ivOne.setVisibility(View.VISIBLE);
						viewHolder.ivTwo.setVisibility(View.VISIBLE);
						viewHolder.ivThree.setVisibility(View.GONE);
						viewHolder.tvImageCount.setVisibility(View.GONE);
					} else if (length == 3) {
						viewHolder.ivOne.setVisibility(View.VISIBLE);
						viewHolder.ivTwo.setVisibility(View.VISIBLE);
						viewHolder.ivThree.setVisibility(View.VISIBLE);
						viewHolder.tvImageCount.setVisibility(View.GONE);
					} else {
						viewHolder.ivOne.setVisibility(View.VISIBLE);
						viewHolder.ivTwo.setVisibility(View.VISIBLE);
						viewHolder.ivThree.setVisibility(View.VISIBLE);
						viewHolder.tvImageCount.setVisibility(View.VISIBLE);
						viewHolder.tvImageCount.setText("共" + length + "张");
					}
					ImageView[] image = new ImageView[] {viewHolder.ivOne, viewHolder.ivTwo,
							viewHolder.ivThree};
					// The loop is capped at three image views, so 5 images load only the first 3.
					length = length > image.length ? image.length : length;

					for (int i = 0; i < length; i++) {

						// 设置点击事件
						image[i].setTag(R.string.key_tag_image_position, i);
						image[i].setTag(R.string.key_tag_image_url, temOriginalImageList);
						// The index and the full URL list are stored as tags, so the listener
						// reads them from the clicked view. Clicking the second image of 5 opens
						// the viewer at position 1 with all 5 URLs.
						image[i].setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {		
								String[] imageUrl = CommonUtil.listToArray((List<String>) v
										.getTag(R.string.key_tag_image_url));
								Intent intent = new Intent(context, ImageViewerActivity.class);
								intent.putExtra("url", imageUrl);
								intent.putExtra("position",
										(Integer) v.getTag(R.string.key_tag_image_position));
								context.startActivity(intent);
								// The transition animation is applied right after the viewer
								// activity is started.
								XSBaseActivity.startActivityAnimat(context);
							}
						});

						LogUtil.i(TAG, "image[" + i + "]:" + temImageList.get(i));
						ImageLoaderUtil.displayImage(context, temImageList.get(i), image[i]);
					}
				} else {
					// No preview images, or a non-topic entry below, hides the whole image block.
					viewHolder.postImageLayout.setVisibility(View.GONE);
				}
			} else {
				viewHolder.postImageLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 帖子列表ViewHolder
	 */
	private static class ViewHolder {
		ImageView ivAvtar;
		ImageView ivRoles;
		TextView tvUser;
		TextView tvTime;
		TextView tvTitle;
		TextView tvContent;
		TextView tvForum;
		TextView tvCommentCount;
		TextView tvPraiseCount;
		LinearLayout postImageLayout;
		ImageView ivOne;
		ImageView ivTwo;
		ImageView ivThree;
		TextView tvImageCount;
		TextView tvPraisePost;
	}

}
