/*
 * Shows a user's posts, one row each, with avatar, name, time, flagged title, forum, reply and up
 * counts, body text and up to three thumbnails. getView reuses the cached holder, rebinds the
 * avatar click and runs setAllPostData, which ends in setPostListImage. That method decides
 * whether the body and images show at all: a positive has_pass hides both unless isMeHomePage is
 * set. A tap on a thumbnail opens ImageViewerActivity with the full-size preview list and the
 * tapped index.
 */
package com.garravex.xsteachbbs.adapter;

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
import com.garravex.bean.ThreadItemModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.ui.activity.ImageViewerActivity;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PostFlagUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

public class MyPostAdapter extends BaseAdapter {
	private static final String TAG = MyPostAdapter.class.getSimpleName();

	/**
	 * When false, posts whose has_pass parses above 0 show neither body text nor images.
	 */
	private boolean isMeHomePage = false;

	private final LayoutInflater mLayoutInflater;

	private Context context;
	private List<ThreadItemModel> list;

	public MyPostAdapter(Context context, List<ThreadItemModel> list, boolean isMeHomePage) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.isMeHomePage = isMeHomePage;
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
			view = mLayoutInflater.inflate(R.layout.listview_item_my_post, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivAvtar = (ImageView) view.findViewById(R.id.ivAvtar);
			viewHolder.tvUser = (TextView) view.findViewById(R.id.tvUser);
			viewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			viewHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			viewHolder.tvForum = (TextView) view.findViewById(R.id.tvForum);
			viewHolder.tvCommentCount = (TextView) view.findViewById(R.id.tvCommentCount);
			viewHolder.tvPraiseCount = (TextView) view.findViewById(R.id.tvPraiseCount);
			viewHolder.postImageLayout = (LinearLayout) view.findViewById(R.id.postImageLayout);
			viewHolder.ivOne = (ImageView) view.findViewById(R.id.ivOne);
			viewHolder.ivTwo = (ImageView) view.findViewById(R.id.ivTwo);
			viewHolder.ivThree = (ImageView) view.findViewById(R.id.ivThree);
			viewHolder.tvImageCount = (TextView) view.findViewById(R.id.tvImageCount);

			view.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 复用的行也要绑定当前位置的头像点击
		setImageClick(position, viewHolder);

		// Keeps the current model on the row for code that holds only the view.
		view.setTag(R.string.key_tag, list.get(position));

		setAllPostData(viewHolder, position);
		return view;
	}

	/**
	 * Binds on every call, so the uid is read from the list at click time for the current
	 * position.
	 */
	private void setImageClick(final int position, ViewHolder viewHolder) {

		viewHolder.ivAvtar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int uid = list.get(position).getUser().getId();

				XSBaseActivity.gotoHomepage(context, uid);
			}
		});

	}

	/**
	 * 给控件设置数据
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setAllPostData(ViewHolder viewHolder, int position) {

		setUserMsg(viewHolder, position);
		setTime(viewHolder, position);
		String uri = list.get(position).getUser().getAvatar();
		ImageLoaderUtil.displayImageAvatar(context, uri, viewHolder.ivAvtar);
		// PostFlagUtil fills the title view from the whole model.
		PostFlagUtil.setPostFlag(context, list.get(position), viewHolder.tvTitle);

		viewHolder.tvForum.setText(list.get(position).getForum().getName());

		// Reply count and the master's up count are turned into text with String.valueOf.
		viewHolder.tvCommentCount.setText(new StringBuilder(String.valueOf(list.get(position).getReply_count())).toString());
		viewHolder.tvPraiseCount.setText(new StringBuilder(String.valueOf(list.get(position).getMaster().getUp())).toString());

		setPostListImage(viewHolder, position);
	}

	/**
	 * 设置用户昵称
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setUserMsg(ViewHolder viewHolder, int position) {
		viewHolder.tvUser.setText(list.get(position).getUser().getUsername());
	}

	/**
	 * 设置主题内容
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setContent(ViewHolder viewHolder, int position) {
		// A null body becomes empty; every "[/图片]" marker is removed, and if only whitespace is
		// left the view is hidden.
		String content = list.get(position).getMaster().getContent();
		if (content == null) {
			content = "";
		}
		content = content.replaceAll("(\\[/图片\\])", "");
		if (TextUtils.isEmpty(content.trim())) {
			viewHolder.tvContent.setVisibility(View.GONE);
		}
		else {
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setText(content.trim());
		}
	}

	private void setTime(ViewHolder viewHolder, int position) {
		String timeStr = TimeUtil.timeStampToDate(list.get(position).getCreated_dt());

		String[] time = TimeUtil.getTimeInterval(timeStr, TimeUtil.getDateTimeFromSystem());// 跟系统时间比较
		if (time[0].equals("0")) // 等于0，设置今天的颜色
		{
			viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.common_today_time));
		}
		else {
			viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.common_otherday_time));
		}

		viewHolder.tvTime.setText(time[1]);
	}

	/**
	 * 设置主题列表的图片
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setPostListImage(final ViewHolder viewHolder, int position) {
		// An empty has_pass stays 0, and a value that fails to parse is printed and also leaves 0;
		// for example "2" gives 2.
		int hasPass = 0;

		try {
			if (TextUtils.isEmpty(list.get(position).getHas_pass())) {
				hasPass = 0;
			}
			else {
				hasPass = Integer.parseInt(list.get(position).getHas_pass());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The early return skips setContent, so both the body and the image strip stay hidden for
		// this row.
		if (hasPass > 0 && !isMeHomePage) {
			viewHolder.postImageLayout.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.GONE);
			return;
		}
		setContent(viewHolder, position);

		List<String> temImageList = list.get(position).getThumbPreviewImages();

		final List<String> temOriginalImageList = list.get(position).getPreviewImages();
		// With no thumbnails only the image strip hides; the body text set just above still shows.
		if (temImageList == null || temImageList.isEmpty()) {
			viewHolder.postImageLayout.setVisibility(View.GONE);
			return;
		}
		viewHolder.postImageLayout.setVisibility(View.VISIBLE);

		int length = 0;

		length = temImageList.size();

		// One to three thumbnails show that many slots; more than three show all three plus a
		// count, for example 5 gives "共5张".
		if (length == 1) {
			viewHolder.ivOne.setVisibility(View.VISIBLE);
			viewHolder.ivTwo.setVisibility(View.GONE);
			viewHolder.ivThree.setVisibility(View.GONE);
			viewHolder.tvImageCount.setVisibility(View.GONE);
		}
		else if (length == 2) {
			viewHolder.ivOne.setVisibility(View.VISIBLE);
			viewHolder.ivTwo.setVisibility(View.VISIBLE);
			viewHolder.ivThree.setVisibility(View.GONE);
			viewHolder.tvImageCount.setVisibility(View.GONE);
		}
		else if (length == 3) {
			viewHolder.ivOne.setVisibility(View.VISIBLE);
			viewHolder.ivTwo.setVisibility(View.VISIBLE);
			viewHolder.ivThree.setVisibility(View.VISIBLE);
			viewHolder.tvImageCount.setVisibility(View.GONE);
		}
		else {
			viewHolder.ivOne.setVisibility(View.VISIBLE);
			viewHolder.ivTwo.setVisibility(View.VISIBLE);
			viewHolder.ivThree.setVisibility(View.VISIBLE);
			viewHolder.tvImageCount.setVisibility(View.VISIBLE);
			viewHolder.tvImageCount.setText("共" + length + "张");
		}

		ImageView[] image = { viewHolder.ivOne, viewHolder.ivTwo, viewHolder.ivThree };
		// Caps the loop at three so it never indexes past the three image views.
		if (length > image.length) {
            length = image.length;
       }

		for (int i = 0; i < length; i++) {
			// Index and full-size list are stored on the view, so the listener reads them from the
			// tapped view and gets the index of the original image.
			image[i].setTag(R.string.key_tag_image_position, i);
			image[i].setTag(R.string.key_tag_image_url, temOriginalImageList);
			image[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] imageUrl = CommonUtil.listToArray((List) v.getTag(R.string.key_tag_image_url));
					Intent intent = new Intent(context, ImageViewerActivity.class);
					intent.putExtra("url", imageUrl);
					intent.putExtra("position", (Integer) v.getTag(R.string.key_tag_image_position));

					context.startActivity(intent);

					// Runs the shared transition animation after the viewer activity starts.
					XSBaseActivity.startActivityAnimat(context);
				}
			});
			LogUtil.i(TAG, "image[" + i + "]:" + temImageList.get(i));

			ImageLoaderUtil.displayImage(context, temImageList.get(i), image[i]);

		}

	}

	/**
	 * View 复用
	 * 
	 */
	private static class ViewHolder {
		/**
		 * Views cached once per inflated row; the image fields belong to the thumbnail strip.
		 */
		private ImageView ivAvtar;
		private TextView tvUser;
		private TextView tvTime;
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvForum;
		private TextView tvCommentCount;
		private TextView tvPraiseCount;
		/*********************************** 主题里面的图片 ****************/
		private LinearLayout postImageLayout;
		private ImageView ivOne;
		private ImageView ivTwo;
		private ImageView ivThree;
		private TextView tvImageCount;
	}

}
