/*
 * Fills one shared row layout with a thread entry, either as a reply message (TYPE_MSG) or as a
 * praise or trample notice (any other type). getView reuses the cached holder, tags the row with
 * its model and runs setMsgData, which fills the title, user, time, content and forum. The target
 * type "post" versus anything else, and a support value of 1 versus anything else, pick the string
 * resources and the arrow icon. A tap on the reply view goes to the subclass through replyClick.
 */
package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ThreadItemModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

/**
 * 消息,赞过adapter,只是值改变了。布局相同。
 * 
 */
public abstract class MsgItemAdapter extends BaseAdapter {
	public static final int TYPE_MSG = 0;
	public static final int TYPE_PRAISE = 1;
	public static final String POST_TYPE_TOPIC = "topic";
	public static final String POST_TYPE_POST = "post";

	private final LayoutInflater mLayoutInflater;

	private Context context;
	private List<ThreadItemModel> list;
	/**
	 * TYPE_MSG shows the reply button and reply text; every other value takes the praise or
	 * trample path.
	 */
	private int type;

	public MsgItemAdapter(Context context, List<ThreadItemModel> list, int type) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.type = type;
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
			view = mLayoutInflater.inflate(R.layout.listview_item_msg_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivAvtar = (ImageView) view.findViewById(R.id.ivAvtar);
			viewHolder.ivRoles = (ImageView) view.findViewById(R.id.ivRoles);
			viewHolder.tvUser = (TextView) view.findViewById(R.id.tvUser);
			viewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			viewHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			viewHolder.tvForum = (TextView) view.findViewById(R.id.tvForum);
			viewHolder.replyView = (TextView) view.findViewById(R.id.replyView);
			view.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Stores the current item on the row so code holding only the view can reach its model.
		view.setTag(R.string.key_tag, list.get(position));

		setMsgData(viewHolder, position);

		// Set on every bind, so a recycled row reports its current position rather than the one it
		// was built for.
		viewHolder.replyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				replyClick(position, list.get(position));
			}
		});

		return view;
	}

	/**
	 * 给控件设置数据
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setMsgData(ViewHolder viewHolder, int position) {
		setTitle(viewHolder, position);
		setUserMsg(viewHolder, position);
		setTime(viewHolder, position);
		setContent(viewHolder, position);
		viewHolder.tvForum.setText(list.get(position).getForum().getName());
	}

	/**
	 * 设置title
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setTitle(ViewHolder viewHolder, int position) {
		// Any exception here is only printed, and the title keeps whatever text it held before.
		try {
			ThreadItemModel threadItemModel = list.get(position);
			String masterType = list.get(position).getTargetType();
			if (type == TYPE_MSG) {
				viewHolder.replyView.setVisibility(View.VISIBLE);
				viewHolder.tvTitle.setText(list.get(position).getReply().getContent().trim());
			}
			else {
				viewHolder.replyView.setVisibility(View.GONE);

				String result = null;
				Drawable drawable = null;
				// A target type of "post" uses the "_two" strings; any other type uses the plain
				// ones, and support == 1 picks the up icon.
				if (masterType.equals(POST_TYPE_POST)) {
					if (threadItemModel.getSupport() == 1) {
						result = context.getString(R.string.msg_praise_post_two);

						drawable = context.getResources().getDrawable(R.drawable.ic_up);

					}
					else {
						result = context.getString(R.string.msg_trample_post_two);

						drawable = context.getResources().getDrawable(R.drawable.ic_down);
					}
				}
				else {
					if (threadItemModel.getSupport() == 1) {
						result = context.getString(R.string.msg_praise_post);

						drawable = context.getResources().getDrawable(R.drawable.ic_up);
					}
					else {
						result = context.getString(R.string.msg_trample_post);

						drawable = context.getResources().getDrawable(R.drawable.ic_down);
					}
				}

				// setCompoundDrawables draws with the bounds as given, so without them the icon
				// would have zero size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tvTitle.setCompoundDrawables(null, null, drawable, null);
				// Drops the last character of the resource string, then trims it and adds one
				// space before the icon.
				result = result.substring(0, result.length() - 1);
				viewHolder.tvTitle.setText(new StringBuilder(result.trim()).append(" ").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置用户头像,昵称
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setUserMsg(ViewHolder viewHolder, final int position) {
		// The target type read below must be non-null, since equals is called on it outside any
		// try block.
		viewHolder.tvUser.setText(list.get(position).getUser().getUsername());
		final String uri = list.get(position).getUser().getAvatar();
		ImageLoaderUtil.displayImageAvatar(context, uri, viewHolder.ivAvtar);

		RoleUtil.setRolesImage(list.get(position).getRole(), viewHolder.ivRoles);

		// Each bind replaces the listener, so a tap opens the homepage of the user at this row's
		// position.
		viewHolder.ivAvtar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int uid = list.get(position).getUser().getId();
				XSBaseActivity.gotoHomepage(context, uid);
			}
		});
	}

	/**
	 * 设置主题内容
	 * 
	 * @param viewHolder
	 * @param position
	 */

	private void setContent(ViewHolder viewHolder, int position) {
		String result = null;
		String content = null;
		ThreadItemModel threadItemModel = list.get(position);
		String masterType = list.get(position).getTargetType();
		// The prefix string and the content source depend on the same type, target type and
		// support rules as the title.
		if (type == TYPE_MSG) {

			if (masterType.equals(MsgItemAdapter.POST_TYPE_POST)) {
				result = context.getString(R.string.msg_reply_post_two);

				content = threadItemModel.getPost().getContent().trim();
			}
			else {
				result = context.getString(R.string.msg_reply_post);

				content = threadItemModel.getThread().getSubject();
			}

		}
		else {

			if (masterType.equals(MsgItemAdapter.POST_TYPE_POST)) {
				if (threadItemModel.getSupport() == 1) {
					result = context.getString(R.string.msg_praise_post_two);
				}
				else {
					result = context.getString(R.string.msg_trample_post_two);
				}

				content = threadItemModel.getPost().getContent();
			}
			else {
				if (threadItemModel.getSupport() == 1) {
					result = context.getString(R.string.msg_praise_post);
				}
				else {
					result = context.getString(R.string.msg_trample_post);
				}

				content = threadItemModel.getThread().getSubject();
			}

		}

		// A master status of 99 replaces the content with the common_post_del string.
		if (threadItemModel.getMaster().getStatus() == 99) {
			content = context.getString(R.string.common_post_del);
		}

		// The final text is the prefix followed directly by the trimmed content, with no separator
		// added.
		viewHolder.tvContent.setText(new StringBuilder(result).append(content.trim()).toString());
	}

	private void setTime(ViewHolder viewHolder, int position) {
		// getTimeInterval compares the post time with the system time; element 0 equal to "0"
		// picks the today color, and element 1 is the text shown.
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
	 * 点击回复
	 * 
	 * @param position
	 * @param thread
	 */
	public abstract void replyClick(int position, ThreadItemModel thread);

	/**
	 * View 复用
	 * 
	 */
	private static class ViewHolder {
		/**
		 * Views cached once per inflated row so rebinding avoids findViewById.
		 */
		private ImageView ivAvtar;
		private ImageView ivRoles;
		private TextView tvUser;
		private TextView tvTime;
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvForum;
		private TextView replyView;
	}

}
