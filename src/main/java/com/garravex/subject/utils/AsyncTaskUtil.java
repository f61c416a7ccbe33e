/*
 * Runs one Easemob group operation off the UI thread and reports the outcome back on the UI
 * thread. A caller subclasses it to supply onFinish and sets any member ids the operation needs.
 * It then executes the task with an operation code and a group id as strings. doInBackground picks
 * the operation and records the code and a status, and onPostExecute hands both to onFinish.
 */
package com.garravex.subject.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.garravex.utils.LogUtil;

/**
 * The parameters are string arguments, the progress type is unused, and the result is one of the
 * STATUS_TYPE codes.
 */
public abstract class AsyncTaskUtil extends AsyncTask<String, Integer, Integer> {
	public final static int STATUS_TYPE_DEFAULT = 0; //默认时状态
	public final static int STATUS_TYPE_SUCCESS = 1; //成功
	public final static int STATUS_TYPE_FAIL = 2; //失败
	public final static int STATUS_TYPE_UNKNOW = 3; //未知
	public final static int ASYNC_TYPE_EXIT_GROUP = 1; //退群
	public final static int ASYNC_TYPE_EXIT_AND_DELETE_GROUP = 2; //退群和删除配置文件
	public final static int ASYNC_TYPE_UPDATE_GROUP = 3; //更新群
	public final static int ASYNC_TYPE_GROUP_ADD_MEMBER = 4;//添加群成员
	public final static int ASYNC_TYPE_GROUP_DEL_MEMBER = 5;//删除群成员
	private final static String TAG = AsyncTaskUtil.class.getSimpleName();
	
	/**
	 * Starts at the default value; doInBackground overwrites it with success or fail.
	 */
	private int status = STATUS_TYPE_DEFAULT;
	
	/**
	 * Stays 0 until doInBackground parses the code, so getAsyncType returns 0 if parsing params[0]
	 * fails.
	 */
	private int asyncType = 0;
	/**
	 * Call before execute for ASYNC_TYPE_GROUP_ADD_MEMBER; if it is left null, that case does
	 * nothing and the status still becomes success.
	 */
	public void setAddGroupMemberId(String[] member){
		this.member = member;
	}
	private String[] member;

	/**
	 * Needed before execute for ASYNC_TYPE_GROUP_DEL_MEMBER; a null or empty id makes the task
	 * return fail without calling the server.
	 */
	public void SetDelGroupMemberId(String memberId) {
		this.memberId = memberId;
	}
	private String memberId;

	/**
	 * 回调
	 * @param statues
	 * @param asyncType 
	 */
	public abstract void onFinish(Integer statues, int asyncType);
	
	/**
	 * @return
	 */
	public int getStatues(){
		return status;
	}
	
	/**
	 * 异步操作类型
	 */
	public int getAsyncType(){
		return asyncType;
	}
	
	
	@Override
	protected Integer doInBackground(String... params) {
		try {
			// params[0] is the operation code and params[1] the group id; a non-number or fewer
			// than two arguments throws and ends in the catch as fail.
			int type = Integer.parseInt(params[0]);
			String groupId = params[1];
			asyncType = type;
			LogUtil.i(TAG, "groupId:" + groupId);
			// An unknown code matches no case and falls through to success.
			switch (type) {
			case ASYNC_TYPE_EXIT_GROUP: // 退群
				EMGroupManager.getInstance().exitFromGroup(groupId);
				EMGroupManager.getInstance().deleteLocalGroup(groupId);
				break;
				
			//==================退群和删除配置文件
			case ASYNC_TYPE_EXIT_AND_DELETE_GROUP: 
				EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
				EMGroupManager.getInstance().deleteLocalGroup(groupId);
				break;
				
			case ASYNC_TYPE_UPDATE_GROUP:
				// 获取群信息和成员列表。
				EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
				EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
				break;
				
			//============添加群成员
			case ASYNC_TYPE_GROUP_ADD_MEMBER: 
				if (member != null){
					EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
					// Compares the logged-in user with the owner of the locally cached group; only
					// the owner adds members directly, and everyone else sends an invitation.
					if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())){
						// 群主可以直接添加成员到群
						EMGroupManager.getInstance().addUsersToGroup(groupId, member);
					}else{
						// 非群主向群主发送群邀请
						EMGroupManager.getInstance().inviteUser(groupId, member, null);
					}
				}
				break;
			case ASYNC_TYPE_GROUP_DEL_MEMBER: 
				if(TextUtils.isEmpty(this.memberId)){
					status = STATUS_TYPE_FAIL;
					return getStatues();
				}

				//===删除某个群成员
				 EMGroupManager.getInstance().removeUserFromGroup(groupId, memberId);
				break;
			}
			status = STATUS_TYPE_SUCCESS;
			
		} catch (Exception e) {
			status = STATUS_TYPE_FAIL;
			e.printStackTrace();
		}
		return getStatues();
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Runs on the UI thread, so onFinish implementations can touch views.
		onFinish(result, getAsyncType());
	}
}
