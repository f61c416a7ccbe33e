/*
 * Shows a panel that lists the replies to one post, over a post detail screen. setup() builds the
 * list with a header row for the post and a footer label for loading more. show() fills that
 * header through DealPostItem and starts a paged request. Each request creates a new api object,
 * so callbacks from older requests, or from any request once the panel is hidden, are dropped by
 * isStale. dismiss() closes one layer per call: first the more popup, then the keyboard, then the
 * panel itself. onReply() raises the comment count and, once every page has been loaded, fetches
 * the page that holds the new comment.
 */
package com.garravex.xsteachbbs.ui.fragment.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.PostControlAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Href;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.PostItemModel;
import com.garravex.xsteachbbs.adapter.PostDetailAdatper;
import com.garravex.xsteachbbs.adapter.ReplyListAdatper;
import com.garravex.xsteachbbs.model.PostReplyModel;
import com.garravex.xsteachbbs.utils.DealPostItem;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import com.garravex.xsteachbbs.utils.Constants;

@SuppressLint("InflateParams")
public abstract class SetPostCommentList
{
	private static final String  TAG = "SetPostCommentList";
	/**
	 * Set as the source of the shown post whenever the user replies to the post itself rather than
	 * to one of its replies.
	 */
	public static final int REPLY_SOURCE = -10000;

	private View mCreateView;
	private Context mContext;
	private SetPostBottom mSetPostBottom;
	private ReplyListAdatper listAdatper;

	/**
	 * Copied from the meta of each successful response; onReply uses totalPage and totalCount to
	 * work out which page holds a new comment.
	 */
	private int currentPage;
	private int totalPage;
	/**
	 * True only while a request started by onReply is pending, so onSuccess appends just the
	 * newest item instead of the whole page.
	 */
	private boolean isReply;
	private int totalCount;
	private String landlordName;
	private Drawable landlordIcon;
	private String loadText;
	/**
	 * Link to the next page; while it is null, clicks on the footer do nothing. dismiss clears it.
	 */
	private Href nextHerf;
	/**
	 * The request object in use; every call to getPostList replaces it, and isStale compares
	 * callbacks against it by identity.
	 */
	private PostControlAPI api;
	private int postId;
	private String moreText;
	private String noMoreText;

	private PostDetailMoreView postDetailMoreView;

	private View postReplyContent;
	private View backPostView;
	private ListView replyListView;
	private PostDetailAdatper.PostViewHolder mHolder;
	private TextView loadView;
	private ProgressBar progressBar;

	private PostItemModel mPostItemModel;
	private int postItemPosition = -1;
	private List<PostItemModel> mList = new ArrayList<PostItemModel>();
	/**
	 * Kept in step with the popup through the listener set in setPostDetailMoreView.
	 */
	private boolean isShowMore = false;

	/**
	 * setup() runs here, so createView must already hold the reply content, list and back views.
	 * The icon's bounds are set to its intrinsic size because a Drawable with empty bounds draws
	 * nothing.
	 */
	public SetPostCommentList(View createView, SetPostBottom setPostBottom)
	{
		mCreateView = createView;
		mContext = mCreateView.getContext();
		mSetPostBottom = setPostBottom;

		landlordIcon = mContext.getResources().getDrawable(R.drawable.landlord);
		landlordIcon.setBounds(0, 0, landlordIcon.getIntrinsicWidth(), landlordIcon.getIntrinsicHeight());
		loadText = mContext.getResources().getString(R.string.post_reply_load);
		moreText = mContext.getResources().getString(R.string.post_reply_more);
		noMoreText = mContext.getResources().getString(R.string.post_reply_no_more);
		setup();
	}

	/**
	 * 设置帖子信息更多操作的 pop
	 */
	public void setPostDetailMoreView(PostDetailMoreView postDetailMoreView)
	{
		this.postDetailMoreView = postDetailMoreView;
		this.postDetailMoreView.setOnMoreViewStatusListener(new PostDetailMoreView.PostDetailMoViewStatus()
		{

			@Override
			public void onShow()
			{
				isShowMore = true;
			}

			@Override
			public void onDismiss()
			{
				isShowMore = false;
			}

			@Override
			public void onClickComment(int openView)
			{
				// Uses the post stored by show(), so this path depends on show() having run first.
				mPostItemModel.setSource(REPLY_SOURCE);
				mSetPostBottom.showKeyboardView( mPostItemModel);
				mSetPostBottom.setCommentEditEmpty();
			}
		});
	}

	/**
	 * 设置当前帖子的楼主名称
	 * 
	 * @param landlord
	 */
	public void setLandlord(String landlord)
	{
		this.landlordName = landlord;
		// listAdatper already exists because the constructor called setup().
		listAdatper.setLandlord(landlord);
	}

	public View getView()
	{
		return postReplyContent;
	}

	/**
	 * 初始化
	 */
	private void setup()
	{
		postReplyContent = mCreateView.findViewById(R.id.postDetailItemReplyContent);
		replyListView = (ListView) mCreateView.findViewById(R.id.replyListView);
		backPostView = mCreateView.findViewById(R.id.backPostView);

		// The header is inflated with no parent, and its holder is filled by hand so that
		// DealPostItem can fill it the same way it fills adapter rows.
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.post_detail_item, null, false);
		mHolder = new PostDetailAdatper.PostViewHolder();
		mHolder.ivAvtar = (CircleImageView) headerView.findViewById(R.id.ivAvtar);
		mHolder.ivRole = (ImageView) headerView.findViewById(R.id.ivRole);
		mHolder.layerNameView = (TextView) headerView.findViewById(R.id.layerNameView);
		mHolder.nameView = (TextView) headerView.findViewById(R.id.nameView);
		mHolder.timeView = (TextView) headerView.findViewById(R.id.timeView);
		mHolder.replyView = headerView.findViewById(R.id.replyView);
		mHolder.ivMore = (ImageView) headerView.findViewById(R.id.ivMore);
		mHolder.contentFrame = (LinearLayout) headerView.findViewById(R.id.contentFrame);
		mHolder.reply1 = (TextView) headerView.findViewById(R.id.reply1);
		mHolder.reply2 = (TextView) headerView.findViewById(R.id.reply2);
		mHolder.readAllReply = (TextView) headerView.findViewById(R.id.readAllReply);
		mHolder.lineView = headerView.findViewById(R.id.lineView);

		View footerView = LayoutInflater.from(mContext).inflate(R.layout.post_reply_footer, null, false);
		// Footer and header are added before setAdapter, which older ListView versions require.
		replyListView.addFooterView(footerView);//底部添加
		replyListView.addHeaderView(headerView);//头部添加

		mHolder.ivMore.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (postDetailMoreView != null)
				{
					int[] location = new int[2];
					mHolder.ivMore.getLocationOnScreen(location);
					// 1 tells the popup that it is already open, 0 that it is closed; the screen
					// position of the icon is passed along so the popup can be placed next to it.
					int openType = 0;
					if (isShowMore)
					{
						openType = 1;
					}
					else
					{
						openType = 0;
					}
					postDetailMoreView.showMoreMsg(location[0], location[1], openType, postItemPosition, mPostItemModel, "");
				}
			}
		});

		/* 初始化回复列表 */
		listAdatper = new ReplyListAdatper(mContext, mList)
		{

			@Override
			public void click(PostItemModel postModel)
			{
				if (postModel != null)
				{
					mSetPostBottom.showKeyboardView(postModel);
				}
			}
		};
		replyListView.setAdapter(listAdatper);
		replyListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				/** 详情回复列表滚动监听，关闭显示的更多的 pop */
				if (isShowMore && postDetailMoreView != null)
				{
					postDetailMoreView.hideOpenMoreMsg();
				}
				// The bottom bar hears of every scroll state change, whether or not a popup was
				// closed.
				mSetPostBottom.onScrollStateChangedComment(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});
		replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				/** 详情回复列表点击监听，关闭显示的更多的 pop */
				if (isShowMore && postDetailMoreView != null)
				{
					postDetailMoreView.hideOpenMoreMsg();
				}
			}
		});

		progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
		loadView = (TextView) footerView.findViewById(R.id.loadView);
		loadView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				if (nextHerf != null)
				{
					// loadLinks goes through the current api, so its onSuccess appends the next
					// page to mList.
					progressBar.setVisibility(View.VISIBLE);
					loadView.setText(loadText);
					api.loadLinks(nextHerf);
				}
			}
		});

		backPostView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// The result of dismiss is not used here; each click closes at most one layer.
				dismiss();
			}
		});

		// 点击回复
		mHolder.replyView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mPostItemModel.setSource(REPLY_SOURCE);
				mSetPostBottom.showKeyboardView(mPostItemModel);
				mSetPostBottom.setCommentEditEmpty();
			}
		});
		
	}

	/**
	 * 展示详情回复列表
	 * 
	 * @param position
	 * @param postItemModel // 帖子详情
	 * @param reviewModel // 回复详情
	 * @param layerName // 楼层名称
	 */
	public void show(int position, PostItemModel postItemModel, PostItemModel reviewModel, String layerName)
	{
		mPostItemModel = postItemModel;
		postItemPosition = position;

		mSetPostBottom.setPostCommentHint("回复 " + mPostItemModel.getAuthor());

		postReplyContent.setVisibility(View.VISIBLE);
		mHolder.readAllReply.setVisibility(View.GONE);
		if (postDetailMoreView != null)
		{
			// Tells the popup that the reply panel is open; dismiss sets this back to 0.
			postDetailMoreView.setOpenView(1);
		}

		PostReplyModel postReplyModel = new PostReplyModel(landlordName, landlordIcon);

		DealPostItem dealPostItem = new DealPostItem(mContext, mHolder);
		dealPostItem.setReplyContent(true);
		dealPostItem.deal(position, postItemModel, postReplyModel, layerName);

		// Starts loading the first page of replies for the post just shown.
		getPostList(reviewModel);
	}

	/**
	 * 异步获取回复列表数据
	 * 
	 * @param reviewModel
	 */
	private void getPostList(PostItemModel reviewModel)
	{
		// A new anonymous request per show, which makes any earlier request stale.
		api = new PostControlAPI(mContext)
		{
			// Belongs to this request object, so the keyboard for reviewModel opens only on its
			// first success, not on later load-more pages.
			boolean firstEntry = true; 

			@Override
			protected void onFinish()
			{
				// stop() runs before the stale check, so the subclass hears about every finished
				// request, stale ones included.
				stop();
				if (isStale(this))
				{
					return;
				}
				progressBar.setVisibility(View.GONE);
				// An empty list after a finished request shows the no-more text, even when the
				// request failed.
				if (mList.size() == 0)
				{
					loadView.setText(noMoreText);
					loadView.setTextColor(mContext.getResources().getColor(R.color.login_hint));
				}
			}

			@Override
			protected void onFailure(int statusCode, String response)
			{
				if (isStale(this))
				{
					return;
				}
				loadView.setText(moreText);
				loadView.setTextColor(mContext.getResources().getColor(R.color.common_today_time));
			}

			@Override
			public void onSuccess(BaseResponse<PostItemModel, Link, MetaModel> responseResult)
			{
				if (isStale(this))
				{
					return;
				}
				if (responseResult != null)
				{
					List<PostItemModel> tempList = responseResult.get_items();
					if (tempList != null && mList != null)
					{
						/** 判断是否为评论后的更新操作 */
						if (isReply)
						{
							if (tempList.size() > 0)
							{
								// The newest comment is taken to be the last item of the fetched
								// page.
								PostItemModel mPostDetailItemReview = tempList.get(tempList.size() - 1);// 取出最新一条评论
								mList.add(mPostDetailItemReview);
							}
							isReply = false;
						}
						else
						{
							mList.addAll(tempList);
						}
						listAdatper.notifyDataSetChanged();
						
						// The paging fields are overwritten on every success, including the
						// single-item fetch from onReply.
						nextHerf = responseResult.get_links().getNext();
						currentPage = responseResult.get_meta().getCurrentPage();
						totalPage = responseResult.get_meta().getPageCount();
						totalCount = responseResult.get_meta().getTotalCount();
						
						mHolder.reply1.setVisibility(View.GONE);
						mHolder.reply2.setVisibility(View.GONE);
						loadView.setText(moreText);
						loadView.setTextColor(mContext.getResources().getColor(R.color.common_today_time));
						// For example, page 3 of 3 switches the footer to the no-more text; any
						// earlier page leaves the more text.
						if (currentPage == totalPage)
						{
							loadView.setText(noMoreText);
							loadView.setTextColor(mContext.getResources().getColor(R.color.login_hint));
						}
						if (reviewModel != null && firstEntry )
						{ 
							firstEntry = false;
							mSetPostBottom.showKeyboardView(reviewModel);
							// Index 0 is the header, so selection 2 lands on the second reply, or
							// on the footer when there is just one reply.
							if (replyListView.getCount() >= 2)
							{
								replyListView.setSelection(2);
							}
						}
					}
					else
					{
						ToastUtil.show(mContext, "请求数据失败");
					}
				}
			}
		};
		progressBar.setVisibility(View.VISIBLE);
		loadView.setText(loadText);
		loadView.setTextColor(mContext.getResources().getColor(R.color.common_today_time));

		// postId is kept so that onReply can request later pages of the same post.
		postId = mPostItemModel.getId();
		// Always starts at page 1, with the shared page size.
		api.getReview(postId, null, 1, Constants.COMMON_PAGE_COUNT, "commentUser");
	}

	/**
	 * Returns false only when the panel is not shown. The reply hint is reset on every call, even
	 * then.
	 */
	public boolean dismiss()
	{
		boolean isDismiss = false;
		mSetPostBottom.setPostCommentHint( "回复 " + landlordName);
		if (postReplyContent.isShown())
		{
			// The order gives one layer per back press: the popup first, then the keyboard, and
			// only after both the panel itself.
			if (postDetailMoreView != null && isShowMore)
			{
				postDetailMoreView.hideOpenMoreMsg();
				isDismiss = true;
			}
			else if (mSetPostBottom.hideKeyboardView())
			{
				isDismiss = true;
			}
			else
			{
				// Resetting the list, the next link and the reply flag means the next show()
				// starts from empty state.
				isReply = false;
				mSetPostBottom.setReply(false);
				mList.clear();
				nextHerf = null;
				listAdatper.notifyDataSetChanged();
				postReplyContent.setVisibility(View.GONE);
				if (postDetailMoreView != null)
				{
					postDetailMoreView.setOpenView(0);
				}
				isDismiss = true;
			}
		}
		return isDismiss;
	}

	/**
	 * 评论后更新评论数并加载最新一条评论
	 */
	public void onReply()
	{
		// Both names point to the same object, so the count written back below lands on
		// mPostItemModel.
		PostItemModel postDetailItemModel = mPostItemModel;
		int ManyCommentCount = mPostItemModel.getManyComment().get_meta().getTotalCount();
		ManyCommentCount += 1;
		postDetailItemModel.getManyComment().get_meta().setTotalCount(ManyCommentCount);
		// The newest comment is fetched only if the last page is already loaded, which the footer
		// text shows; otherwise it arrives when the user pages to the end.
		if (loadView.getText().toString().equals(noMoreText))
		{
			// 异步加载
			int superfluous = totalCount % Constants.COMMON_PAGE_COUNT;
			int page;
			// 最后一页已满时，新评论落在下一页
			if (superfluous == 0)
			{
				page = totalPage + 1;
			}
			else
			{
				page = totalPage;
			}
			isReply = true;
			// Reuses the current api, so isStale lets the result through, and isReply makes
			// onSuccess append only the last item.
			api.getReview(postId, null, page, Constants.COMMON_PAGE_COUNT, "commentUser");
		}
	}

	/**
	 * True when the request no longer belongs to the reply panel being shown.
	 */
	private boolean isStale(PostControlAPI request)
	{
		// Hiding the panel in dismiss makes every response that arrives later stale.
		return request != api || postReplyContent.getVisibility() != View.VISIBLE;
	}

	/**
	 * 回复列表请求结束后，回调此方法
	 */
	public abstract void stop();
}
