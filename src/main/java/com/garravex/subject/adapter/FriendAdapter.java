/*
 * Binds a list of FollowerModel entries to rows of listview_item_attention, showing each
 * follower's avatar, role icon and username next to a follow button. The button's style comes from
 * the entry's follow state: getIsFollowerFollowed null gives the default style, a model without
 * getIsFriend gives the followed style, and one with a friend model gives the friend style. A
 * click on the button hands the follower id and row position to a new AttentionUtil. Its listener
 * writes the returned state back into the shared list, so the row shows that state when it is
 * bound again. Rows are recycled through a ViewHolder kept in the view's plain tag, while
 * R.string.key_tag holds the model the row currently shows.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.models.FollowerModel;
import com.garravex.sdk.api.models.FriendModel;
import com.garravex.sdk.api.models.UserFollowedModel;
import com.garravex.subject.utils.AttentionUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;
import com.garravex.utils.ToastUtil;

import java.util.List;

/**
 * 关注列表适配器
 */
public class FriendAdapter extends BaseAdapter {

	/** 上下文对象 */
	private Context context;
	/** 数据列表 */
	private List<FollowerModel> list;
	/** 布局填充器 */
	private final LayoutInflater layoutInflater;


	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attentionList
	 */
	public FriendAdapter(Context context, List<FollowerModel> attentionList) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		// The list is kept by reference, so changes the caller makes to it show up once the
		// adapter is refreshed.
		this.list = attentionList;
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
		// The id is just the position, so it does not stay with an entry if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// A row is inflated and its views are looked up only when no recycled view is passed in;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.listview_item_attention, parent, false);
			holder = new ViewHolder();
			holder.ivAvtar = (ImageView) view.findViewById(R.id.ivAvtar);
			holder.ivRole = (ImageView) view.findViewById(R.id.ivRole);
			holder.tvUser = (TextView) view.findViewById(R.id.tvUser);
			holder.ivLine = (ImageView) view.findViewById(R.id.ivLine);
			holder.ivAttention = (ImageView) view.findViewById(R.id.ivAttention);
			holder.tvAttention = (TextView) view.findViewById(R.id.tvAttention);
			holder.llytAttention = (LinearLayout) view.findViewById(R.id.llytAttention);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		FollowerModel followerModel = list.get(position);
		// This keyed tag records which model the row shows now, so the asynchronous callback below
		// can tell whether a recycled row still shows the same entry.
		view.setTag(R.string.key_tag, followerModel);

		// These defaults stay in place when getFollower is null: an empty avatar and role, a
		// placeholder name and uid -1.
		String avtar = "";
		String role = "";
		String name = "获取失败";
		// 获取数据
		int uid = -1;
		if (followerModel.getFollower() != null) {
			avtar = followerModel.getFollower().getAvatar();
			role = followerModel.getFollower().getRole();
			name = followerModel.getFollower().getUsername();
			uid = followerModel.getFollower().getId();
		}

		// 设置信息
		ImageLoaderUtil.displayImageAvatar(context, avtar, holder.ivAvtar);
		RoleUtil.setRolesImage(role, holder.ivRole);
		holder.tvUser.setText(name);

		// 多种判断展示不同的样式
		final ViewHolder attentionHolder = holder;
		// These are final copies so the click listener and the callback can capture them.
		final View itemView = view;
		final int followerUid = uid;
		UserFollowedModel userFollowedModel = followerModel.getIsFollowerFollowed();
		// A null follow state gives the default button, a state without a friend model gives the
		// followed button, and a state with one gives the friend button.
		if (userFollowedModel == null) {
			AttentionUtil.defaultAttention(attentionHolder.llytAttention, attentionHolder.ivAttention, attentionHolder.tvAttention);
		} else {
			FriendModel friendModel = userFollowedModel.getIsFriend();
			if (friendModel == null) {
				AttentionUtil.attentionSuccess(attentionHolder.llytAttention, attentionHolder.ivAttention, attentionHolder.tvAttention);
			} else {
				AttentionUtil.attentionFriendSuccess(attentionHolder.llytAttention, attentionHolder.ivAttention, attentionHolder.tvAttention);
			}
		}

		// 点击关注
		attentionHolder.llytAttention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AttentionUtil.hitAttention(attentionHolder.llytAttention, attentionHolder.ivAttention, attentionHolder.tvAttention);
				AttentionUtil attentionUtil = new AttentionUtil(context);
				// The request carries the row position, and the callback receives that position
				// back.
				attentionUtil.attentionFollowerForList(followerUid, context, position);
				attentionUtil.setOnAttentionListener(new AttentionUtil.AttentionListener() {

					@Override
					public void onAttentionSuccess(String attentionType, int position) {
						// The callback's position parameter hides the outer one. The button is
						// restyled only if this row's key_tag is the same object (reference ==) as
						// the list entry at that position. A row recycled for another entry keeps
						// its look, but the model below is still updated.
						if (itemView.getTag(R.string.key_tag) == list.get(position)) {
							AttentionUtil.getFollowerStatus(context, attentionType, true, attentionHolder.llytAttention, attentionHolder.ivAttention, attentionHolder.tvAttention);
						}
						FollowerModel followedModel = list.get(position);
						// The type is compared case-insensitively. "canceled" and any unknown
						// value clear the state. "followed" and "attention" store an empty
						// UserFollowedModel, which binds as followed. "friend" stores one holding
						// a FriendModel, which binds as friend.
						if (attentionType.equalsIgnoreCase("canceled")) {
							followedModel.setIsFollowerFollowed(null);
						} else if (attentionType.equalsIgnoreCase("followed")) {
							UserFollowedModel userFollowedModel = new UserFollowedModel();
							followedModel.setIsFollowerFollowed(userFollowedModel);
						} else if (attentionType.equalsIgnoreCase("friend")) {
							FriendModel friendModel = new FriendModel();
							UserFollowedModel userFollowedModel = new UserFollowedModel();
							userFollowedModel.setIsFriend(friendModel);
							followedModel.setIsFollowerFollowed(userFollowedModel);
						} else if (attentionType.equalsIgnoreCase("attention")) {
							UserFollowedModel userFollowedModel = new UserFollowedModel();
							followedModel.setIsFollowerFollowed(userFollowedModel);
						} else {
							followedModel.setIsFollowerFollowed(null);
						}
					}

					@Override
					public void onAttentionFail(int statusCode, String content) {
						// The toast joins the status code and the content with a space, for
						// example 404 and "not found" gives "404 not found"; the button then
						// returns to the default style.
						ToastUtil.show(context, statusCode + " " + content);
						AttentionUtil.defaultAttention(attentionHolder.llytAttention, attentionHolder.ivAttention, attentionHolder.tvAttention);
					}
				});
			}
		});
		return view;
	}

	/** ViewHolder */
	class ViewHolder {
		ImageView ivAvtar;
		ImageView ivRole;
		TextView tvUser;
		TextView tvAttentionStatus;
		ImageView ivLine;
		ImageView ivAttention;
		TextView tvAttention;
		LinearLayout llytAttention;
	}
}
