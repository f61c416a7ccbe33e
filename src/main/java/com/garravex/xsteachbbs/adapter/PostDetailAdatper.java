/*
 * Backs a list of post floors. Each row is inflated once into a PostViewHolder, filled by
 * DealPostItem, and given a floor label from LayerUtil, which is computed from the page, the sort
 * order, the total count and the number of leftover floors in excessList. Touch listeners on the
 * two inline replies send span hits to the author's homepage through checkSpan and otherwise call
 * onReplyClick; the reply area goes through openReplyDetail. A per-row isOpen flag list, together
 * with showMoreMsgPosition, keeps one more-menu open at a time and tells the subclass through
 * showMoreMsg whether to open, close or move it. Subclasses supply showMoreMsg and onReplyClick.
 */
package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.PostTwoCommentModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.model.PostReplyModel;
import com.garravex.xsteachbbs.utils.DealPostData;
import com.garravex.xsteachbbs.utils.DealPostItem;
import com.garravex.xsteachbbs.utils.LayerUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.NoLineClickableSpan;
import com.garravex.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class PostDetailAdatper extends BaseAdapter {

	private static final String TAG = "PostDetailAdatper";

	private final LayoutInflater mLayoutInflater;
	private List<PostItemModel> mList;
	private Context mContext;
	public String landlordName;
	private Drawable landlordIcon;

	// 更多消息-显示/隐藏标志
	private List<HashMap<Object, Object>> openMoreMsgList;
	/**
	 * Index of the row whose more-menu was last clicked; it stays -1 until the first click.
	 */
	private int showMoreMsgPosition = -1;

	private int currentPage = 0;
	private int totalCount = 0;

	private List<PostItemModel> excessList; // 跳转到最后一页时，如果有剩余楼栋，放到这个列表里

	private boolean isAsc = true; // 是否是正序排列
	
	private boolean isFling=false;//是否处于快速滚动中

	/**
	 * 
	 * @param context
	 * @param list
	 *            最后一页的楼栋消息
	 * @param excessList
	 *            过剩的楼栋消息，即content中去除最后一页后剩下的楼栋消息
	 */
	public PostDetailAdatper(Context context, List<PostItemModel> list,
			List<PostItemModel> excessList) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
		this.excessList = excessList;
		// Bounds are set to the intrinsic size so the icon has a real area wherever it is drawn; a
		// Drawable without bounds draws at zero size.
		landlordIcon = context.getResources().getDrawable(R.drawable.landlord);
		landlordIcon.setBounds(0, 0, landlordIcon.getIntrinsicWidth(),
				landlordIcon.getIntrinsicHeight());

		// 初始化 要显示的更多消息列表
		initMoreMsgOpenFlag();
	}

	public void clearCache(boolean isExit) {
		DealPostData.clearCache();
	}

	public void setLandlord(String landlord) {
		landlordName = landlord;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setAsc(boolean isAsc) {
		this.isAsc = isAsc;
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
	

	/**
	 * Fling state is read only when a row is bound, so rows already on screen keep the value they
	 * were given until they are drawn again.
	 */
	public void setFling(boolean isFling) {
		this.isFling = isFling;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		PostViewHolder viewHolder = null;

		// The tag check also catches the untagged placeholder View returned for null items, so a
		// recycled placeholder is re-inflated instead of yielding a null holder.
		if (convertView == null || convertView.getTag() == null) {
			view = mLayoutInflater.inflate(R.layout.post_detail_item, parent,
					false);

			viewHolder = new PostViewHolder();
			viewHolder.ivAvtar = (CircleImageView) view
					.findViewById(R.id.ivAvtar);
			viewHolder.ivRole = (ImageView) view.findViewById(R.id.ivRole);
			viewHolder.layerNameView = (TextView) view
					.findViewById(R.id.layerNameView);
			viewHolder.nameView = (TextView) view.findViewById(R.id.nameView);
			viewHolder.timeView = (TextView) view.findViewById(R.id.timeView);
			viewHolder.contentFrame = (LinearLayout) view
					.findViewById(R.id.contentFrame);
			viewHolder.reply1 = (TextView) view.findViewById(R.id.reply1);
			viewHolder.reply2 = (TextView) view.findViewById(R.id.reply2);
			viewHolder.readAllReply = (TextView) view
					.findViewById(R.id.readAllReply);
			viewHolder.lineView = view.findViewById(R.id.lineView);
			viewHolder.replyView = view.findViewById(R.id.replyView);
			viewHolder.ivMore = (ImageView) view.findViewById(R.id.ivMore);
			view.setTag(viewHolder);
		} else {
			viewHolder = (PostViewHolder) view.getTag();
		}

		// A null item gets a bare empty View with no holder tag, and nothing else is bound for it.
		final PostItemModel item = mList.get(position);
		if (null == item) {
			view = new View(mContext);
			return view;
		} else {
			// 得到楼栋信息
			int excessListCount = excessList.size();
			// Position and count are shifted by excessList.size() so the floors shown here are
			// numbered after the leftover floors; e.g. with 3 leftover floors, row 0 is passed as
			// index 3 out of getCount()+3.
			final String layerName = LayerUtil.set(isAsc, currentPage, position
					+ excessListCount, getCount() + excessListCount, totalCount);

			// 赋值 更多 消息
			setMore(viewHolder, item, position, layerName);

			// 点击查看全部回复，加载详情列表
			viewHolder.readAllReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onReplyClick(position, item, null, layerName);
				}
			});

			// A fresh PostReplyModel is built on every bind and stored as a view tag below, so
			// code holding the row view reaches the same model that was passed to DealPostItem.
			final PostReplyModel postModel = new PostReplyModel(landlordName,
					landlordIcon);

			LogUtil.i(TAG, "landlordName:" + landlordName);
			LogUtil.i(TAG, "---->isFling:"+isFling);
			DealPostItem dpi = new DealPostItem(mContext, viewHolder);
			dpi.setFling(isFling);
			dpi.deal(position, item, postModel, layerName);	
			
			// Tags under resource keys let code outside the adapter read the item, the reply model
			// and the floor label back from a row view.
			view.setTag(R.string.key_tag, item);
			view.setTag(R.string.key_tag_more, postModel);
			view.setTag(R.string.key_tag_layerName, layerName);

			LogUtil.i("PostDetailAdatper", "index-position:" + position);

			// 点击评论1
			final PostTwoCommentModel commentModel = item.getManyComment();
			// Listeners are attached again on every bind because recycled holders otherwise keep
			// closures over the previous row's position and item.
			viewHolder.reply1.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_UP is handled. Returning false lets the TextView keep its own
					// touch handling, while returning true after a span hit consumes the release.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (commentModel != null) {
							List<PostItemModel> twoItemModels = commentModel
									.get_items();
							// Reply 1 maps to the first comment, so any non-empty list qualifies.
							if (twoItemModels != null
									&& twoItemModels.size() > 0) {
								PostItemModel itemModel = twoItemModels.get(0);
								if (PostDetailAdatper.checkSpan(mContext,
										itemModel.getAuthor_id(), v, event)) {
									return true;
								}
								onReplyClick(position, item, twoItemModels
										.get(0), layerName);
							}
						}
					}
					return false;
				}
			});

			// 点击评论2
			viewHolder.reply2.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (commentModel != null) {
							List<PostItemModel> twoItemModels = commentModel
									.get_items();
							// Reply 2 needs exactly two comments in the list; with only one
							// comment, taps on it do nothing here.
							if (twoItemModels != null
									&& twoItemModels.size() == 2) {
								PostItemModel itemModel = twoItemModels.get(1);
								if (PostDetailAdatper.checkSpan(mContext,
										itemModel.getAuthor_id(), v, event)) {
									return true;
								}
								onReplyClick(position, item, twoItemModels
										.get(1), layerName);
							}
						}
					}
					return false;
				}
			});

			// 点击回复区域 跳转到回复详情
			viewHolder.replyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openReplyDetail(item, position, layerName);

				}
			});

			// The read-all link shows only when the comment meta reports more than the two inline
			// replies; e.g. a total of 3 shows it and a total of 2 hides it.
			if (commentModel == null || commentModel.get_meta().getTotalCount() <= 2) {
				viewHolder.readAllReply.setVisibility(View.GONE);
			} else {
				viewHolder.readAllReply.setVisibility(View.VISIBLE);
			}

			return view;
		}
	}

	/**
	 * 打开 回复详情页面
	 * 
	 * @param postItemModel
	 * @param position
	 * @param layerName
	 */
	public void openReplyDetail(PostItemModel postItemModel, int position,
			String layerName) {
		// The same item is passed as both floor and reply after its source is set to -10000; any
		// exception is logged and the tap is dropped.
		try {
			postItemModel.setSource(-10000);
			onReplyClick(position, postItemModel, postItemModel, layerName);
		} catch (Exception e) {
			LogUtil.e(TAG, "openReplyDetail() is exception !");
			e.printStackTrace();
		}
	}

	/**
	 * @param context
	 *            上下文
	 * @param commentUserId
	 *            对方人员编号
	 * @param v
	 *            TextView
	 * @param event
	 *            MotionEvent
	 * @return 是否点击在spanable上
	 */
	public static boolean checkSpan(Context context, int commentUserId,
			View v, MotionEvent event) {
		// 获取触摸在文字上的位置
		int x = (int) event.getX();
		// The touch point is moved into text coordinates by removing the padding and adding the
		// scroll; e.g. a tap at x=120 with 20 px of left padding and no scroll becomes x=100
		// before the line and the character offset are looked up.
		float y = event.getY();
		try {
			int y1 = (int) y;
			x -= ((TextView) v).getTotalPaddingLeft();
			y1 -= ((TextView) v).getTotalPaddingTop();
			x += v.getScrollX();
			y1 += v.getScrollY();
			Layout layout = ((TextView) v).getLayout();
			int line = layout.getLineForVertical(y1);
			int off = layout.getOffsetForHorizontal(line, x);
			if (((TextView) v).getText() == null) {
				return false;
			}
			// Only a NoLineClickableSpan at the character offset counts as a hit. On a hit the
			// homepage opened is the one for the commentUserId given by the caller, whichever span
			// was touched.
			NoLineClickableSpan[] link = ((Spanned) ((TextView) v).getText())
					.getSpans(off, off, NoLineClickableSpan.class);
			System.out.println("---link---" + link.length);
			if (link.length != 0) {
				System.out.println("---link---" + link.length);
				int uid = commentUserId;
				XSBaseActivity.gotoHomepage(context, uid);
				return true;
			}

		} catch (Exception e) {

		}
		// Anything thrown above, such as a view that is not a TextView, a layout not yet built, or
		// text that is not Spanned, ends here as no hit.
		return false;
	}

	/**
	 * 初始化 更多消息 flag
	 */
	public void initMoreMsgOpenFlag() {
		// One isOpen=false map is created per row, sized from getCount() at call time; setMore
		// indexes it by position, so it must be rebuilt after the list changes size.
		openMoreMsgList = new ArrayList<HashMap<Object, Object>>();
		int openMoreMsgListSize = getCount();
		LogUtil.i(TAG, "openMoreMsgListSize:" + openMoreMsgListSize);

		for (int i = 0; i < openMoreMsgListSize; i++) {
			HashMap<Object, Object> item = new HashMap<Object, Object>();
			item.put("isOpen", false);
			openMoreMsgList.add(item);
		}
	}

	/**
	 * 设置 消息弹出框是否 隐藏
	 */
	public void setHideMoreMsgFlag() {
		try {
			// Before any more-menu click the stored position is -1, so get throws and the failure
			// is only logged.
			openMoreMsgList.get(showMoreMsgPosition).put("isOpen", false);
		} catch (Exception e) {
			LogUtil.e(TAG, "setHideMoreMsgFlag() is exception !");
			e.printStackTrace();
		}
	}

	/**
	 * 设置更多消息
	 * 
	 * @param holder
	 * @param item
	 * @param position
	 * @param layerName
	 */
	private void setMore(PostViewHolder holder, final PostItemModel item,
			final int position, final String layerName) {
		holder.ivMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The clicked position is remembered so setHideMoreMsgFlag can later clear
					// this row's flag.
					showMoreMsgPosition = position;
					int[] location = new int[2];
					// Screen coordinates of the more icon are passed on so the subclass can place
					// the menu.
					v.getLocationOnScreen(location);
					// Clicking the row whose menu is already open closes it with flag 1.
					if ((Boolean) openMoreMsgList.get(position).get("isOpen")) {
						openMoreMsgList.get(position).put("isOpen", false);
						showMoreMsg(position, item, 1, layerName,
								location[0], location[1]);
					} else {
						int openMoreMsgListSize = openMoreMsgList.size();
						// If another row is open, it is closed, this row is marked open, and the
						// menu is moved here with flag 2; only the first open row found is
						// handled.
						for (int i = 0; i < openMoreMsgListSize; i++) {
							boolean isOpen = (Boolean) openMoreMsgList.get(i)
									.get("isOpen");
							if (isOpen) {
								openMoreMsgList.get(i).put("isOpen", false);
								openMoreMsgList.get(position).put("isOpen",
										true);
								showMoreMsg(position, item, 2, layerName,
										location[0], location[1]);
								break;
							}
						}

						// No other row was open, so this row opens with flag 0.
						if (!(Boolean) openMoreMsgList.get(position).get(
								"isOpen")) {
							openMoreMsgList.get(position).put("isOpen", true);
							showMoreMsg(position, item, 0, layerName,
									location[0], location[1]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示更多消息框
	 * 
	 * @param position
	 *            Item位置
	 * @param item
	 *            当前 post 对象
	 * @param flag
	 *            0：打开消息框 1：关闭消息框 2：修改消息框
	 * @param layerName
	 */
	public abstract void showMoreMsg(int position, PostItemModel item,
			int flag, String layerName,int locationX, int locationY);

	/**
	 * 点击回复按钮事件
	 * 
	 * @param position
	 *            当前消息位置
	 * @param nowPostItem
	 *            当前楼栋
	 * @param replyPostItem
	 *            当前楼栋的回复消息
	 * @param layerName
	 *            楼栋
	 */
	public abstract void onReplyClick(int position,
			PostItemModel nowPostItem, PostItemModel replyPostItem,
			String layerName);

	/**
	 * Holds the views of one post_detail_item row so findViewById runs only on inflation; the
	 * holder is handed to DealPostItem, which is in another package, so its fields are public.
	 */
	public static class PostViewHolder {
		// 楼主头像
		public CircleImageView ivAvtar;
		// 角色头像
		public ImageView ivRole;
		// 更多
		public ImageView ivMore;
		// 楼层
		public TextView layerNameView;
		// 用户名
		public TextView nameView;
		// 回复时间
		public TextView timeView;
		// 楼栋主要内容的容器，用于添加图片
		public LinearLayout contentFrame;
		// 回复1
		public TextView reply1;

		// 回复2
		public TextView reply2;

		/**
		 * Shown only when more than two comments exist; tapping it calls onReplyClick with no
		 * reply item.
		 */
		public TextView readAllReply;

		// 回复分割线
		public View lineView;

		// 点击回复可跳转到回复详情

		public View replyView;

	}
}
