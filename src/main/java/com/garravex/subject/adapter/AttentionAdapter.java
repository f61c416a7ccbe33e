/*
 * List adapter for users with a follow button on each row. getView binds avatar, role icon and
 * name, and picks the button state from the model: no follow record shows the default state, a
 * follow record without a friend record shows followed, and one with a friend record shows mutual.
 * A click puts the button into a waiting state and starts a request through AttentionUtil. The
 * success callback rewrites the row's model so later rebinds show the new state, and it updates
 * the visible button only if the recycled row still shows the same model.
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
import com.garravex.bean.AttentionModel;
import com.garravex.sdk.api.models.FriendModel;
import com.garravex.sdk.api.models.UserFollowedModel;
import com.garravex.subject.utils.AttentionUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;
import com.garravex.utils.ToastUtil;

import java.util.List;

public class AttentionAdapter extends BaseAdapter {

	private List<AttentionModel> list;
	private Context context;
	private final LayoutInflater layoutInflater;

	public AttentionAdapter(Context context, List<AttentionModel> list) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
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
		// Item ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder fHolder;
		View view = convertView;
		// Rows are inflated once and their child views cached in a ViewHolder under the plain tag;
		// recycled rows reuse that holder.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.listview_item_attention,
					parent, false);
			fHolder = new ViewHolder();
			fHolder.ivAvtar = (ImageView) view.findViewById(R.id.ivAvtar);
			fHolder.ivRole = (ImageView) view.findViewById(R.id.ivRole);
			fHolder.tvUser = (TextView) view.findViewById(R.id.tvUser);
			fHolder.ivLine = (ImageView) view.findViewById(R.id.ivLine);
			fHolder.ivAttention = (ImageView) view
					.findViewById(R.id.ivAttention);
			fHolder.tvAttention = (TextView) view
					.findViewById(R.id.tvAttention);
			fHolder.llytAttention = (LinearLayout) view
					.findViewById(R.id.llytAttention);
			view.setTag(fHolder);
		} else {
			fHolder = (ViewHolder) view.getTag();
		}

		AttentionModel attentionModel = list.get(position);
		// Stores the bound model under key_tag; the click callback compares it with the list entry
		// to tell whether the recycled row has since been rebound to another user.
		view.setTag(R.string.key_tag, attentionModel);

		// 设置用户头像
		String avtar = attentionModel.getUser().getAvatar();
		ImageLoaderUtil.displayImageAvatar(context, avtar, fHolder.ivAvtar);

		// 设置用户角色
		String role = attentionModel.getUser().getRole();
		RoleUtil.setRolesImage(role, fHolder.ivRole);
		// 设置用户名称
		fHolder.tvUser.setText(attentionModel.getUser().getUsername());

		//设置关注和取消的状态
		UserFollowedModel userFollowedModel = attentionModel.getIsUserFollowed();
		if(userFollowedModel == null) {
			AttentionUtil.defaultAttention(fHolder.llytAttention, fHolder.ivAttention, fHolder.tvAttention);
		} else {
			FriendModel friendModel = userFollowedModel.getIsFriend();
			if(friendModel == null) {
				AttentionUtil.attentionSuccess(fHolder.llytAttention, fHolder.ivAttention, fHolder.tvAttention);
			} else {
				AttentionUtil.attentionFriendSuccess(fHolder.llytAttention, fHolder.ivAttention, fHolder.tvAttention);
			}
		}
		
		// uid and rowView are captured for the click listener; each bind installs a new listener
		// over the old one, so a recycled row acts on its current user.
		final int uid = attentionModel.getUser().getId();
		final View rowView = view;
		fHolder.llytAttention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 把关注/取消先改变为等待的过程
				AttentionUtil.hitAttention(fHolder.llytAttention,
						fHolder.ivAttention, fHolder.tvAttention);
				AttentionUtil attentionUtil = new AttentionUtil(context);
				// Each click makes its own AttentionUtil; position is passed along and handed back
				// in the callback, where the inner parameter shadows the outer one.
				attentionUtil.attentionFollowerForList(uid, context, position);
				//关注？取消关注
				attentionUtil.setOnAttentionListener(new AttentionUtil.AttentionListener() {
					// 成功
					@Override
					public void onAttentionSuccess(final String attentionType, int position) {
						// Reference check: if the row was recycled for another user in the
						// meantime, only the model is updated and the visible button is left
						// alone.
						if (rowView.getTag(R.string.key_tag) == list.get(position)) {
							AttentionUtil.getFollowerStatus(context,
									attentionType, true, fHolder.llytAttention,
									fHolder.ivAttention, fHolder.tvAttention);
						}
						//修改当前已修改完成关注model
						AttentionModel attentionModel = list.get(position);
						// Maps the result onto the model: canceled or any unknown value clears the
						// follow record, followed and attention set an empty follow record, and
						// friend sets one holding an empty friend record, matching the three
						// states getView reads.
						if(attentionType.equalsIgnoreCase("canceled")) {
							attentionModel.setIsUserFollowed(null);
						} else if(attentionType.equalsIgnoreCase("followed")) {
							UserFollowedModel userFollowedModel = new UserFollowedModel();
							attentionModel.setIsUserFollowed(userFollowedModel);
						}else if(attentionType.equalsIgnoreCase("friend")) {
							FriendModel friendModel = new FriendModel();
							UserFollowedModel userFollowedModel = new UserFollowedModel();
							userFollowedModel.setIsFriend(friendModel);
							attentionModel.setIsUserFollowed(userFollowedModel);
						}else if(attentionType.equalsIgnoreCase("attention")) {
							UserFollowedModel userFollowedModel = new UserFollowedModel();
							attentionModel.setIsUserFollowed(userFollowedModel);
						} else {
							attentionModel.setIsUserFollowed(null);
						}
					}

					// 失败
					@Override
					public void onAttentionFail(int statusCode, String content) {
						// On failure the status code and message are shown, and the rows are
						// rebound so the button shows the state stored in the model.
						ToastUtil.show(context, String.valueOf(statusCode) + " " + content);
						AttentionUtil.defaultAttention( fHolder.llytAttention, fHolder.ivAttention,
								fHolder.tvAttention);
						AttentionAdapter.this.notifyDataSetChanged();
					}
				});
			}
		
		}); 

		return view;
	}
	
	class ViewHolder {
		ImageView ivAvtar, ivRole, ivLine, ivAttention;
		TextView tvUser, tvAttentionStatus, tvAttention;
		LinearLayout llytAttention;
	}

}
