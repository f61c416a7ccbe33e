/*
 * Shows a pull-to-refresh list of message items, which are replies when the "page" argument is 0
 * and the support list for any other value, and lets the user answer an item inline. Loading
 * starts in onResume through requestData, which checks the connection and the login cookie. getMsg
 * then builds a MessageAPI and refresh requests the first page. The success callback stores the
 * paging links and passes the items to dealMsgList, which replaces the list after a refresh and
 * appends to it otherwise. Tapping an item's reply control stores that item in mThreadItemModel
 * and opens the input bar, and the post button sends the typed text through PostControlAPI using
 * that item's ids. Tapping an item itself opens a comment or thread-detail screen, depending on
 * the page and the item's target type.
 */
package com.garravex.subject.ui.me.message;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.MessageAPI;
import com.garravex.sdk.api.PostControlAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.PostSuccessModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.xsteachbbs.adapter.MsgItemAdapter;
import com.garravex.xsteachbbs.ui.fragment.BaseRefreshListViewFragment;
import com.garravex.xsteachbbs.ui.fragment.PostCommentFragment;
import com.garravex.xsteachbbs.ui.fragment.PostDetailFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgItemFragment extends BaseRefreshListViewFragment {

	private static final String TAG = MsgItemFragment.class.getName();
	/**
	 * Key under which the message response JSON is read from and written to acache.
	 */
	private static final String ACACHE_MSG_REPLY = "msgReplyCache";
	//列表数据
	private List<ThreadItemModel> msgList;
	private MsgItemAdapter msgItemAdapter;
	private EditText commentEdit;
	private ImageButton postButton;
	/**
	 * Links of the most recent successful response; loadNextPageData follows its next link, and it
	 * stays null until a response arrives.
	 */
	private Link link;
	/**
	 * Created anew by each getMsg call; refresh and loadNextPageData send their requests through
	 * whichever instance is current, so both rely on getMsg having run first.
	 */
	private MessageAPI messageAPI;
	//列表请求类型（列表打开请求，下一页数据请求，下拉刷新请求）
	private static final int REQUEST_TYPE_GET_MSG = 0;//列表打开请求
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;//下一页数据请求
	private static final int REQUEST_TYPE_REFRESH_POST = 2;//下拉刷新请求
	//判断是下拉刷新请求
	private boolean isRefrshPost = false;
	//跟帖列表对象
	private ThreadItemModel mThreadItemModel;
	//输入框布局
	private View commentlayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.msg_listview, container, false);
		commentlayout = convertView.findViewById(R.id.commentlayout);
		commentEdit = (EditText) convertView.findViewById(R.id.commentEdit);
		postButton = (ImageButton) convertView.findViewById(R.id.postButton);
		//默认评论按钮不可用
		postButton.setEnabled(false);
		// The button stays disabled until the text watcher in initListView sees non-empty input.
		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The ids come from the item last chosen through replyClick; the reply's post and
				// comment ids decide in replyResqest whether this is a comment on a reply or a
				// reply to a topic.
				int replyId = mThreadItemModel.getReply().getId();
				int postId = mThreadItemModel.getReply().getPost_id();
				int commentId = mThreadItemModel.getReply().getComment_id();
				LogUtil.i(TAG, "replyId:"+replyId);
				LogUtil.i(TAG, "postId:"+postId);
				//发布回复请求
				replyResqest(commentEdit.getText().toString(), postId, replyId,commentId);
			}
		});
		
		return convertView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化列表控件
		initRefreshListView();
		// 初始化progressbar，用于加载数据过程中，显示正在加载状态
		initProgressBar();
		// 显示正在加载状态
		showProgressBar();
		// 初始化帖子列表
		initListView();
		// The tip dialog must exist before replyResqest shows and hides it.
		initReplyTipDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so returning from a detail screen reloads the
		// first page; refresh sets isRefrshPost so that the reloaded page replaces the list
		// instead of being appended to it.
		showProgressBar();
		requestData(REQUEST_TYPE_GET_MSG);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * 隐藏输入框
	 */
	public void hideSoftInput(){
		// Any exception, such as a null view when this is called before onCreateView, is caught
		// and printed rather than propagated to the scroll listener.
		try {
			hideSoftInputAt(commentEdit);
			commentEdit.setText("");
			commentlayout.setVisibility(View.GONE);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
	
	private void requestData(int type){
		// Without a connection, every request type stops the pull indicator and the progress bar
		// so the screen does not stay in a loading state.
		if(!NetworkUtil.isNetworkConnected(context)){
			displayToast(R.string.common_net_off);
			stopRefresh();
			hideProgressBar();
			return;
		}
		switch(type){
		case REQUEST_TYPE_GET_MSG:
			
			// Without the login cookie the first load is skipped and only the progress bar is
			// hidden, which leaves the list as it is.
			if(CommonUtil.isExistGarravexCookie(context)){
				getMsg();
			}else{
				hideProgressBar();
			}
			break;
		case REQUEST_TYPE_REFRESH_POST:
			//清除所有通知
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// cancelAll removes every notification this app has posted, not only message ones,
			// before the reload.
			notificationManager.cancelAll();
			//刷新页面
			refreshSelf();
			break;
		case REQUEST_TYPE_LOAD_NEXT_PAGE:
			loadNextPage();
			break;
		}
		
	}
	private void hasMsgCache() {
		//首先判断缓存中是否存在相应数据，如果存在则通知适配器刷新数据
		try {
			String json = acache.getAsString(ACACHE_MSG_REPLY);
			if(!TextUtils.isEmpty(json)){
				//直接解析
				Gson gson = new Gson();
				BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse = gson.fromJson(
						json,
						new TypeToken<BaseResponse<ThreadItemModel, Link, MetaModel>>() {
						}.getType());
				link = baseResponse.get_links();
				//处理留言列表
				dealMsgList(baseResponse);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "获取缓存数据出错");
			e.printStackTrace();
		}
		LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
		isRefrshPost = true;
		requestData(REQUEST_TYPE_GET_MSG);
	}
	private void initListView() {
		// Only pulling down from the top is enabled; further pages come from the footer tap and
		// the idle-scroll check.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setFooterDividersEnabled(true);
		initComponentLoad();
		//初始化
		msgList = new ArrayList<ThreadItemModel>();
		int pagetype = 0;
		// The adapter gets type 1 only when the page argument is exactly 1; any other value,
		// including the default 0 for a missing key, gives type 0.
		if(getArguments().getInt("page")==1){
			pagetype= 1;
		}
		msgItemAdapter = new MsgItemAdapter(context, msgList, pagetype) {

			@Override
			public void replyClick(int position,ThreadItemModel itemModel) {
				// The post button, the text watcher and replyResqest later read this item for its
				// ids and username.
				mThreadItemModel = itemModel;
				refreshListView.setSelection(position+1);
				commentlayout.setVisibility(View.VISIBLE);
				// The prefix is only set as a hint, so it is part of the text only if the user
				// types it; replyResqest strips the same prefix from whatever is sent.
				String replyinfo = "回复 "+mThreadItemModel.getUser().getUsername()+"：";
				commentEdit.setHint(replyinfo);
				commentEdit.requestFocus();
				SoftInputUtil.showSoftInputAt(commentEdit);
			}

		};
		commentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Empty text disables posting, and a single character enables it again.
				int length = editable.length();
				if(length==0){
					postButton.setEnabled(false);
					
				}else{
					postButton.setEnabled(true);
					
				}
				if(mThreadItemModel!=null){
					String mthrreadItemModey = "回复 " +mThreadItemModel.getUser().getUsername()+"：";
					// Deleting the last character of the "回复 name：" prefix restores the whole prefix.
					// For a name "abc" the prefix is 7 characters, so text cut to 6 is cleared and
					// the 7 are put back. The reinsert runs this watcher again, but the length is
					// then 7, not 6, so it does not repeat.
					if(editable.length()==mthrreadItemModey.length()-1
							&& mthrreadItemModey.startsWith(editable.toString())){
						editable.clear();
						editable.insert(0, mthrreadItemModey);
					}
				}
				
			}
		});
		
		refreshListView.setAdapter(msgItemAdapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//当试图中的tag跟componentFrme的tag一致时，加载下一页
				String isMoreTag = (String)view.getTag(R.string.key_tag_more);
				// Only the footer carries the more tag; when it matches the footer frame's tag,
				// the tap loads the next page instead of opening an item.
				if(!TextUtils.isEmpty(isMoreTag)){
					String moreTag = (String)componentFrme.getTag(R.string.key_tag_more);
					if(moreTag.equals(isMoreTag)){
						requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
						return;
					}
				}
				Object o = view.getTag(R.string.key_tag);
				// A row with no item model attached produces a load-failure toast.
				if(o == null){
					displayToast(R.string.common_load_fail);
				}else{
					ThreadItemModel itemModel = (ThreadItemModel) o;
					//是否被管理员删除
					int status = itemModel.getMaster().getStatus();
					if(status == 99){
						displayToast(R.string.common_post_del);
					}else{
						//来自回复我
						if(getArguments().getInt("page")==0){
							//目标为主题
							if(itemModel.getTargetType().equals("topic")){
								//post_id不为0时为对回复的评论
								if(itemModel.getReply().getPost_id()!=0){
									postcomment(itemModel,position);
								}else{
									//是主题
									PostDetailFragment postDetailFragment = new PostDetailFragment();
									Bundle args = new Bundle();
									args.putInt("threadId", itemModel.getThread().getId());
									args.putString("title", itemModel.getThread().getSubject());
									// On this branch the reply's post_id is 0, so its own id is
									// passed; for example, reply id 57 opens the thread at post
									// 57.
									args.putInt("post_id", itemModel.getReply().getId());
									args.putInt("page", itemModel.getPage());
									postDetailFragment.setArguments(args);
									gotoCommonActivity(context, args, FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
								}
								
							}else{
								//是回复
								postcomment(itemModel,position);
							}
							
						}else{
							//显示主题详情
							PostDetailFragment postDetailFragment = new PostDetailFragment();
							Bundle args = new Bundle();
							args.putInt("threadId", itemModel.getThread().getId());
							args.putString("title", itemModel.getThread().getSubject());
							// The support list opens the thread without a post_id, so the detail
							// screen is not positioned at a particular reply.
							args.putInt("page", itemModel.getPage());
							postDetailFragment.setArguments(args);
							gotoCommonActivity(context, args, FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
						}
						//隐藏软键盘
						SoftInputUtil.hideSoftInputAt(commentEdit);
					}
				}
			}
		});
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
		            // Loads more only when scrolling stops with the last row visible; with 13
		            // rows, for example, the last visible position must be 12. isLoadingNextPage
		            // blocks a second request while one is pending and is reset in getMsg's
		            // onFinish.
		            if(refreshListView.getLastVisiblePosition() == (refreshListView.getCount() - 1)){
		            	if(!isLoadingNextPage){
		            		requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
		            	}
		        	}
				}
				//滚动条拖动时隐藏评论框
				if(commentlayout.isShown()){
					// Any scroll state change, including the start of a drag, closes an open input
					// bar and discards its draft.
					hideSoftInput();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}
	/**
	 * 话题回复
	 * @param itemModel
	 * @param position
	 */
	private void postcomment(ThreadItemModel itemModel, int position) {
		
		PostCommentFragment postCommentFragment = new PostCommentFragment();
		Bundle args = new Bundle();
		args.putInt("threadId", itemModel.getThread().getId());
		args.putString("title", itemModel.getThread().getSubject());
		//如果post_id>0,则为话题下对回复的评论，否则为对话题的评论
		int post_id = itemModel.getReply().getPost_id();
		int replyid = itemModel.getReply().getId();
		// For example, a reply with post_id 30 and id 57 passes 30, while a reply with post_id 0
		// and id 57 passes 57.
		if(post_id!=0){
			args.putInt("post_id", post_id);
		}else{
			args.putInt("post_id", replyid);
		}
		args.putString("author", itemModel.getThread().getAuthor());
		args.putInt("page", itemModel.getPage());
		postCommentFragment.setArguments(args);
		gotoCommonActivity(context, args, FragmentFactoryUtil.FRAGMENT_POST_COMMENT);
		
	}
	private void getMsg() {
		messageAPI = new MessageAPI(context){

			@Override
			protected void onFinish() {
				super.onFinish();
				hideProgressBar();
				stopRefresh();
				// Clearing this lets the idle-scroll check request another page; onFinish runs
				// after both success and failure.
				isLoadingNextPage = false;
			}

			@Override
			protected void onFailure(int statusCode, String content) {
				super.onFailure(statusCode, content);
				displayToast(statusCode+" "+content);
				// Showing the more footer after a failure leaves a tap target for retrying.
				showComponentMore();
			}

			@Override
			protected void onSuccess(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
				super.onSuccess(baseResponse);
				link = baseResponse.get_links();
				//处理留言列表
				dealMsgList(baseResponse);
			}

		};
		// refresh uses the messageAPI built just above, so creating the instance has to come
		// before this call.
		refresh();
	}
	private void refresh() {
		PersistentCookieStore persistentCookieStore = CommonUtil.getPersistentCookieStore(context);
		// A null cookie store ends the load with an error toast and a more footer instead of
		// sending a request.
		if(persistentCookieStore ==null){
			hideProgressBar();
			showComponentMore();
			displayToast(R.string.common_load_data_fail);
		}else{
			// The flag is set before the request so that dealMsgList replaces the list with the
			// returned first page instead of appending to it.
			isRefrshPost = true;
			String sort = "-id,-last_post_dt";
			String expand = "forum,user,role,master,targetType,post,thread,reply";
			int type = getArguments().getInt("page");
			// Page 0 asks for replies; every other value asks for support messages.
			if(type == 0){
				messageAPI.getMessageReply(sort, expand);
			}else{
				messageAPI.getMessageSupport(sort, expand);
			}
		}
	}
	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// A missing next link means the last page was already shown, or no page has loaded yet.
		if(link == null || link.getNext() == null){
			showComponentNoData(1);
		}else{
			messageAPI.loadLinks(link.getNext());
		}
	}
	@Override
	public void refreshSelfData() {
		super.refreshSelfData();
		refresh();
	}

	@Override
	public void onPullUpToRefresh() {
		requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
	}

	@Override
	public void onPullDownToRefresh() {
		requestData(REQUEST_TYPE_REFRESH_POST);
	}

	private void dealMsgList(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
		List<ThreadItemModel> tem = baseResponse.get_items();
		if (tem!=null && !tem.isEmpty()) {
			// The flag is cleared on first use, so only the first non-empty page after a refresh
			// clears the list; an empty refresh result leaves both the old items and the flag in
			// place.
			if(isRefrshPost){
				isRefrshPost = false;
				msgList.clear();
			}
			msgList.addAll(tem);
			msgItemAdapter.notifyDataSetChanged();
			// A page of 12 or more items shows the more footer, while 8 items, for example, shows
			// the no-data footer, so a short page ends paging.
			if(tem.size() >= 12){
				showComponentMore();
			}else{
				showComponentNoData(1);
			}
		}else{
			showComponentNoData(1);
		}
	}
	private void saveMsgCache(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
		Gson gson = new Gson();
		acache.put(ACACHE_MSG_REPLY, gson.toJson(baseResponse));
	}
	/**
	 * 回复请求
	 * @param content 回复内容
	 */
	private void replyResqest(String content,final int postId,final int replyId,final int commentId) {
		hideSoftInputAt(commentEdit);
		String replyinfo = "回复 "+mThreadItemModel.getUser().getUsername()+"：";
		// Every occurrence of the prefix is removed; for user abc, "回复 abc：hello" is sent as
		// "hello".
		String replytext = content.replace(replyinfo, "");
		PostControlAPI postControlAPI = new PostControlAPI(context){

			@Override
			protected void onFinish() {
				
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				// On failure the bar and the typed text stay in place so the user can resend, and
				// the message is shown as the tip dialog closes.
				hideReplyTipDialog(message+" ", null);
			}

			@Override
			public void onSuccess(PostSuccessModel successModel) {
				super.onSuccess(successModel);
				// Clearing the text here also disables the post button through the text watcher.
				commentlayout.setVisibility(View.GONE);
				commentEdit.setText("");
				hideReplyTipDialog("回复成功", null);
				
			}
			
		};
		showReplyTipDialog();
		// For example, postId 0, commentId 0 and replyId 57 call comment(text, 57, null) as a
		// topic reply, while postId 30 with replyId 57 calls comment(text, 30, 57).
		if(commentId > 0||postId>0)
		{
			//是对回复的评论
			postControlAPI.comment(replytext, postId, replyId);
		} else {
			//对主题回复
			postControlAPI.comment(replytext, replyId, null);
		}
	}

}
