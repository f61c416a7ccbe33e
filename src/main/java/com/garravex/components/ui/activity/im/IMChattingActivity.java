/*
 * Runs a one-to-one chat screen for a single peer, whose id, name, avatar and group come from the
 * launching intent's "Bundle" extra. All messages sit in one linked list that the adapter shares.
 * The first page is read from the local store at creation, older pages are put in front of it by
 * pull-to-refresh, and sent, failed and received messages are added at the end. Text is handed
 * straight to the IM service. Picked images are uploaded one at a time and then sent with the URL
 * the upload returns. Each send outcome is written to the local store as sent or unsent, and
 * unsent messages can be retried from the list.
 */
package com.garravex.components.ui.activity.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.app.chat.model.ChatStatus;
import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.entity.Constants;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.app.im.IMEventsListener;
import com.garravex.app.im.IMServiceImpl;
import com.garravex.app.im.OnAckResultCallback;
import com.garravex.app.im.model.GainFriendApplyModel;
import com.garravex.app.im.model.IMUserModel;
import com.garravex.app.im.model.MsgContentIModel;
import com.garravex.app.im.model.MsgContentTModel;
import com.garravex.app.im.model.SendMessageModel;
import com.garravex.app.im.model.SessionModel;
import com.garravex.appedu.R;
import com.garravex.bean.EmojiBean;
import com.garravex.bean.EmoticonEntity;
import com.garravex.bean.MessageResultData;
import com.garravex.bean.SessionMessageModel;
import com.garravex.bean.UploadModel;
import com.garravex.components.ui.adapter.IMChattingAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.initerfaces.EmoticonClickListener;
import com.garravex.service.impl.UploadPictureServiceImpl;
import com.garravex.store.entity.MessageRecordModel;
import com.garravex.utils.EmoticonUtils;
import com.garravex.utils.FileUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.SimpleCommonUtils;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.EmoticonsEditText;
import com.garravex.widget.FuncLayout;
import com.garravex.widget.IMEmoticonsKeyBoard;
import com.garravex.widget.XSDialog;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;
import com.garravex.widget.photo.PhotoMedia;
import com.garravex.widget.photo.PhotoOptions;
import com.garravex.widget.photo.PhotoSelectorUtils;
import com.garravex.widget.swipetoloadlayout.OnRefreshListener;
import com.garravex.widget.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own listener for the keyboard panel, the title buttons, the IM service events and
 * pull-to-refresh, so the callbacks below are reached through those registrations rather than
 * called directly.
 */
public class IMChattingActivity extends XSBaseActivity implements
        FuncLayout.OnFuncKeyBoardListener, OnClickListener,IMEventsListener,OnRefreshListener{

	@ViewInject(id = R.id.ek_bar)
	private IMEmoticonsKeyBoard ek_bar;

	@ViewInject(id = R.id.swipe_target)
	private ListView im_msg_listview;

	@ViewInject(id = R.id.title_back)
	private LinearLayout title_back;

	@ViewInject(id = R.id.title_right)
	private LinearLayout title_right;

	// 对方离线状态提示
	@ViewInject(id = R.id.layout_state)
	private LinearLayout layout_state;

	@ViewInject(id = R.id.img_right)
	private ImageView img_right;

	@ViewInject(id = R.id.tvTitle)
	private TextView tvTitle;
	
	@ViewInject(id = R.id.swipeToLoadLayout)
	private SwipeToLoadLayout swipeToLoadLayout;

	private InputMethodManager manager;

	/**
	 * Read once in onCreate. userId goes through Integer.valueOf in many places, so it must hold a
	 * decimal integer or those calls throw NumberFormatException.
	 */
	private String userId,name,avatar,groupId;

	private IMChattingAdapter imChattingAdapter;

	/**
	 * Backing list of the adapter, oldest first: history pages go in at the head with addFirst and
	 * new messages at the tail, and each change is followed by notifyDataSetChanged.
	 */
	private LinkedList<MessageRecordModel> imMessageModels = new LinkedList<MessageRecordModel>();

	private String currentCmeraPath = null;

	// 动态权限帮助类
	private PermissionsChecker mPermissionsChecker;

	/**
	 * Request code passed to the permission screen when the camera permission is asked for.
	 */
	private static final int REQUEST_CODE = 0;

	private IMServiceImpl imService;

	private IMDaoServiceImpl imDaoService;

	/**
	 * Queue of local image paths waiting to upload. The same list object is cleared once the queue
	 * is done.
	 */
	private List<String> uploadTemp;
	/**
	 * Index into uploadTemp of the next image to upload; it goes back to 0 when it reaches the
	 * queue size.
	 */
	private int number = 0;
	/**
	 * Page index passed to queryMessageRecord: 0 for the first load, and each pull-to-refresh adds
	 * one.
	 */
	private int offset = 0;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState, View contentView) {
		mPermissionsChecker = new PermissionsChecker(this);
		// The "Bundle" extra must be present, otherwise the getString calls below throw
		// NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		userId = bundle.getString("userId");
		name = bundle.getString("name");
		avatar = bundle.getString("avatar");
		groupId=bundle.getString("groupId");

		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The service gets the account cookie and this activity, which implements the IM event
		// callbacks further down.
		imService = new IMServiceImpl(IMChattingActivity.this, XSApplication.getInstance().getAccount().getUserCookie(), this);
		imDaoService = new IMDaoServiceImpl();

		title_right.setVisibility(View.VISIBLE);
		img_right.setVisibility(View.VISIBLE);
		img_right.setImageResource(R.drawable.ic_personage_infor);
		title_back.setOnClickListener(this);
		title_right.setOnClickListener(this);
		swipeToLoadLayout.setOnRefreshListener(this);
		//对方不在线时显示离线提示
		if (XSApplication.getInstance().getAccount().getUserModel()!=null){
			// The offline banner starts visible only when the local store reports state 0 for this
			// peer. After that, onLine and offLine switch it.
			if (imDaoService.getUserStateOnline(userId,XSApplication.getInstance().getAccount().getUserModel().getId())==0){
				layout_state.setVisibility(View.VISIBLE);
			}
		}


		initEmoticonsKeyBoardBar();
		imChattingAdapter = new IMChattingAdapter(IMChattingActivity.this,
				imMessageModels,avatar);
		im_msg_listview.setAdapter(imChattingAdapter);
		// A press on the list closes the soft keyboard (flag 2 is HIDE_NOT_ALWAYS) and collapses
		// the emoticon panel. Returning false lets the list still scroll and deliver item clicks.
		im_msg_listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (IMChattingActivity.this.getCurrentFocus() != null
							&& IMChattingActivity.this.getCurrentFocus()
									.getWindowToken() != null) {
						manager.hideSoftInputFromWindow(IMChattingActivity.this
								.getCurrentFocus().getWindowToken(), 2);
					}
					// 隐藏表情包键盘
					if (ek_bar.getLyKvml().isShown()) {
						ek_bar.reset();
					}
				}
				return false;
			}
		});

		if (!TextUtils.isEmpty(name)){
			tvTitle.setText(name);
		}
		// Must run after the adapter is created, because getMessageRecordData calls
		// notifyDataSetChanged on it.
		getMessageRecordData();
		//为adapter设置item和键盘中item的点击事件
		imChattingAdapter.setOnItemClickListener(new IMChattingAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(MessageRecordModel model,int position) {
				Bundle bundle=new Bundle();
				if (XSApplication.getInstance().getAccount().getUserModel()!=null){
					// A message whose sender is the logged-in user opens that user's own profile
					// with groupId "-2"; any other opens the peer's profile. With no user model
					// the bundle stays empty.
					if (model.getSid()==XSApplication.getInstance().getAccount().getUserModel().getId()){
						//表示是自己，显示个人信息界面
						bundle.putInt("lookUid",XSApplication.getInstance().getAccount().getUserModel().getId());
						bundle.putString("groupId","-2");
					}else {
						bundle.putInt("lookUid", Integer.valueOf(userId));
						bundle.putString("groupId",groupId);
					}
				}
				gotoActivityForResult(PersonInfoActivity.class, new ActivityResultCallback() {
					@Override
					public void onActivityResultCall(int resultCode, Intent data) {
						// Request code 911. A result of 200 closes this chat. A result of 222
						// carries a new remark name, which updateRemarkInfoCallBack puts in the
						// title.
						if(resultCode == 200){
							finish(true);
						}
						updateRemarkInfoCallBack(resultCode, data); //更新当前对方的备注信息
					}

					@Override
					public int getRequestCode() {
						return 911;
					}
				},bundle);
			}

			@Override
			public void onItemSendFailureMessage(final MessageRecordModel model,final int position) {
				final XSDialog dialog=new XSDialog(IMChattingActivity.this);
				dialog.setMsg("重发该消息?");
				dialog.setYesText("重发");
				dialog.setCancelText("取消");
				dialog.setOnClickYesListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFailureMessage(model,position);
						dialog.dismiss();
					}
				});
				dialog.setOnClickCancelListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}


	///修改之后的用户信息传递到回话界面
	private void updateRemarkInfoCallBack(int resultCode, Intent data) {
		// Only result 222 is acted on, and then data must be non-null. The title changes only when
		// the new remark differs from the text already shown.
		if (resultCode == 222) {
			String newRemarkName = data.getStringExtra("remarkInfo");
			if(!TextUtils.equals(tvTitle.getText().toString(), newRemarkName)){
				tvTitle.setText(newRemarkName);
			}
		}
	}

	/**
	 * 发送失败的消息
	 * @param model
	 * @param position
     */
	private void sendFailureMessage(final MessageRecordModel model,final int position) {
		// A text retry is sent to model.getRid(), the receiver stored on the failed record. Any
		// other type is treated as an image whose url still holds the local file path, so it goes
		// through upload again.
		if (TextUtils.equals(model.getMsgType(), "T")){
			SendMessageModel sendTextData=new SendMessageModel();
			sendTextData.setType("T");
			SessionModel sessionModel=new SessionModel();
			sessionModel.setId(model.getRid());
			sessionModel.setType("P");
			sendTextData.setSession(sessionModel);
			final MsgContentTModel contentT=new MsgContentTModel();
			contentT.setText(model.getText());

			sendTextData.setContent(contentT);
			imService.sendMessage(sendTextData, new OnAckResultCallback<MessageResultData>() {
				@Override
				public void onAckResult(MessageResultData result) {
					// The record itself is removed below, so pages prepended after the retry
					// dialog opened do not shift it.
					if (result.getStatus()==0){//重新发送，先执行删除然后返回ID执行本地入库
						// The stored unsent copy is deleted first, matched on its text with an
						// empty file id, so the re-insert below does not leave two records.
						imDaoService.deleteSendFailureMessage(XSApplication.getInstance().getAccount().getUserModel().getId(),model.getText(),"",XSApplication.getInstance().getAccount().getUserModel().getId());
						// Removing and re-adding the same object moves the retried message to the
						// bottom of the list, now with the server date and state 0.
						imMessageModels.remove(model);
						model.setSid(XSApplication.getInstance().getAccount().getUserModel().getId());
						model.setRid(Integer.valueOf(userId));
						model.setMsgType("T");
						model.setText(model.getText());
						model.setSendState(0);
						model.setSendData(Long.valueOf(result.getData().getDate()));

						// Same argument order as the image calls: empty url, and zero for size,
						// width and height, because this is a text record.
						imDaoService.addOrUpdateMessageRecord(result.getData().getId(),"T","P",XSApplication.getInstance().getAccount().getUserModel().getId(),Integer.valueOf(userId),model.getText(),0,"",0,0,0,0,Long.valueOf(result.getData().getDate()),XSApplication.getInstance().getAccount().getUserModel().getId());
						imDaoService.addOrUpdateMessageListItmeType(Integer.valueOf(userId), XSApplication.getInstance().getAccount().getUserModel().getId(), result.getData().getDate(), "T",contentT.getText(), 0);
						imMessageModels.add(model);
						imChattingAdapter.notifyDataSetChanged();
						scrollToBottom();
						sendMessageEventBus();//通知消息事件
					}else{
						// On a non-zero status only a toast appears; the record stays unsent in
						// the list and in the store.
						ToastUtil.show("发送失败");
					}
				}
				@Override
				public void onAckResultError(String error) {
				}
			});

		}else {//图片重新发送之前，需要先上传图片
			List<String> uploadsPictures=new ArrayList<>();
			uploadsPictures.add(model.getUrl());
			uploadFailureImages(uploadsPictures,position);
		}

	}

	/**
	 * 查询并加载聊天记录
	 */
	private void getMessageRecordData() {
		// Adds the newest page (offset 0) to the end of the empty list. Unlike onCreate's banner
		// check, this needs a logged-in user model.
		imMessageModels.addAll(imDaoService.queryMessageRecord(userId, XSApplication.getInstance().getAccount().getUserModel().getId(),offset));
		imChattingAdapter.notifyDataSetChanged();
		scrollToBottom();

	}

	/**
	 * 初始化表情控件
	 */
	private void initEmoticonsKeyBoardBar() {
		EmoticonUtils.initEmoticonsEditText(ek_bar.getEtChat());
		// emoticonClickListener is a field initialised when the instance is created, so it already
		// exists when it is passed here.
		ek_bar.setAdapter(EmoticonUtils.getCommonAdapter(IMChattingActivity.this,emoticonClickListener));
		ek_bar.addOnFuncKeyBoardListener(this);
		// The inflated panel supplies the album and camera buttons and is registered with the
		// keyboard bar under key 7.
		View v = LayoutInflater.from(this).inflate(R.layout.layout_add_img,null);
		//替换表情图标的添加图片，支持多图片上传
		LinearLayout layout_picture = (LinearLayout) v.findViewById(R.id.layout_picture);
		LinearLayout layout_photograph = (LinearLayout) v.findViewById(R.id.layout_photograph);
		ek_bar.addFuncView(7, v);

		/*
		 * 聊天界面的
		 * 1. 文本框大小改变
		 * 2. 表情删除按钮监听
		 * 3. 发送按钮监听
		 * 4. 图片添加按钮监听
		 */
		ek_bar.getEtChat().setOnSizeChangedListener(
				new EmoticonsEditText.OnSizeChangedListener() {
					@Override
					public void onSizeChanged(int w, int h, int oldw, int oldh) {
						// When the input box grows, the list gets shorter, so it scrolls again to
						// keep the last message visible.
						scrollToBottom();
					}
				});
		ek_bar.getLayout_del_emoticon().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SimpleCommonUtils
								.delClick(ek_bar.getEtChat());
					}
				});
		ek_bar.getBtnSend().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Input that trims to empty is refused; for example "   " only shows the
						// toast.
						if (TextUtils.equals("", ek_bar.getEtChat()
								.getText().toString().trim())) {
							ToastUtil.show("消息不能为空");
						} else {
							// networkErrorMsg reads the text from the edit box itself, so clearing
							// the box has to stay after this branch.
							if (NetworkUtil
									.isNetworkConnected(IMChattingActivity.this)) {
								sendMessage(ek_bar.getEtChat().getText()
										.toString().trim());
							} else {
								networkErrorMsg();
							}
							ek_bar.getEtChat().setText("");
						}
					}
				});
		// 从相册选择图片
		layout_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Album picker: up to 9 images, compressed. The result is read in onActivityResult
				// under PhotoOptions.CHOOSE_REQUEST.
				PhotoSelectorUtils.getInstance().setPhotoOptions(new PhotoOptions().setCb_compress(true).setMaxSelectNum(9)).gotoSelectorPhotoActivty(IMChattingActivity.this);

			}
		});
		// 调用摄像机
		layout_photograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Camera mode (cb_mode false) with compression. Its result is handled only if it
				// comes back with PhotoOptions.CHOOSE_REQUEST and RESULT_OK.
				PhotoSelectorUtils.getInstance().setPhotoOptions(new PhotoOptions().setCb_mode(false).setCb_compress(true)).gotoSelectorPhotoActivty(IMChattingActivity.this);

			}
		});
	}

	/* 保存没有网络时要发送的消息*/
	private void networkErrorMsg() {
		// With no network the message is never handed to the service. It is shown and stored as
		// unsent (state 1), with no server id and a local timestamp in seconds, so the retry
		// dialog can resend it.
		MessageRecordModel recordData = new MessageRecordModel();
		recordData.setSid(XSApplication.getInstance().getAccount().getUserModel().getId());
		recordData.setRid(Integer.valueOf(userId));
		recordData.setMsgType("T");
		recordData.setText(ek_bar.getEtChat().getText().toString().trim());
		recordData.setSendState(1);
		// Milliseconds divided by 1000 give whole seconds; for example 12,345 ms becomes 12.
		recordData.setSendData(System.currentTimeMillis()/ 1000);
		imMessageModels.add(recordData);
		imDaoService.addOrUpdateMessageRecord(null, "T", "P", recordData.getSid(), Integer.valueOf(userId), ek_bar.getEtChat().getText().toString().trim(), 0, "", 0, 0, 0, 1, System.currentTimeMillis()/ 1000, XSApplication.getInstance().getAccount().getUserModel().getId());
		imChattingAdapter.notifyDataSetChanged();
		scrollToBottom();
	}

	/**
	 * Big-image clicks do nothing. Any other emoji or emoticon inserts its text at the cursor, not
	 * at the end, and a null or empty content is ignored.
	 */
	EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
		@Override
		public void onEmoticonClick(Object o, int actionType) {
			if (o == null) {
				return;
			}
			if (actionType == Constants.EMOTICON_CLICK_BIGIMAGE) {
				if (o instanceof EmoticonEntity) {
				}
			} else {
				String content = null;
				if (o instanceof EmojiBean) {
					content = ((EmojiBean) o).emoji;
				} else if (o instanceof EmoticonEntity) {
					content = ((EmoticonEntity) o).getContent();
				}

				if (TextUtils.isEmpty(content)) {
					return;
				}
				int index = ek_bar.getEtChat().getSelectionStart();
				Editable editable = ek_bar.getEtChat()
						.getText();
				editable.insert(index, content);
			}
		}
	};

	private void startPermissionsActivity() {
		// Opens the permission screen for the camera permission and reports back with
		// REQUEST_CODE.
		PermissionsActivity.startActivityForResult(IMChattingActivity.this,
				REQUEST_CODE, "android.permission.CAMERA");
	}

	/**
	 * 发送内容
	 * 
	 * @param msg
	 */
	private void sendMessage(final String msg) {
		// A text payload is type "T" on a session of type "P" whose id is the peer.
		final SendMessageModel model=new SendMessageModel();
		model.setType("T");
		final SessionModel session=new SessionModel();
		session.setId(Integer.valueOf(userId));
		session.setType("P");
		model.setSession(session);
		final MsgContentTModel content=new MsgContentTModel();
		content.setText(msg);
		model.setContent(content);

		imService.sendMessage(model, new OnAckResultCallback<MessageResultData>() {

			@Override
			public void onAckResult(MessageResultData result) {

				// Status 0 adds a sent record carrying the server's id and date. Any other status
				// only stores an unsent record with the returned id; the list is not changed in
				// that branch.
				if (result.getStatus()==0){
					final MessageRecordModel recordData = new MessageRecordModel();
					recordData.setSid(XSApplication.getInstance().getAccount().getUserModel().getId());
					recordData.setRid(Integer.valueOf(userId));
					recordData.setMsgType("T");
					recordData.setText(msg);
					recordData.setSendState(0);
					recordData.setSendData(Long.valueOf(result.getData().getDate()));
					imMessageModels.add(recordData);
					imDaoService.addOrUpdateMessageRecord(result.getData().getId(), "T", "P", XSApplication.getInstance().getAccount().getUserModel().getId(), Integer.valueOf(userId), msg, 0, "", 0, 0, 0, 0, Long.valueOf(result.getData().getDate()), XSApplication.getInstance().getAccount().getUserModel().getId());
				}else{
					imDaoService.addOrUpdateMessageRecord(result.getData().getId(), "T", "P", XSApplication.getInstance().getAccount().getUserModel().getId(), Integer.valueOf(userId), msg, 0, "", 0, 0, 0, 1, Long.valueOf(result.getData().getDate()), XSApplication.getInstance().getAccount().getUserModel().getId());
				}

				// These run for both statuses. The session list entry gets this text with the
				// returned date, and an EventBus event is posted.
				imChattingAdapter.notifyDataSetChanged();
				scrollToBottom();
				imDaoService.addOrUpdateMessageListItmeType(Integer.valueOf(model.getSession().getId()), XSApplication.getInstance().getAccount().getUserModel().getId(), result.getData().getDate(), "T",content.getText(), 0);
				sendMessageEventBus();//通知消息事件
			}

			@Override
			public void onAckResultError(String error) {
				// A transport error keeps the message as unsent, with no server id and a local
				// timestamp in seconds, both in the list and in the store.
				MessageRecordModel recordData = new MessageRecordModel();
				recordData.setSid(XSApplication.getInstance().getAccount().getUserModel().getId());
				recordData.setRid(Integer.valueOf(userId));
				recordData.setMsgType("T");
				recordData.setText(msg);
				recordData.setSendState(1);
				recordData.setSendData(System.currentTimeMillis()/ 1000);
				imMessageModels.add(recordData);
				imDaoService.addOrUpdateMessageRecord(null, "T", "P", recordData.getSid(), Integer.valueOf(userId), msg, 0, "", 0, 0, 0, 1, System.currentTimeMillis()/ 1000, XSApplication.getInstance().getAccount().getUserModel().getId());
				imChattingAdapter.notifyDataSetChanged();
				scrollToBottom();
			}
		});

	}

	/* 发送图片*/
	private void sendImage(final String id, final String path, String url, int width, int heigth, long size) {
		// Image payload built from the uploaded URL, the EXIF width and height, and the file size
		// in bytes.
		final SendMessageModel model=new SendMessageModel();
		model.setType("I");
		final SessionModel session=new SessionModel();
		session.setId(Integer.valueOf(id));
		session.setType("P");
		model.setSession(session);
		final MsgContentIModel content=new MsgContentIModel();
		content.setUrl(url);
		content.setWidth(width);
		content.setHeight(heigth);
		content.setSize(size);
		model.setContent(content);
		imService.sendMessage(model, new OnAckResultCallback<MessageResultData>() {
			@Override
			public void onAckResult(MessageResultData result) {
				// On success the row shows the remote URL. The local path is used only on the
				// error path below.
				if (result.getStatus()==0){
					final MessageRecordModel recordData=new MessageRecordModel();
					recordData.setSid(XSApplication.getInstance().getAccount().getUserModel().getId());
					recordData.setRid(Integer.valueOf(id));
					recordData.setMsgType("I");
					recordData.setUrl(url);
					recordData.setWidth(width);
					recordData.setHeight(heigth);
					recordData.setSendState(0);
					recordData.setSendData(Long.valueOf(result.getData().getDate()));
					imMessageModels.add(recordData);
					imChattingAdapter.notifyDataSetChanged();
					scrollToBottom();
					// size is narrowed from long to int for the store call.
					imDaoService.addOrUpdateMessageRecord(result.getData().getId(),"I","P",XSApplication.getInstance().getAccount().getUserModel().getId(),Integer.valueOf(id),"",0,url,(int)size,width,heigth,0,Long.valueOf(result.getData().getDate()),XSApplication.getInstance().getAccount().getUserModel().getId());
					imDaoService.addOrUpdateMessageListItmeType(Integer.valueOf(id), XSApplication.getInstance().getAccount().getUserModel().getId(), result.getData().getDate(), "I",url, 0);
					sendMessageEventBus();//通知消息事件
				}else{
					imDaoService.addOrUpdateMessageRecord(result.getData().getId(),"I","P",XSApplication.getInstance().getAccount().getUserModel().getId(),Integer.valueOf(id),"",0,url,(int)size,width,heigth,1,Long.valueOf(result.getData().getDate()),XSApplication.getInstance().getAccount().getUserModel().getId());
				}

			}

			@Override
			public void onAckResultError(String error) {
				// Shown and kept as unsent with the local path, as a failed upload is, so the resend uploads it again.
				MessageRecordModel recordData=new MessageRecordModel();
				recordData.setSid(XSApplication.getInstance().getAccount().getUserModel().getId());
				recordData.setRid(Integer.valueOf(id));
				recordData.setMsgType("I");
				recordData.setUrl(path);
				recordData.setWidth(width);
				recordData.setHeight(heigth);
				recordData.setSendState(1);
				recordData.setSendData(System.currentTimeMillis()/ 1000);
				imMessageModels.add(recordData);
				imChattingAdapter.notifyDataSetChanged();
				scrollToBottom();
				imDaoService.addOrUpdateMessageRecord(null,"I","P",XSApplication.getInstance().getAccount().getUserModel().getId(),Integer.valueOf(id),"",0,path,(int)size,width,heigth,1,System.currentTimeMillis()/ 1000,XSApplication.getInstance().getAccount().getUserModel().getId());
			}
		});

	}
	/**重新发送失败的图片消息**/
	private void sendFailureImage(final String id, final String fileId,String url, int width, int heigth, long size, final int position) {
		// fileId is the local path the failed record was stored under. It is used both to delete
		// the stored copy and to find the row in the list.
		final SendMessageModel model=new SendMessageModel();
		model.setType("I");
		final SessionModel session=new SessionModel();
		session.setId(Integer.valueOf(id));
		session.setType("P");
		model.setSession(session);
		final MsgContentIModel content=new MsgContentIModel();
		content.setUrl(url);
		content.setWidth(width);
		content.setHeight(heigth);
		content.setSize(size);
		model.setContent(content);

		imService.sendMessage(model, new OnAckResultCallback<MessageResultData>() {
			@Override
			public void onAckResult(MessageResultData result) {
				if (result.getStatus()==0){
					// The stored failure is deleted by matching on the file id with empty text,
					// which is the reverse of the text retry's match.
					imDaoService.deleteSendFailureMessage(XSApplication.getInstance().getAccount().getUserModel().getId(),"",fileId,XSApplication.getInstance().getAccount().getUserModel().getId());
					// The failed record is found by its local path, so pages prepended meanwhile
					// do not shift it.
					for (int i = 0; i < imMessageModels.size(); i++) {
						// Only the first image row whose url equals the local path is removed; the
						// replacement row is then added at the tail.
						if (TextUtils.equals(imMessageModels.get(i).getMsgType(), "I") && TextUtils.equals(imMessageModels.get(i).getUrl(), fileId)) {
							imMessageModels.remove(i);
							break;
						}
					}
					final MessageRecordModel recordData=new MessageRecordModel();
					recordData.setSid(XSApplication.getInstance().getAccount().getUserModel().getId());
					recordData.setRid(Integer.valueOf(id));
					recordData.setMsgType("I");
					recordData.setUrl(url);
					recordData.setWidth(width);
					recordData.setHeight(heigth);
					recordData.setSendState(0);
					recordData.setSendData(Long.valueOf(result.getData().getDate()));
					imMessageModels.add(recordData);
					imChattingAdapter.notifyDataSetChanged();
					scrollToBottom();
					imDaoService.addOrUpdateMessageRecord(result.getData().getId(),"I","P",XSApplication.getInstance().getAccount().getUserModel().getId(),Integer.valueOf(id),"",0,url,(int)size,width,heigth,0,Long.valueOf(result.getData().getDate()),XSApplication.getInstance().getAccount().getUserModel().getId());
					imDaoService.addOrUpdateMessageListItmeType(Integer.valueOf(id), XSApplication.getInstance().getAccount().getUserModel().getId(), result.getData().getDate(), "I",url, 0);
					sendMessageEventBus();//通知消息事件
				}else{
					// A non-zero status leaves the old unsent record in place and only shows a
					// toast.
					ToastUtil.show("发送失败");
				}

			}

			@Override
			public void onAckResultError(String error) {

			}
		});
	}

	/* 滚动到底部 */
	private void scrollToBottom() {
		// requestLayout followed by post makes setSelection run after the pending layout, so
		// getCount already includes rows just added. For example, with 20 rows it selects index
		// 19.
		im_msg_listview.requestLayout();
		im_msg_listview.post(new Runnable() {
			@Override
			public void run() {
				im_msg_listview.setSelection(im_msg_listview.getCount() - 1);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same behaviour as the list's touch listener, but for touches that no child view
		// consumes.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 2);
			}
			// 隐藏表情包键盘
			if (ek_bar.getLyKvml().isShown()) {
				ek_bar.reset();
			}

		}
		return super.onTouchEvent(event);
	}

	@Override
    public void OnFuncPop(int height) {
		scrollToBottom();
	}

	@Override
    public void OnFuncClose() {
	}

	@Override
    public int getContentViewLayoutResID() {
		return R.layout.activity_im_chatting;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Collapses the emoticon panel when the screen is left, so it is closed on return.
		ek_bar.reset();
	}

	@Override
	public void onClick(View v) {
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		case R.id.title_back:
			// The caller receives 200 before the screen finishes.
			setResult(200);
			finish(true);
			break;
		case R.id.title_right:
			// Opens the peer's profile with request code 0. It handles the result the same way an
			// avatar tap does.
			bundle.putInt("lookUid", Integer.valueOf(userId));
			bundle.putString("groupId",groupId);
			gotoActivityForResult(PersonInfoActivity.class, new ActivityResultCallback() {
				@Override
				public void onActivityResultCall(int resultCode, Intent data) {
					if(resultCode == 200){
						finish(true);
					}
					updateRemarkInfoCallBack(resultCode, data);
				}
				@Override
				public int getRequestCode() {
					return 0;
				}
			},bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoginSuccess(IMUserModel t) {

	}

	@Override
	public void onFailed(ChatStatus status, String message) {

	}

	@Override
	public void onDisConnected() {

	}

	@Override
	public void onGetUnreadMessage(String json) {

	}

	@Override
	public void onMessageInform(String json, List<GainFriendApplyModel> sessionMessageModels) {
	}



	@Override
	public void onCurrentMessage(String json) {

	}

	@Override
	public void onReceiveMessage( List<SessionMessageModel> sessionMessageModels) {

		// Incoming messages are shown only if the session's sid equals the peer id, and type "C"
		// is skipped. Each shown message is added as sent (state 0) and refreshes the list on its
		// own. Nothing is written to the store here.
		if (sessionMessageModels.size()>0){
			//根据用户ID过滤消息
			for (SessionMessageModel model:sessionMessageModels){
				if (TextUtils.equals(userId,String.valueOf(model.getSession().getSid()))){
					if (!model.getType().equals("C")){//消息过滤掉通知消息
						MessageRecordModel recordData=new MessageRecordModel();
						recordData.setMsgId(model.getId());
						recordData.setSid(model.getSession().getSid());
						recordData.setRid(model.getSession().getRid());
						recordData.setMsgType(model.getType());
						recordData.setText(model.getContent().getText());
						recordData.setUrl(model.getContent().getUrl());
						recordData.setSendData(Long.valueOf(model.getDate()));
						recordData.setWidth(model.getContent().getWidth());
						recordData.setHeight(model.getContent().getHeight());
						recordData.setSendState(0);
						imMessageModels.add(recordData);
						imChattingAdapter.notifyDataSetChanged();
						scrollToBottom();
					}

				}
			}

		}

	}

	@Override
	public void onRemoveFriend(Integer id) {

	}

	@Override
	public void onLine(Integer id) {
		// Compares with equals on Integer values, so ids of any size match correctly, and a null
		// id is ignored.
		if (id!=null&&id.equals(Integer.valueOf(userId))){
			layout_state.setVisibility(View.GONE);
		}
	}

	@Override
	public void offLine(Integer id) {
		if (id!=null&&id.equals(Integer.valueOf(userId))){
			layout_state.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("----选择图片---RESULT_OK--------"+requestCode);

		if (resultCode == RESULT_OK) {
			if (requestCode == PhotoOptions.CHOOSE_REQUEST) {//直接选取图片的返回
				List<PhotoMedia> photos = PhotoSelectorUtils.getInstance().getSelectorPhotoList(data);
				List<String>localPicturePaths=new ArrayList<>();
				if (photos!=null&&photos.size()>0){
					for (PhotoMedia photo:photos){
						LogUtil.e("----选择图片---photo--------"+photo.getPath());
						// Uses the compressed path when the picker produced one. For example, a
						// photo whose compressPath is null falls back to its original path.
						String path=photo.getCompressPath()==null?photo.getPath():photo.getCompressPath();
						localPicturePaths.add(path);
					}
				}
				// Runs even when nothing was picked; uploadSolaImage ignores an empty list.
				uploadSolaImage(localPicturePaths);//先上传图片然后发送信息

			}
		}
	}

	/**
	 * 上传图片循环队列发送
	 */
	private void uploadSolaImage(List<String>uploadTemp) {
		// A null or empty list does nothing. Otherwise the queue is replaced and upload starts at
		// the current value of number.
		if (uploadTemp!=null&&uploadTemp.size()>0){
			this.uploadTemp=uploadTemp;
			uploadNumber(number);
		}
	}
	/**
	 * 根据上传成功回调number递增
	 * @param number
	 */
	private void uploadNumber(int number) {
		// Wraps the path at index number in a one-element list. An index at or past the end
		// uploads nothing.
		List<String> newUploads=new ArrayList<>();
		if (uploadTemp!=null&&uploadTemp.size()>number){
			newUploads.add(uploadTemp.get(number));
			uploadImages(newUploads);
		}
	}

	/**这里做了单独的图片上传**/
	private void uploadImages(List<String> images) {
		// Only the single-model onFinish carries the result here. A null model means the upload
		// failed.
		UploadPictureServiceImpl uploadServiceImpl=new UploadPictureServiceImpl(this) {
			@Override
			public void onFinish(UploadModel uploadModel) {
				if (uploadModel!=null){
					// number is incremented before sendImage. sendImage returns before its
					// acknowledgement, so the next upload starts without waiting for the send.
					number++;
					// Width and length come from the file's EXIF tags, and a missing tag gives 0.
					ExifInterface exifInterface = FileUtil.getExifInterface((images.get(0).toString()));
					sendImage(userId, images.get(0), uploadModel.getUrl(), exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0),exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0),FileUtil.getFileSizes(images.get(0)));
					// For a queue of 3 paths, the uploads run at indexes 0, 1 and 2. After the
					// third, number is 3, which is at least the size, so the queue is cleared and
					// number goes back to 0.
					if (number>=uploadTemp.size()){
						uploadTemp.clear();
						number=0;
					}else{
						uploadNumber(number);//递归循环上传
					}
				}else{//上传失败修改图片发送记录的状态
					// A failed upload is shown and stored as unsent with its local path, so a
					// retry uploads it again. The queue still moves on to the next image.
					number++;
					//获取图片的宽度和高度
					ExifInterface exifInterface = FileUtil.getExifInterface((images.get(0).toString()));

					MessageRecordModel recordData=new MessageRecordModel();
					recordData.setSid(XSApplication.getInstance().getAccount().getUserModel().getId());
					recordData.setRid(Integer.valueOf(userId));
					recordData.setMsgType("I");
					recordData.setUrl(images.get(0));
					recordData.setWidth(exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
					recordData.setHeight(exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
					recordData.setSendState(1);
					recordData.setSendData(System.currentTimeMillis()/ 1000);
					imMessageModels.add(recordData);
					imChattingAdapter.notifyDataSetChanged();
					scrollToBottom();

					// The long file size is turned into a string and parsed as an Integer for the
					// store call.
					imDaoService.addOrUpdateMessageRecord(null,"I","P",XSApplication.getInstance().getAccount().getUserModel().getId(),Integer.valueOf(userId),"",0, images.get(0),Integer.valueOf(String.valueOf(FileUtil.getFileSizes(images.get(0)))),exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0),exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0),1,System.currentTimeMillis()/ 1000,XSApplication.getInstance().getAccount().getUserModel().getId());

					if (number>=uploadTemp.size()){
						uploadTemp.clear();
						number=0;
					}else{
						uploadNumber(number);//递归循环上传
					}
				}

			}

			@Override
			public void onFinish(List<HashMap<String, String>> rsultList, List<String> okFilePaths, int failNum) {

			}

			@Override
			public void onFinish(HashMap<String, String> rsultList) {

			}
		};
		uploadServiceImpl.upload(images);
	}
	/**发送失败的图片进行再次上传**/
	private void uploadFailureImages(List<String> images,final int position) {
		// Re-upload for a retry. On success, sendFailureImage replaces the failed row. A null
		// result changes nothing, and the record stays unsent.
		UploadPictureServiceImpl uploadServiceImpl=new UploadPictureServiceImpl(this) {
			@Override
			public void onFinish(UploadModel uploadModel) {
				if (uploadModel!=null){
					//获取图片的宽度和高度
					ExifInterface exifInterface = FileUtil.getExifInterface((images.get(0).toString()));
					sendFailureImage(userId,images.get(0),uploadModel.getUrl(), exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0),exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0),FileUtil.getFileSizes(images.get(0)),position);
				}
			}

			@Override
			public void onFinish(List<HashMap<String, String>> rsultList, List<String> okFilePaths, int failNum) {

			}

			@Override
			public void onFinish(HashMap<String, String> rsultList) {

			}
		};
		uploadServiceImpl.upload(images);
	}
	/** 相册返回map中的path集合 **/
	private List<String> getPicturePaths(List<String> images) {
		List<String> list = new ArrayList<>();
		for (String s : images) {
			String str = s.replace("file:///", "");
			list.add(str);
		}
		return list;
	}

	private void OnSendImage(String url) {

	}

	/**
	 * 通知IM消息事件
	 */
	private void sendMessageEventBus() {
		// Posts a MessageEvent tagged "im_message" on the default EventBus for any subscriber.
		MessageEvent message=new MessageEvent("im_message");
		EventBus.getDefault().post(message);
	}

	@Override
	public void onRefresh() {
		// Moves to the next older page before the query. The spinner is stopped whether or not
		// rows come back.
		offset++;
		List<MessageRecordModel> historyList=imDaoService.queryMessageRecord(userId, XSApplication.getInstance().getAccount().getUserModel().getId(),offset);
		if (historyList!=null&&historyList.size()>0){
			// Reversing and then calling addFirst for each row keeps the page's own order at the
			// head. For example, [a,b,c] reversed is [c,b,a], and adding c, then b, then a at the
			// front gives [a,b,c,...].
			Collections.reverse(historyList);
			for (MessageRecordModel model: historyList){
				imMessageModels.addFirst(model);
			}
			imChattingAdapter.notifyDataSetChanged();
			swipeToLoadLayout.setRefreshing(false);
		}else {
			ToastUtil.show("没有更多的消息记录");
			swipeToLoadLayout.setRefreshing(false);

		}


	}
}
