/*
 * Fills ListView rows from ThreadItemModel posts, using the convertView and tag-held ViewHolder
 * recycling pattern. Each row shows the author, a prefixed post age, a flagged title, an optional
 * forum label, reply and up counts, an excerpt and up to three thumbnails. getView inflates and
 * caches the child views only when no recycled view is given, then setAllPostData fills the row.
 * setAllPostData calls setUserMsg, setTime and setPostListImage; setPostListImage calls setContent
 * unless the post carries a positive has_pass value. Thumbnail taps open ImageViewerActivity with
 * the full preview list and the tapped index.
 */
package com.garravex.components.ui.adapter;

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
import com.garravex.components.ui.fragment.forum.ImageViewerActivity;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.L;
import com.garravex.utils.PostFlagUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

public class CommonRecommendListAdapter extends BaseAdapter {
	private static final String TAG = "CommonRecommendListAdapter";

	private Context context;
	private final LayoutInflater mLayoutInflater;
	private List<ThreadItemModel> list;

	/**
	 * Fixed at construction; it decides whether the forum label is hidden and whether the forum
	 * name is bound.
	 */
	private boolean isShowFrom;

	public CommonRecommendListAdapter(Context context,
			List<ThreadItemModel> list, boolean isShowFrom) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.isShowFrom = isShowFrom;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for any position.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated only when ListView offers no recycled row; the holder goes in the
		// untagged slot so later calls reuse its lookups.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.listview_item_recommend_posts, parent, false);
			holder = new ViewHolder();
			holder.ivAvtar = (ImageView) convertView.findViewById(R.id.ivAvtar);
			holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.tvForumLable = (TextView) convertView
					.findViewById(R.id.tvForumLable);
			holder.tvCommentCount = (TextView) convertView
					.findViewById(R.id.tvCommentCount);
			holder.tvPraiseCount = (TextView) convertView
					.findViewById(R.id.tvPraiseCount);

			holder.postImageLayout = (LinearLayout) convertView
					.findViewById(R.id.postImageLayout);
			holder.ivOne = (ImageView) convertView.findViewById(R.id.ivOne);
			holder.ivTwo = (ImageView) convertView.findViewById(R.id.ivTwo);
			holder.ivThree = (ImageView) convertView.findViewById(R.id.ivThree);

			holder.tvImageCount = (TextView) convertView
					.findViewById(R.id.tvImageCount);

			// INVISIBLE keeps the label's space in the layout. Setting it only at inflation is
			// enough because isShowFrom never changes after construction.
			if (!isShowFrom) {
				holder.tvForumLable.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The model is stored under its own key, separate from the holder in the untagged slot, so
		// the two tags do not overwrite each other.
		convertView.setTag(R.string.key_tag, list.get(position));
		setAllPostData(holder, position);
		return convertView;
	}

	private void setAllPostData(ViewHolder holder, int position) {
		setUserMsg(holder, position);
		setTime(holder, position);
		ThreadItemModel threadItem = list.get(position);
		// PostFlagUtil sets the title text; the flag handling lives in that utility.
		PostFlagUtil.setPostFlag(context, threadItem, holder.tvTitle);
		if (isShowFrom) {
			// getForum is dereferenced only when the label is shown, so a null forum matters only
			// in that case.
			holder.tvForumLable.setText(threadItem.getForum().getName());
		}
		// Concatenating with an empty string makes these text, because setText with an int would
		// be read as a resource id.
		holder.tvCommentCount.setText(list.get(position).getReply_count() + "");
		holder.tvPraiseCount.setText(list.get(position).getMaster().getUp() + "");
		setPostListImage(holder, position);
	}

	private void setUserMsg(ViewHolder holder, final int position) {
		holder.tvUser.setText(list.get(position).getUser().getUsername());
		String avatarUrl = list.get(position).getUser().getAvatar();
		ImageLoaderUtil.displayImageAvatar(context, avatarUrl, holder.ivAvtar);
		holder.ivAvtar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Element 0 of the interval is compared with "0" to choose between the today and other-day
	 * colours. Element 1 is shown after a fixed prefix that ends in a full-width space.
	 */
	private void setTime(ViewHolder holder, int postion) {
		String dateTime = TimeUtil.timeStampToDate(list.get(postion)
				.getCreated_dt());
		String currentDateTime = TimeUtil.getDateTimeFromSystem();
		String[] times = TimeUtil.getTimeInterval(dateTime, currentDateTime);
		if (times[0].equals("0")) {
			holder.tvTime.setTextColor(context.getResources().getColor(
					R.color.common_today_time));
		} else {
			holder.tvTime.setTextColor(context.getResources().getColor(
					R.color.common_otherday_time));
		}
		holder.tvTime.setText("发表于　" + times[1]);
	}

	/**
	 * Null content becomes empty and "[/图片]" markers are removed; content that is empty after
	 * trimming hides the view, and otherwise the trimmed text is shown.
	 */
	private void setContent(ViewHolder holder, int postion) {
		String content = list.get(postion).getMaster().getContent();
		if (content == null) {
			content = "";
		}
		content = content.replaceAll("(\\[/图片\\])", "");
		if (TextUtils.isEmpty(content.trim())) {
			holder.tvContent.setVisibility(View.GONE);
		} else {
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(content.trim());
		}
	}

	/**
	 * A parse failure is printed and counts as 0, so the content and images still show; any
	 * positive value hides both.
	 */
	private void setPostListImage(ViewHolder holder, int position) {
		int hasPass = 0;
		try {
			if (!TextUtils.isEmpty(list.get(position).getHas_pass())) {
				hasPass = Integer.parseInt(list.get(position).getHas_pass());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (hasPass > 0) {
			holder.postImageLayout.setVisibility(View.GONE);
			holder.tvContent.setVisibility(View.GONE);
		} else {
			setContent(holder, position);
			List<String> imageSmallList = list.get(position)
					.getThumbPreviewImages();
			final List<String> imageList = list.get(position)
					.getPreviewImages();
			if (imageSmallList == null || imageSmallList.isEmpty()) {
				holder.postImageLayout.setVisibility(View.GONE);
				return;
			}
			holder.postImageLayout.setVisibility(View.VISIBLE);
			int imageCount = imageSmallList.size();
			// One to three thumbnails show that many views without the count. Four or more show
			// all three plus the count text, so 7 thumbnails show three images and a count of 7.
			if (imageCount == 1) {
				holder.ivOne.setVisibility(View.VISIBLE);
				holder.ivTwo.setVisibility(View.GONE);
				holder.ivThree.setVisibility(View.GONE);
				holder.tvImageCount.setVisibility(View.GONE);
			} else if (imageCount == 2) {
				holder.ivOne.setVisibility(View.VISIBLE);
				holder.ivTwo.setVisibility(View.VISIBLE);
				holder.ivThree.setVisibility(View.GONE);
				holder.tvImageCount.setVisibility(View.GONE);
			} else if (imageCount == 3) {
				holder.ivOne.setVisibility(View.VISIBLE);
				holder.ivTwo.setVisibility(View.VISIBLE);
				holder.ivThree.setVisibility(View.VISIBLE);
				holder.tvImageCount.setVisibility(View.GONE);
			} else {
				holder.ivOne.setVisibility(View.VISIBLE);
				holder.ivTwo.setVisibility(View.VISIBLE);
				holder.ivThree.setVisibility(View.VISIBLE);
				holder.tvImageCount.setVisibility(View.VISIBLE);
				holder.tvImageCount.setText("共" + imageCount + "张");
			}
			ImageView[] imageViews = new ImageView[] { holder.ivOne,
					holder.ivTwo, holder.ivThree };
			// The count is capped at the three image views.
			int count = imageCount;
			if (count > imageViews.length) {
				count = imageViews.length;
			}
			for (int i = 0; i < count; i++) {
				// The tapped view's tags supply the full preview list and the start index to the
				// viewer, and the index is assumed to line up with the thumbnail list.
				imageViews[i].setTag(R.string.key_tag_image_position, i);
				imageViews[i].setTag(R.string.key_tag_image_url, imageList);
				imageViews[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<String> images = (List<String>) v
								.getTag(R.string.key_tag_image_url);
						String[] urls = CommonUtil.listToArray(images);
						Intent intent = new Intent(context,
								ImageViewerActivity.class);
						intent.putExtra("url", urls);
						intent.putExtra("position", (Integer) v
								.getTag(R.string.key_tag_image_position));
						context.startActivity(intent);
					}
				});
				// Logs each thumbnail URL before it is loaded into its view.
				L.i(TAG, "image[" + i + "]:" + imageSmallList.get(i));
				ImageLoaderUtil.displayImage(context, imageSmallList.get(i),
						imageViews[i]);
			}
		}
	}

	/**
	 * Holds the child views found once at inflation; it is stored as the row's untagged tag.
	 */
	private static class ViewHolder {
		ImageView ivAvtar;

		TextView tvUser;
		TextView tvTime;
		TextView tvTitle;

		TextView tvContent;

		LinearLayout postImageLayout;
		ImageView ivOne;
		ImageView ivTwo;
		ImageView ivThree;
		TextView tvImageCount;
		TextView tvForumLable;
		TextView tvCommentCount;
		TextView tvPraiseCount;
	}
}
