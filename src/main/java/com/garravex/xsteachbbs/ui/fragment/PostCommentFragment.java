/*
 * Shows one post as a list header with its comments below, loaded page by page through
 * PostControlAPI, and lets the user reply to the post or to a single comment. onCreateView wires
 * the buttons, calls setup to build the header, footer and adapter, then calls getPostList to
 * fetch the first page. Each successful response fills the header once, appends comments to mList
 * and stores the paging state that sets the footer label. replyItemModel, set by a list click or
 * by the more-menu comment action, picks the reply target, and a successful reply runs onReply to
 * refresh the list.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.PostControlAPI;
import com.garravex.bean.Href;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.PostSuccessModel;
import com.garravex.bean.PostTwoCommentModel;
import com.garravex.xsteachbbs.adapter.PostDetailAdatper;
import com.garravex.xsteachbbs.adapter.ReplyListAdatper;
import com.garravex.xsteachbbs.model.PostReplyModel;
import com.garravex.xsteachbbs.ui.fragment.utils.PostDetailMoreView;
import com.garravex.xsteachbbs.utils.DealPostData;
import com.garravex.xsteachbbs.utils.DealPostItem;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;
import com.garravex.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import com.garravex.xsteachbbs.utils.Constants;

/***************************************************************************************
 * 帖子的评论列表 （查看更多评论）
 */
@SuppressLint({ "InflateParams" })
public class PostCommentFragment extends BaseFragment {
	private static final String TAG = "SetPostCommentList";
	/** 只 reply 过 post_id 或comment_id */
	public static final int REPLY_SOURCE = -10000;
	private View mCreateView;// 返回的view
	private ListView replyListView;
	/** 当前回复项 */
	private PostItemModel replyItemModel;
	/** 楼主名称 */
	private String landlordName;
	private PostControlAPI api;
	// Link to the next page from the last response; while null, tapping the footer loads nothing.
	private Href nextHerf;
	private TextView loadView, footerView;
	private ProgressBar progressBar;
	private String loadText, moreText, noMoreText;
	private ReplyListAdatper listAdatper;
	private List<PostItemModel> mList = new ArrayList<PostItemModel>();
	private Drawable landlordIcon;
	// Paging values copied from the meta of the last response; onReply uses totalPage and
	// totalCount to choose which page to fetch again.
	private int currentPage, totalPage, totalCount;
	private int postId;
	private Context mContext;
	private View ivLeftMenu;
	private View commentlayout;
	private EditText commentEdit;
	private Button postButton;
	// Set by onReply just before it fetches a page again, so that onSuccess appends only the last
	// item of that page instead of the whole page; onSuccess then clears it.
	private boolean isReply;
	private PostDetailMoreView postDetailMoreView;
	private PostDetailAdatper.PostViewHolder mHolder;// header
	// Fixed position key for the header post, passed both to DealPostItem.deal and to showMoreMsg
	// so that both calls refer to the same item.
	private int postItemPosition = 20001;
	/** 头部 楼主帖 */
	private View postReplyContent;
	private PostItemModel mPostItemModel;
	private View backPostView;
	private View readThread;
	// Kept in step with the more menu by its onShow and onDismiss callbacks; it picks open or
	// close on the ivMore tap and makes scrolling and item taps close the menu.
	private boolean isShowMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCreateView = inflater.inflate(R.layout.post_detail_msg_reply_content,
				container, false);
		initProgressBar(mCreateView);// 加载 进度条
		initReplyTipDialog();// 提示
		mContext = mCreateView.getContext();
		landlordIcon = mContext.getResources().getDrawable(R.drawable.landlord);
		// The bounds are set to the drawable's intrinsic size because a Drawable has no size until
		// its bounds are set.
		landlordIcon.setBounds(0, 0, landlordIcon.getIntrinsicWidth(),
				landlordIcon.getIntrinsicHeight());
		loadText = mContext.getResources().getString(R.string.post_reply_load);
		moreText = mContext.getResources().getString(R.string.post_reply_more);
		noMoreText = mContext.getResources().getString(
				R.string.post_reply_no_more);
		commentlayout = mCreateView.findViewById(R.id.commentlayout);
		commentEdit = (EditText) mCreateView.findViewById(R.id.commentEdit);
		postButton = (Button) mCreateView.findViewById(R.id.postButton);
		ivLeftMenu = mCreateView.findViewById(R.id.ivLeftMenu);
		readThread = mCreateView.findViewById(R.id.readThread);

		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reply();
			}
		});
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
		readThread.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPostItemModel == null) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("threadId", mPostItemModel.getThread_id());
				bundle.putString("title", mPostItemModel.getSubject());
				gotoCommonActivity(context, bundle,
						FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
			}
		});
		// setup must run before getPostList, because the API callbacks use progressBar, loadView,
		// mHolder and listAdatper, which setup creates.
		setup();
		postDetailMoreView = new PostDetailMoreView(getFragmentManager(),
				context, mCreateView, null, null);
		postDetailMoreView
				.setOnMoreViewStatusListener(new PostDetailMoreView.PostDetailMoViewStatus() {

					@Override
					public void onShow() {
						isShowMore = true;
					}

					@Override
					public void onDismiss() {
						isShowMore = false;
					}

					@Override
					public void onClickComment(int openView) {
						// Replying to the post itself: the header model becomes the target and is
						// tagged with REPLY_SOURCE, so reply() sends it without the quoted-author
						// prefix and with a null second id.
						replyItemModel = mPostItemModel;
						replyItemModel.setSource(REPLY_SOURCE);
						commentlayout.setVisibility(View.VISIBLE);
						commentEdit.setText("");
						commentEdit.requestFocus();
						SoftInputUtil.showSoftInputAt(commentEdit);
					}
				});
		if (postDetailMoreView != null) {
			postDetailMoreView.setOpenView(1);
		}
		commentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				int length = editable.length();
				// The send button is enabled only while the box holds at least one character.
				if (length == 0) {
					postButton.setEnabled(false);
				} else {
					postButton.setEnabled(true);
				}
				// When replying to a comment, the prefix "回复 name：" is protected: if the text
				// shrinks to one character less than the prefix, the whole prefix is put back. For
				// author "Ann" the prefix has 7 characters, so deleting one leaves 6 and the 7 are
				// restored; the insert fires this callback again at length 7, so it does not loop.
				// Only the length is checked.
				if (replyItemModel != null
						&& replyItemModel.getSource() != REPLY_SOURCE) {
					String text = "回复 " + replyItemModel.getAuthor() + "：";
					if (editable.length() == text.length() - 1) {
						editable.clear();
						editable.insert(0, text);
					}
				}
			}
		});
		getPostList();
		return mCreateView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/** 设置楼主帖 */
	public void setLandlord(String landlordName) {
		// The name is used for the header's PostReplyModel and is passed to the adapter;
		// listAdatper must already exist, so this works only after setup.
		this.landlordName = landlordName;
		listAdatper.setLandlord(landlordName);
	}

	@Override
	public View getView() {
		// Overridden to return the inner reply-content view, not the inflated root, so callers of
		// getView get that child.
		return postReplyContent;
	}

	private void setup() {
		postReplyContent = mCreateView
				.findViewById(R.id.postDetailItemReplyContent);
		postReplyContent.setVisibility(View.VISIBLE);
		replyListView = (ListView) mCreateView
				.findViewById(R.id.replyListView);
		backPostView = mCreateView.findViewById(R.id.backPostView);
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.post_detail_item, null, false);
		mHolder = new PostDetailAdatper.PostViewHolder();
		mHolder.ivAvtar = (CircleImageView) headerView
				.findViewById(R.id.ivAvtar);
		mHolder.ivRole = (ImageView) headerView.findViewById(R.id.ivRole);
		mHolder.layerNameView = (TextView) headerView
				.findViewById(R.id.layerNameView);
		mHolder.nameView = (TextView) headerView.findViewById(R.id.nameView);
		mHolder.timeView = (TextView) headerView.findViewById(R.id.timeView);
		mHolder.replyView = headerView.findViewById(R.id.replyView);
		mHolder.ivMore = (ImageView) headerView.findViewById(R.id.ivMore);
		mHolder.contentFrame = (LinearLayout) headerView
				.findViewById(R.id.contentFrame);
		mHolder.reply1 = (TextView) headerView.findViewById(R.id.reply1);
		mHolder.reply2 = (TextView) headerView.findViewById(R.id.reply2);
		mHolder.readAllReply = (TextView) headerView
				.findViewById(R.id.readAllReply);
		mHolder.lineView = headerView.findViewById(R.id.lineView);
		// The header hides its reply previews and the read-all link because the full comment list
		// is shown under it.
		mHolder.reply1.setVisibility(View.GONE);
		mHolder.reply2.setVisibility(View.GONE);
		mHolder.readAllReply.setVisibility(View.GONE);
		/** 回复 */
		View footerView = LayoutInflater.from(mContext).inflate(
				R.layout.post_reply_footer, null, false);
		// Header and footer are added before setAdapter, which older ListView versions require.
		replyListView.addFooterView(footerView);// footer
		replyListView.addHeaderView(headerView);

		mHolder.ivMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (postDetailMoreView != null) {
					int[] location = new int[2];
					mHolder.ivMore.getLocationOnScreen(location);
					// openType 0 opens the menu and 1 closes it; the screen position of ivMore
					// places the menu.
					int openType = 0;
					if (isShowMore) {// 正在显示 更多
						openType = 1;// 关闭
					}
					postDetailMoreView.showMoreMsg(location[0], location[1],
							openType, postItemPosition, mPostItemModel, "");
				}
			}
		});
		listAdatper = new ReplyListAdatper(mContext, mList) {

			@Override
			public void click(PostItemModel itemModel) {
				if (itemModel != null) {
					// The reply box is prefilled with the quoted author and the cursor is put
					// after it, so the user types only the reply text.
					replyItemModel = itemModel;
					commentlayout.setVisibility(View.VISIBLE);
					String text = "回复 " + replyItemModel.getAuthor() + "：";
					commentEdit.setText(text);
					commentEdit.setSelection(text.length());
					commentEdit.requestFocus();
					SoftInputUtil.showSoftInputAt(commentEdit);
				}
			}
		};
		replyListView.setAdapter(listAdatper);
		replyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isShowMore) {
					if (postDetailMoreView != null) {
						// 隐藏更多
						postDetailMoreView.hideOpenMoreMsg();
					}
				}
				// Any scroll closes the reply box and clears its text, so an unsent draft is
				// dropped.
				if (commentlayout.isShown()) {
					SoftInputUtil.hideSoftInputAt(commentEdit);
					commentlayout.setVisibility(View.GONE);
					commentEdit.setText("");
				}
			}
		});
		replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if (isShowMore) {
					if (postDetailMoreView != null) {
						// 隐藏更多
						postDetailMoreView.hideOpenMoreMsg();
					}
				}
			}
		});
		progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
		loadView = (TextView) footerView.findViewById(R.id.loadView);
		loadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The next page comes back through the same api callbacks, whose onSuccess appends
				// it to mList.
				if (nextHerf != null) {// 加载更多
					progressBar.setVisibility(View.VISIBLE);
					loadView.setText(loadText);
					api.loadLinks(nextHerf);
				}
			}
		});
		backPostView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
	}

	/** 获取帖子详情 */
	private void getPostList() {
		showProgressBar();
		api = new PostControlAPI(mContext) {

			// Runs after each request; with no comments at all the footer shows the no-more text
			// in the hint color.
			protected void onFinish() {
				hideProgressBar();
				progressBar.setVisibility(View.GONE);
				if (mList.size() == 0) {
					loadView.setText(noMoreText);
					loadView.setTextColor(mContext.getResources().getColor(
							R.color.login_hint));
				}
			}

			// On failure the footer goes back to the load-more text so the user can tap again.
			protected void onFailure(int statusCode, String message) {
				loadView.setText(moreText);
				loadView.setTextColor(mContext.getResources().getColor(
						R.color.common_today_time));
			}

			public void onSuccess(PostItemModel commentPostItem) {
				super.onSuccess(commentPostItem);
				LogUtil.i(TAG, "commentPostItem:" + commentPostItem);
				if (commentPostItem != null) {
					// The header is filled only from the first response; later pages and refetches
					// only add comments.
					if (mPostItemModel == null) {
						mPostItemModel = commentPostItem;

						DealPostData.clearCache();
						PostReplyModel postModel = new PostReplyModel(
								landlordName, landlordIcon);
						DealPostItem dealPostItem = new DealPostItem(mContext,
								mHolder);
						// The header is drawn as reply content with fling turned off, using the
						// landlord name and icon through PostReplyModel.
						dealPostItem.setReplyContent(true);
						dealPostItem.setFling(false);
						DealPostData.isExit = false;
						dealPostItem.deal(postItemPosition, mPostItemModel,
								postModel, "");
						mHolder.reply1.setVisibility(View.GONE);
						mHolder.reply2.setVisibility(View.GONE);
					}
					PostTwoCommentModel manycommentModel = commentPostItem
							.getManyComment();
					List<PostItemModel> itemModels = manycommentModel
							.get_items();
					// After a reply, the refetched page ends with the new comment, so only that
					// last item is appended to avoid adding the page's other comments again.
					if (isReply) {
						if (itemModels.size() > 0) {
							PostItemModel itemModel = itemModels
									.get(itemModels.size() - 1);
							mList.add(itemModel);
						}
						isReply = false;
					} else {
						mList.addAll(itemModels);
					}
					// The landlord name comes from the "author" argument and is applied after
					// every page.
					setLandlord(getArguments().get("author").toString());
					listAdatper.notifyDataSetChanged();
					nextHerf = manycommentModel.get_links().getNext();
					currentPage = manycommentModel.get_meta().getCurrentPage();
					totalPage = manycommentModel.get_meta().getPageCount();
					totalCount = manycommentModel.get_meta().getTotalCount();
					loadView.setText(moreText);
					loadView.setTextColor(mContext.getResources().getColor(
							R.color.common_today_time));
					// When the current page is the last one, the footer shows the no-more text in
					// the hint color instead of load-more.
					if (currentPage == totalPage) {// 不能加载更多
						loadView.setText(noMoreText);
						loadView.setTextColor(mContext.getResources().getColor(
								R.color.login_hint));
					}
				}
			}
		};
		progressBar.setVisibility(View.VISIBLE);
		loadView.setText(loadText);
		loadView.setTextColor(mContext.getResources().getColor(
				R.color.common_today_time));
		// The post comes from the "post_id" argument; page 1 is requested with the common page
		// size.
		Bundle bundle = getArguments();
		postId = bundle.getInt("post_id");
		api.getReview_v2_1(postId, null, 1, Constants.COMMON_PAGE_COUNT);
	}

	/** 回复成功，更新数据 */
	private void onReply() {
		// The post's comment total is raised by one in the header model's meta so that it counts
		// the new reply.
		int commentTotalCount = mPostItemModel.getManyComment().get_meta()
				.getTotalCount() + 1;// 评论总数量加1
		mPostItemModel.getManyComment().get_meta()
				.setTotalCount(commentTotalCount);
		// A refetch is needed only once every page is loaded; otherwise the new comment comes with
		// a later load-more.
		if (loadView.getText().toString().equals(noMoreText)) {// 不能加载更多
			// With a page size of 10, totalCount 20 and totalPage 2, rem is 0 so page 3 is
			// fetched; with totalCount 23 and totalPage 3, rem is 3 so page 3 is fetched again.
			// totalCount is the value from the last response, before this reply.
			int rem = totalCount % Constants.COMMON_PAGE_COUNT;
			int pageNum;
			// 最后一页已满时，新评论落在下一页
			if (rem == 0) {
				pageNum = totalPage + 1;
			} else {
				pageNum = totalPage;
			}
			isReply = true;
			showProgressBar();
			api.getReview_v2_1(postId, null, pageNum, Constants.COMMON_PAGE_COUNT);
		}
	}

	/** 回复或评论 */
	private void reply() {
		// The keyboard is hidden and the progress dialog shown first; with no reply target the
		// dialog closes with a failure message.
		hideSoftInputAt(commentEdit);
		showReplyTipDialog();
		if (replyItemModel == null) {
			hideReplyTipDialog("回复失败", null);
			hideProgressBar();
			return;
		}
		// A local API instance, separate from the field, so reply callbacks do not run the
		// list-loading onSuccess.
		PostControlAPI api = new PostControlAPI(context) {

			protected void onFinish() {

			}

			protected void onFailure(int statusCode, String message) {
				hideReplyTipDialog(message + " ", null);// 提醒 重新回复
			}

			public void onSuccess(PostSuccessModel obj) {
				super.onSuccess(obj);
				commentlayout.setVisibility(View.GONE);
				commentEdit.setText("");
				hideReplyTipDialog("回复成功", null);
				onReply();// 评论总数加1,执行 刷新
			}
		};
		// The local postId hides the field and comes from the reply target.
		int postId = replyItemModel.getPost_id();
		Integer commentId = replyItemModel.getId();
		String text = "回复 " + replyItemModel.getAuthor() + "：";
		// Every copy of the quoted-author prefix is removed from the text before it is sent.
		String content = commentEdit.getText().toString().replace(text, "");
		// A comment target sends its post id and comment id; a target tagged REPLY_SOURCE sends
		// the model's id as the first id and null as the second.
		if (replyItemModel.getSource() != REPLY_SOURCE) {
			api.comment(content, postId, commentId);
		} else {
			api.comment(content, commentId, null);
		}
	}
}
