/*
 * Lists the comments of one floor, each shown in a single TextView whose text ReplyUtil builds
 * from a PostReplyModel. That model carries the row item plus the landlord name and icon. A tap on
 * a clickable span opens the author's homepage through PostDetailAdatper.checkSpan, and any other
 * tap on the row calls the subclass's click with that comment. setLandlord should be called before
 * rows are bound, since each bind reads landlordName.
 */
package com.garravex.xsteachbbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.PostItemModel;
import com.garravex.xsteachbbs.model.PostReplyModel;
import com.garravex.xsteachbbs.utils.ReplyUtil;

import java.util.List;

public abstract class ReplyListAdatper extends BaseAdapter {
	
	private final LayoutInflater mLayoutInflater;
	private List<PostItemModel> mList;
	private Context mContext;
	private String landlordName;
	private Drawable landlordIcon;
	
	public void setLandlord(String landlord){
		landlordName=landlord;
	}
	
	
	public ReplyListAdatper(Context context, List<PostItemModel> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
		// Bounds at the intrinsic size give the icon a drawable area; without them a Drawable
		// draws at zero size.
		landlordIcon = context.getResources().getDrawable(R.drawable.landlord);
		landlordIcon.setBounds(0, 0, landlordIcon.getIntrinsicWidth(),
				landlordIcon.getIntrinsicHeight());
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;

		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.post_reply_item, parent,
					false);

			viewHolder = new ViewHolder();
			viewHolder.replyView = (TextView) view.findViewById(R.id.replyView);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// A new model is created on every bind, so a landlord change takes effect on the next
		// redraw.
		final PostReplyModel postModel = new PostReplyModel(landlordName,landlordIcon);		
		postModel.item =mList.get(position);
		
		ReplyUtil replyUtil=new ReplyUtil();
		SpannableStringBuilder ssb0 = replyUtil.setContent(mContext, postModel);
		viewHolder.replyView.setText(ssb0);
		// 点击名字的时候，可以跳转到个人中心
		viewHolder.replyView.setMovementMethod(LinkMovementMethod.getInstance());
		view.setTag(R.string.key_tag, postModel.item);

		viewHolder.replyView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (postModel != null) {
						// On release, a span hit goes to the comment author's homepage and is
						// consumed; otherwise the comment is passed to click.
						if (PostDetailAdatper.checkSpan(mContext, postModel.item.getAuthor_id(),
								v, event)) {
							return true;
						}
						click(postModel.item);						

					}
				}
				return false;
			}
		});
		return view;
	}
	
	
	/**点击事件
	 * @param item 将要回复的那条消息
	 */
	public abstract void click(PostItemModel item);

	private static class ViewHolder {
		public TextView replyView;
	}
}
