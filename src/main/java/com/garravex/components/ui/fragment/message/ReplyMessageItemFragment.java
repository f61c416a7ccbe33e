/*
 * Lists reply and mention messages and lets the user answer one inline. The service owns the
 * message list and the adapter renders it. A tapped row opens either the thread or the reply
 * thread, and a reply action opens a comment bar tied to the chosen item. Typing enables the send
 * button, and sending posts the text through OkHttpClient. When scrolling comes to rest, the bar
 * closes and the item is forgotten. Refresh and load-more both end in processData.
 */
package com.garravex.components.ui.fragment.message;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.PostSuccessModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.components.ui.fragment.forum.PostsDetailFragment;
import com.garravex.components.ui.fragment.forum.ReplyAllDetailFragment;
import com.garravex.components.ui.fragment.message.adapter.ReplyMessageItemAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MessageReplyItemServiceImpl;
import com.garravex.utils.L;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class ReplyMessageItemFragment extends BaseSuperRefreshFragment {
	private SuperRecyclerView superRecyclerView;
	private MessageReplyItemServiceImpl messageReplyItemService;
	private ReplyMessageItemAdapter replyMessageItemAdapter;
	private View commentlayout;
	private EditText commentEdit;
	/**
	 * Lets the scroll listener skip hiding the bar when it is already closed.
	 */
	private boolean isCommentLayoutShowing = false;
	/**
	 * Holds the item being replied to. Null means there is no reply target, and the send button
	 * then does nothing.
	 */
	private ThreadItemModel threadItemModel;
	private ImageButton postButton;

	@Override
	protected boolean onViewCreated(View convertView) {
		superRecyclerView = (SuperRecyclerView) convertView.findViewById(R.id.recyclerView);
		commentlayout = convertView.findViewById(R.id.commentlayout);
		commentEdit = (EditText) convertView.findViewById(R.id.commentEdit);
		postButton = (ImageButton) convertView.findViewById(R.id.postButton);

		superRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Once scrolling comes to rest with the bar open, the bar closes and the reply
				// target is cleared, so a later send cannot reach the old item.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && isCommentLayoutShowing) {
					hideCommentLayout();
					threadItemModel = null;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
		messageReplyItemService = new MessageReplyItemServiceImpl();
		replyMessageItemAdapter = new ReplyMessageItemAdapter(messageReplyItemService.getMsgList(), getContext());

		replyMessageItemAdapter.setOnMessageItemClickListener(new OnMessageItemClickListener() {
			@Override
			public void onItemClick(ThreadItemModel threadItemModel, int position, View view) {
				// A master status of 99 stops here with a toast, before any other field is read.
				if (threadItemModel.getMaster().getStatus() == 99) {
					ToastUtil.show("该帖子已被删除");
					return;
				} else {
					// Topic items whose reply has a post id go to the reply thread. Topic items
					// with post id 0 open the thread at the item's page. Every other target type
					// goes to the reply thread.
					if (threadItemModel.getTargetType().equals("topic")) {
						if (threadItemModel.getReply().getPost_id() != 0) {
							//router转fragment
							postComment(threadItemModel);
						} else {
							Bundle extra = new Bundle();
							extra.putInt("threadId", threadItemModel.getThread().getId());
							extra.putInt("page", threadItemModel.getPage());

							gotoCommonActivity(PostsDetailFragment.class, extra);
						}
					} else {
						//router转fragment
						postComment(threadItemModel);
					}
				}
			}
		});
		replyMessageItemAdapter.setOnReplyListener(new ReplyMessageItemAdapter.OnReplyListener() {
			@Override
			public void onReply(ThreadItemModel threadItemModel) {
				showCommentLayout(threadItemModel);
				ReplyMessageItemFragment.this.threadItemModel = threadItemModel;
			}
		});

		postButton.setEnabled(false);
		postButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both guards must pass: there must be a reply target chosen through onReply, and
				// the text must not be empty.
				if (ReplyMessageItemFragment.this.threadItemModel == null) {
					return;
				}
				if (TextUtils.isEmpty(commentEdit.getText())) {
					return;
				}

				// The reply id, post id and comment id all come from the target's reply; post()
				// below decides which one names the request path.
				int threadid = ReplyMessageItemFragment.this.threadItemModel.getReply().getId();
				int postId = ReplyMessageItemFragment.this.threadItemModel.getReply().getPost_id();
				int comment_id = ReplyMessageItemFragment.this.threadItemModel.getReply().getComment_id();
				post(commentEdit.getText().toString(), postId, threadid, comment_id);
			}
		});
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				L.d("onTextChangedstart " + start + "before  " + before + "end  " + count);
				// The button is enabled, and its icon swapped, only while the box has text.
				// Clearing the box after a successful send lands here with length 0 and disables
				// it again.
				if (s.length() > 0) {
					postButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_hastest));
					postButton.setEnabled(true);
				} else if (s.length() == 0) {
					postButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_notext));
					postButton.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		showBusyStatus("");
		loadData();
	}

	/**
	 * With postId 12, the request path uses 12 and the third argument is sent as the comment_id
	 * field. With postId 0, the third argument becomes the path id and no comment_id field is
	 * sent.
	 */
	private void post(String comment, int postId, int comment_id, Integer fid) {
		if (postId > 0) {
			post(comment, postId, comment_id);
		} else {
			post(comment, comment_id, null);
		}
	}

	/**
	 * Sends source=1 and the content as form fields to the publish-reply URL built from
	 * comment_id; fid, when present, is sent as the comment_id field. A null comment throws before
	 * any request is made. Both outcomes cancel the busy status.
	 */
	private void post(String comment, int comment_id, Integer fid) {
		showBusyStatus("正在发表回复");
		Map<String, String> params = new HashMap<String, String>();
		params.put("source", "1");
		if (comment == null) {
			throw new NullPointerException("content不能为空");
		}
		params.put("content", comment);
		if (fid != null) {
			params.put("comment_id", "" + fid);
		}
		OkHttpClient.getInstance(getContext()).post(ApiConstants.getPublishReply(String.valueOf(comment_id)), params, new GsonResponseHandler<PostSuccessModel>() {
			@Override
			public void onFailure(int statusCode, int errorNo, Headers headers, String rawData, Throwable throwable) {
				cancelBusyStatus();
				ToastUtil.show("回复失败");
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, PostSuccessModel datas) {
				cancelBusyStatus();
				ToastUtil.show("回复成功");
				commentEdit.setText("");
			}
		});
	}

	private void showCommentLayout(ThreadItemModel threadItemModel) {
		commentEdit.setHint("回复 :" + threadItemModel.getUser().getUsername());
		commentlayout.setVisibility(View.VISIBLE);
		isCommentLayoutShowing = true;
	}

	private void hideCommentLayout() {
		commentEdit.setHint("");
		commentlayout.setVisibility(View.GONE);
		postButton.setEnabled(false);
		isCommentLayoutShowing = false;
	}

	private void postComment(ThreadItemModel threadItemModel) {
		int postId = threadItemModel.getReply().getPost_id();
		int threadId = threadItemModel.getReply().getId();
		// Uses the post id, falling back to the reply id when the post id is 0: post_id 0 with id
		// 57 gives 57, while post_id 12 gives 12.
		int comment_id = postId == 0 ? threadId : postId;
		ReplyAllDetailFragment.start((XSBaseActivity) getContext(), comment_id, threadItemModel.getThread().getAuthor());
	}

	private void loadData() {
		messageReplyItemService.loadMessage(getContext(), new XSCallBack() {
			@Override
			public void onCall(Result r) {
				processData(r);
			}
		});
	}

	private void processData(Result r) {
		// A null Result is success: the adapter is notified and the service's loadComplete() flag
		// is passed to the list. Any other Result is shown as a toast. The busy status is
		// cancelled either way.
		if (r == null) {
			replyMessageItemAdapter.notifyDataSetChanged();
			superRecyclerView.setLoadComplete(messageReplyItemService.loadComplete());
		} else {
			ToastUtil.show(r.getContent());
		}
		cancelBusyStatus();
	}

	@Override
	public Object getAdapter() {
		return replyMessageItemAdapter;
	}

	@Override
	public ISuperRefreshView getRefreshView() {
		return superRecyclerView;
	}

	@Override
	public void onMoreAsked(int pageNum, int pageSize, int totalCount) {
		messageReplyItemService.loadMessageNextPage(getContext(), new XSCallBack() {
			@Override
			public void onCall(Result r) {
				processData(r);
			}
		});
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.fragment_message_reply;
	}

	@Override
	public void onEvent(MessageEvent messageEvent) {
	}
}
