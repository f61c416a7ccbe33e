/*
 * Bridges the app's ChatMsgModel and the chat SDK's EMMessage, and holds login helpers.
 * getChatMsgModelFormMsg turns an incoming message's custom attributes into a model, moving the
 * sender's fields to the receive side and filling the send side from the stored login preferences;
 * getMessageForChatMsgModel writes the same pairs back onto an outgoing message. Chat account
 * names and passwords are hashes of a fixed prefix plus the app user id. dealLoginSuccess loads
 * groups, conversations and contacts into memory and the local database after login.
 */
package com.garravex.xshuanxinlib.chat.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.garravex.xshuanxinlib.chat.DemoApplication;
import com.garravex.xshuanxinlib.chat.db.UserDao;
import com.garravex.xshuanxinlib.chat.domain.User;
import com.garravex.xshuanxinlib.chat.model.ChatMsgModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuanXinUtils {
	private static final String TAG = HuanXinUtils.class.getSimpleName();
	private static final int ERROR_CODE = -2;
	/**
	 * Prefix joined to the app user id before hashing in getUserName; changing it changes every
	 * derived chat account name, and with it the value ChatMsgModel derives for receiveHXUserId.
	 */
	private static final String FLAG_USER_NAME = "XSTEACHUHX";
	private static final String FLAG_PSW = "XSTEACHPHX";
	
	/**
	 * The peer in the returned model is whoever sent msg: its "send*" attributes become the
	 * model's receive fields, and the local user's stored profile fills the send fields, so the
	 * model can be used directly to reply.
	 */
	public static ChatMsgModel getChatMsgModelFormMsg(Context context,EMMessage msg){
		EMMessage.ChatType chatType  = msg.getChatType();
		ChatMsgModel chatModel = new ChatMsgModel();
		if(chatType==EMMessage.ChatType.Chat){//1.单聊
			chatModel.setReceiveHXUserId(msg.getFrom());
			chatModel.setChatType(1);
			Log.i(TAG, "chatModel-->chatType:single");
		}else{//群聊消息
			Log.i(TAG, "chatModel-->chatType:group");
			chatModel.setReceiveHXGroupId(msg.getTo());//群Id
			// The group id is also stored as receiveHXUserId, so getReceiveHXUserId returns it and
			// never derives a value from receiveUserId for group chats.
			chatModel.setReceiveHXUserId(msg.getTo());//群Id
			chatModel.setChatType(2);
		}
		//接收消息者的用户Id
		chatModel.setReceiveUserId(msg.getStringAttribute("sendUserID","-1"));
		chatModel.setReceiveUserName(msg.getStringAttribute("sendUserName","获取用户名失败"));
		chatModel.setReceiveUserAvatar(msg.getStringAttribute("sendUserAvatar",""));
		chatModel.setReceiveUserRole(msg.getStringAttribute("sendUserRole",""));
		// The login id is stored as a number; a missing entry yields the string "-1".
		String loginUser = new StringBuilder(String.valueOf(PreferenceLoginMsgUtil.getInstance(context).getValue("loginUserId", -1))).toString();
		String loginUserNickName = PreferenceLoginMsgUtil.getInstance(context).getValue("loginUser", "获取失败");
		String loginUserAvatar = PreferenceLoginMsgUtil.getInstance(context).getValue("loginUserAvtar", "获取失败");
		String sendUserRole = PreferenceLoginMsgUtil.getInstance(context).getValue("loginUserRoles", "");
		chatModel.setSendUserId(loginUser);
		chatModel.setSendUserName(loginUserNickName);
		chatModel.setSendUserAvatar(loginUserAvatar);
		chatModel.setSendUserRole(sendUserRole);
		// A missing "sendTime" attribute leaves the field empty, so a later getSendTime returns
		// the current time rather than the original send time.
		chatModel.setSendTime(msg.getStringAttribute("sendTime",""));
		return chatModel;
	}
	
	/**
	 * Mutates and returns the same msg instance. Keys here, including "sendUserID" with that exact
	 * spelling, must match the ones getChatMsgModelFormMsg reads on the other side.
	 */
	public static EMMessage getMessageForChatMsgModel(Context context,EMMessage msg,ChatMsgModel chatModel){
		//这里要返回消息
		msg.setAttribute("receiveUserId",chatModel.getReceiveUserId());
		msg.setAttribute("receiveUserName",chatModel.getReceiveUserName());
		if(chatModel.getReceiveUserAvatar()!=null){
			msg.setAttribute("receiveUserAvatar", chatModel.getReceiveUserAvatar());
		}
		msg.setAttribute("receiveUserRole", chatModel.getReceiveUserRole());
		// The getter stamps the current time if the model has none yet, so every outgoing message
		// carries a send time.
		msg.setAttribute("sendTime", chatModel.getSendTime());
		//我发送消息的用户信息
		String loginUser = new StringBuilder(String.valueOf(PreferenceLoginMsgUtil.getInstance(context).getValue("loginUserId", -1))).toString();
		String loginUserNickName = PreferenceLoginMsgUtil.getInstance(context).getValue("loginUser", "获取失败");
		String loginUserAvatar = PreferenceLoginMsgUtil.getInstance(context).getValue("loginUserAvtar", "获取失败");
		String sendRole = PreferenceLoginMsgUtil.getInstance(context).getValue("loginUserRoles", "");
		//发送消息者的用户Id
		msg.setAttribute("sendUserID",loginUser);
		msg.setAttribute("sendUserName",loginUserNickName);
		msg.setAttribute("sendUserAvatar",loginUserAvatar);
		msg.setAttribute("sendUserRole", sendRole);
		
		return msg;
	}
	
	
	/**
	 * 从系统中获取当前日期 ddd:当前时：分：秒
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateTimeFromSystem() {
		// Output looks like year-month-day then 24-hour time, zero-padded. A new formatter each
		// call avoids sharing one SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//产生格式，记住小d是天，大D是年中的天数
		Date curDateTime = new Date(System.currentTimeMillis());//获取当前系统时间
		String curTime = sdf.format(curDateTime);//格式化，此时just是string类型的
		return curTime;
	}
	
	/**
	 * 获取所有会话未读消息
	 * @return
	 */
	public static int getUnreadMsgCountTotal() {
		// Sum of unread messages across all conversations the SDK has loaded.
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	
	/**
	 * The same app user id always yields the same chat account name, so it can be rebuilt from the
	 * id alone.
	 */
	public static String getUserName(String loginUserId) {
		String userNameStr = FLAG_USER_NAME+loginUserId;
		return MD5Util.getMD5_32(userNameStr);
	}
	
	public static String getPsw(String loginUserId) {
		String pswStr = FLAG_PSW+loginUserId;
		return MD5Util.getMD5_32(pswStr);
	}
	
	/**
	 * 登录成功后的处理
	 * @param context 
	 * 
	 * @param userName
	 * @param pwd
	 */
	public static void dealLoginSuccess(Context context,String userName,String pwd){
		// Credentials go into the application singleton before the SDK calls below.
		DemoApplication.getInstance().setUserName(userName);
		DemoApplication.getInstance().setPassword(pwd);

		Log.i(TAG, "正在获取好友和群聊列表...");
		try {
			// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
			// ** manually load all local groups and
			// conversations in case we are auto login
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			//获取好友列表
			List<String> usernames = EMContactManager.getInstance()
					.getContactUserNames();
			// Any exception in this block is only printed; the remaining steps in the block are
			// skipped, but the nickname update below still runs.
			Log.i(TAG, "好友数量：" + usernames.size());
			
			Map<String, User> userlist = new HashMap<String, User>();
			// 添加好友
			for (String username : usernames) {
				User user = new User();
				user.setUsername(username);
				userlist.put(username, user);
			}
			// 添加"申请与通知"
			User newFriends = new User();
			newFriends.setUsername("item_new_friends");
			newFriends.setNick("申请与通知");
			newFriends.setHeader("");
			// The two fixed entries share the map with real contacts; a contact whose name equals
			// one of these keys is replaced.
			userlist.put("item_new_friends", newFriends);
			// 添加"群聊"
			User groupUser = new User();
			groupUser.setUsername("item_groups");
			groupUser.setNick("群聊");
			groupUser.setHeader("");
			userlist.put("item_groups", groupUser);

			// 存入内存
			DemoApplication.getInstance().setContactList(userlist);
			// 存入db
			UserDao dao = new UserDao(context);
			// The DAO takes a list, so the map's values are copied into one.
			List<User > users = new ArrayList<>(userlist.values());
			dao.saveContactList(users);
			//获取群聊列表(群聊里只有groupid和groupname的简单信息),sdk会把群组存入到内存和db中
			EMGroupManager.getInstance().getGroupsFromServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
		boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
				DemoApplication.currentUserNick);
		// A failed update is only logged, and login handling continues.
		if (!updatenick) {
			Log.e(TAG, "update current user nick fail");
		}
	}
	
	/**
	 * toast 打印
	 * @param context
	 * @param msg
	 */
	public static void showToast(final Context context,final String msg){
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted through runOnUiThread so showToast can be called from worker threads; the
				// context must be an Activity, or the cast above throws ClassCastException.
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
