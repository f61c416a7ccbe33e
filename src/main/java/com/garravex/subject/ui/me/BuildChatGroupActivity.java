/*
 * Shows the settings of one chat group: its name, a grid of its members, and actions to rename the
 * group, add or remove members, or leave it. init loads the group from the server on a background
 * task, falls back to the local copy, then fills the views on the UI thread. Member names resolve
 * through GroupNameCache; names not in the cache are fetched through UserAPI before the grid is
 * rebuilt. For the owner, two null entries at the end of mList become the add and remove cells.
 * Exit and member changes run as AsyncTaskUtil jobs kept in listTask, which is pruned in onStop
 * and emptied in onDestroy.
 */
package com.garravex.subject.ui.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.garravex.appedu.R;
import com.garravex.sdk.api.UserAPI;
import com.garravex.sdk.api.models.Easemob;
import com.garravex.sdk.api.models.EasemobMemberModel;
import com.garravex.subject.adapter.BuildChatGroupAdatper;
import com.garravex.subject.utils.AsyncTaskUtil;
import com.garravex.subject.utils.GroupNameCache;
import com.garravex.subject.widget.XSDialog;
import com.garravex.subject.widget.XSDialogChangeGroupName;
import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BuildChatGroupActivity extends XSBaseActivity {

	public static final String TAG = BuildChatGroupActivity.class.getSimpleName();

	/**
	 * Intent extra holding the id of the group to show; init reads it once.
	 */
	public static final String KEY_GROUP_ID = "groupId";
	public static final int REQUEST_CODE_SELECT_MEMBER = 100;
	/**
	 * Request types passed to requestData, which picks exitGroup or exitDelGroup from them.
	 */
	private static final int REQUEST_TYPE_EXIT_GROUP = 1;
	private static final int REQUEST_TYPE_EXIT_AND_DELETE_GROUP = 2;

	private String groupId = "";
	private TextView reportView;
	private TextView tvGroupNameView;

	/**
	 * Set only in initView, by comparing the current user's name with the group owner; the adapter
	 * and add_remove both read it, so it must be set before initGroupMember runs.
	 */
	private boolean isGroupMaster = false;// 判断是否群主

	private Button deleteButton;

	private GridView membersGridView;
	private List<EasemobMemberModel> mList;
	private BuildChatGroupAdatper mBuildChatGroupAdatper;

	private int uid;
	private EMGroup group;

	/**
	 * True until the first onResume, so that resume is skipped because init already loads the
	 * group.
	 */
	private boolean entry = true;
	/**
	 * Holds every AsyncTaskUtil started here, so lifecycle callbacks can cancel them.
	 */
	private List<AsyncTaskUtil> listTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.build_chat_group);
		initProgressBar();
		initHeaderRTV();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes, for example after returning from the member picker, reload the members
		// through updateGroup.
		if (!entry) {// 不是第一次加载
			updateGroup();
		}
		entry = false;

	}

	@Override
	protected void onStop() {
		super.onStop();
		removeFinishListTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeAllListTask();
	}

	/**
	 * Returns true only when a network lookup was started; null or empty input leaves mList
	 * unchanged and returns false.
	 */
	private boolean getMembersInfo(final List<String> mebmers) {
		if (mebmers == null) {
			LogUtil.i(TAG, "mebmers:null");
		} else if (mebmers.size() != 0) {
			// First pass fills the grid at once with cached models, or empty ones, so the list has
			// the right length before any lookup returns.
			mList.clear();
			for (String m : mebmers) {
				EasemobMemberModel emb = GroupNameCache.getInstance().get(m);// 从缓存获取
				if (emb == null) {
					emb = new EasemobMemberModel();
				}
				mList.add(emb);
			}
			mBuildChatGroupAdatper.notifyDataSetChanged();// 更新界面
			add_remove();
			showProgressBar();
			UserAPI api = new UserAPI(this) {

				@Override
				protected void onFinish() {
					BuildChatGroupActivity.this.hideProgressBar();
				}

				@Override
				protected void onFailure(int statusCode, String message) {
				}

				@Override
				public void onGetEasemobMembersSuccess(List<EasemobMemberModel> easemobMembers) {
					super.onGetEasemobMembersSuccess(easemobMembers);
					GroupNameCache.getInstance().addAll(easemobMembers);// 添加到缓存
					// Once the fetched models are cached, setList rebuilds mList in member order
					// from the cache.
					BuildChatGroupActivity.this.setList(mebmers);
				}

			};
			// Collects only uncached names. For members a, b, c with b cached, this yields "a,c,"
			// and the trailing comma is cut to give "a,c".
			StringBuffer sb = new StringBuffer(100);
			for (String m : mebmers) {
				if (!GroupNameCache.getInstance().exist(m)) {
					sb.append(m).append(",");
				}
			}
			String easemodUserNames = sb.toString();
			if (easemodUserNames.endsWith(",")) {
				easemodUserNames = easemodUserNames.substring(0, easemodUserNames.length() - 1);
			}
			if (!TextUtils.isEmpty(easemodUserNames)) {
				api.membersBy(easemodUserNames);
				return true;
			} else {
				// Every name is already cached, so the list is rebuilt without a request; setList
				// also hides the progress bar shown just above.
				setList(mebmers);// 缓存获取
			}

		} else {
			LogUtil.i(TAG, "mebmers:0");
		}
		return false;

	}

	/**
	 * Must run after the member models are appended, so the two nulls take the last two grid
	 * positions that the click handler reads as add and remove.
	 */
	private void add_remove() {
		if (isGroupMaster) {// 群主的情况下才有删除和添加
			mList.add(null);
			mList.add(null);
		}
	}

	/**
	 * Rebuilds mList in member order from the cache. A name missing from the cache is added as
	 * an empty model.
	 */
	public void setList(List<String> mebmers) {
		// mList is cleared and refilled in place, never reassigned, because the adapter was built
		// with this same list.
		mList.clear();
		for (int i = 0; i < mebmers.size(); i++) {
			String easemobName = mebmers.get(i);
			EasemobMemberModel emb = GroupNameCache.getInstance().get(easemobName);// 从缓存获取
			if (emb == null) {
				emb = new EasemobMemberModel();
			}
			mList.add(emb);
		}
		// Hides the progress bar shown by getMembersInfo before the lookup began.
		add_remove();
		hideProgressBar();
		mBuildChatGroupAdatper.notifyDataSetChanged();// 更新界面
	}

	private void initGroupMember() {
		membersGridView = (GridView) findViewById(R.id.membersGridView);
		mList = new ArrayList<EasemobMemberModel>();
		// The adapter takes isGroupMaster at construction, so initView must run before this
		// method, as onPostExecute orders it.
		mBuildChatGroupAdatper = new BuildChatGroupAdatper(this, mList, isGroupMaster);
		membersGridView.setAdapter(mBuildChatGroupAdatper);

		// 得到群信息
		if (group != null && group.getMembers() != null) {
			for (String ss : group.getMembers()) {
				LogUtil.i(TAG, "成员：" + ss);
			}
			getMembersInfo(group.getMembers());
		}

		// 群组成员GridView点击事件
		membersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

				LogUtil.i(TAG, "ID：" + HuanXinUtils.getUserName(String.valueOf(uid)));
				// 倒数第二个是添加
				if (isGroupMaster && (position + 2) == adapterView.getCount()) {
					// In delete mode, tapping the add cell only leaves delete mode instead of
					// opening the picker.
					if (mBuildChatGroupAdatper.isDelete()) {
						mBuildChatGroupAdatper.setDelete(false);
					} else {
						Intent intent = new Intent(BuildChatGroupActivity.this, BuildChatGroupSelectMemberActivity.class);
						intent.putExtra("selected_members", (Serializable) mList);
						intent.putExtra("IS_SELECTED", true);
						intent.putExtra("group_id", groupId);
						startActivityForResult(intent, REQUEST_CODE_SELECT_MEMBER);
					}
				}
				// 最后一个是移除
				else if (isGroupMaster && (position + 1) == adapterView.getCount()) {
					// The remove cell toggles delete mode, which changes what a tap on a member
					// does.
					if (mBuildChatGroupAdatper.isDelete()) {
						mBuildChatGroupAdatper.setDelete(false);
					} else {
						mBuildChatGroupAdatper.setDelete(true);
					}
				} else {
					// In delete mode a tapped member is removed by its chat user name; the current
					// user is refused, and a model with no Easemob data is ignored.
					if (mBuildChatGroupAdatper.isDelete()) {
						Object o = view.getTag(R.string.key_tag);
						if (null != o) {
							EasemobMemberModel ebm = (EasemobMemberModel) o;
							if (ebm.getId() == uid) {
								ToastUtil.show(BuildChatGroupActivity.this, "不能删除自己");
							} else {
								Easemob e = ebm.getEasemob();
								if (e != null) {
									String memberId = e.getEasemob_username();
									// 删除环信成员
									delGroupMember(memberId);
								}
							}

						}

					} else {

						// 跳到主页
						Object o = view.getTag(R.string.key_tag);
						// The tag holds the member model the adapter bound to this cell; cells
						// without a tag do nothing.
						if (null != o) {
							EasemobMemberModel ebm = (EasemobMemberModel) o;
							gotoHomepage(BuildChatGroupActivity.this, ebm.getId());
						}
					}

				}
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void init() {

		// 获取当前登录用户的Id
		uid = PreferencesUtil.getInstance(this).getValue("loginUserId", -1);

		tvGroupNameView = (TextView) findViewById(R.id.tvGroupNameView);
		reportView = (TextView) findViewById(R.id.reportView);
		deleteButton = (Button) findViewById(R.id.deleteButton);
		listTask = new ArrayList<AsyncTaskUtil>();
		// 群组ID
		groupId = getIntent().getStringExtra(KEY_GROUP_ID);
		// 从环信服务器获取群信息(名字,成员)
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				showProgressBar();
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					// The fetched group is also stored locally, so later reads through getGroup in
					// delGroupMember and updateGroup find it.
					group = EMGroupManager.getInstance().getGroupFromServer(groupId);
					EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
				} catch (EaseMobException e1) {
					e1.printStackTrace();
					// 获取失败时使用本地群组
					group = EMGroupManager.getInstance().getGroup(groupId);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Order matters: initView sets isGroupMaster, which initGroupMember then passes to
				// the adapter and uses for the add and remove cells.
				initView();// 初始化视图
				initGroupMember();// 初始化成员
				updateTitle();
			}
		}.execute();

	}

	private void initView() {

		// 群名称
		if (group == null) {
			ToastUtil.show(getApplicationContext(), "获取群组消息失败");
		} else {
			String groupName = group.getGroupName();
			if (TextUtils.isEmpty(groupName))
				tvGroupNameView.setText("获取群名失败");
			else
				tvGroupNameView.setText(groupName);
		}

		// 是否群主
		if (group != null && !TextUtils.isEmpty(group.getOwner())) {
			// 当前登录用户名
			String currentuser = HuanXinUtils.getUserName(String.valueOf(uid));
			// The owner is compared with the user name derived from uid, not with the chat
			// client's current user, which is only logged.
			isGroupMaster = currentuser.equals(group.getOwner());

			LogUtil.i(TAG, "group_Owner:" + group.getOwner());
			LogUtil.i(TAG, "group_loginuser:" + currentuser);
			LogUtil.i(TAG, "group_CurrentUser:" + EMChatManager.getInstance().getCurrentUser());
		}

		// This label also prefixes the confirm dialog text and the success or failure toast in
		// exitGroup and exitDelGroup.
		if (isGroupMaster) {
			deleteButton.setText("删除并退出");
		} else {
			deleteButton.setText("退出该群");
		}

		// 举报
		reportView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.show(getApplicationContext(), "开发中...");
			}
		});

		// 删除
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final XSDialog xsDialog = new XSDialog(BuildChatGroupActivity.this);
				xsDialog.setMsg(deleteButton.getText().toString() + "后，将不再接收此群聊消息");

				xsDialog.setOnClickCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						xsDialog.dismiss();
					}
				});

				xsDialog.setOnClickYesListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						xsDialog.dismiss();
						if (isGroupMaster) {// 群主
							requestData(REQUEST_TYPE_EXIT_AND_DELETE_GROUP);
						} else {
							requestData(REQUEST_TYPE_EXIT_GROUP);
						}
					}

				});
				xsDialog.show();
			}
		});

		// 群昵称点击事件
		tvGroupNameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (isGroupMaster) {
					if (group == null) {
						ToastUtil.show(BuildChatGroupActivity.this, "群组获取失败");
					} else {

						final XSDialogChangeGroupName xs = new XSDialogChangeGroupName(BuildChatGroupActivity.this);
						xs.setTitle("群聊名称");
						final String groupname = group.getGroupName();
						xs.setEditText(groupname);
						xs.setOnClickYesListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								if (isGroupMaster) {
									// The trimmed name must have 1 to 20 characters. An empty name
									// just closes the dialog; a longer one shows a toast and
									// closes it.
									final String editText = xs.getEditText().trim();
									if (editText.length() == 0) {
										xs.dismiss();
									} else if (editText.length() > 20) {
										ToastUtil.show(BuildChatGroupActivity.this, "不能超过20个字符");
										xs.dismiss();
									} else {
										showProgressBar();
										// changeGroupName blocks, so it runs on its own thread,
										// and every view update goes back through runOnUiThread.
										new Thread(new Runnable() {

											@Override
											public void run() {
												try {
													EMGroupManager.getInstance().changeGroupName(groupId, editText);

													runOnUiThread(new Runnable() {

														@Override
														public void run() {
															ToastUtil.show(BuildChatGroupActivity.this, "修改成功");
															// group was checked non-null before this dialog
															// opened, so its member list is read directly here.
															String size = "(" + group.getMembers().size() + ")"; // 群聊人数
															tvGroupNameView.setText(editText);
															tvTitle.setText(editText + "" + size);
															hideProgressBar();
															xs.dismiss();
														}
													});
												} catch (EaseMobException e) {
													e.printStackTrace();
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															ToastUtil.show(BuildChatGroupActivity.this, "修改失败");
															hideProgressBar();
															xs.dismiss();
														}
													});
												}
											}
										}).start();
										// The dialog closes as soon as the thread starts; the
										// later dismiss calls in the result runnables repeat it.
										xs.dismiss();
									}
								}
							}
						});
						xs.show();
					}
				}
			}
		});
	}

	@Override
	public void initHeaderRTV() {
		super.initHeaderRTV();
		ivLeftMenu.setVisibility(View.VISIBLE);
		tvRightMenu.setVisibility(View.INVISIBLE);
		// group is still null when onCreate calls this, so the title starts empty until
		// onPostExecute calls updateTitle again.
		updateTitle();
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The back arrow reports RESULT_OK, while leaving the group reports 7, so the
				// caller can tell the two apart.
				setResult(RESULT_OK);
				BuildChatGroupActivity.this.finish(true);

			}
		});
	}

	/**
	 * 更新标题
	 */
	private void updateTitle() {
		// For a group named Study with 3 members the title is "Study(3人)". With no members it is
		// just the name, and it stays empty when group or its member list is null.
		String groupName = "";

		if (null != group && null != group.getMembers()) {

			int memberCount = group.getMembers().size();

			groupName = group.getGroupName();

			if (memberCount > 0) {
				groupName += "(" + memberCount + "人)";
			}
		}

		tvTitle.setText(groupName);

	}

	/**
	 * 从添加成员页面回来
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to super; the member list is refreshed by onResume calling updateGroup.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求网络
	 * 
	 * @param requestType
	 */
	private void requestData(int requestType) {
		// Any exception thrown while starting a request is printed and dropped.
		try {
			// 网络不可用
			if (!NetworkUtil.isNetworkConnected(this)) {
				ToastUtil.show(this, R.string.common_net_off);
			} else {
				showProgressBar();
				switch (requestType) {
					// 退出群
					case REQUEST_TYPE_EXIT_GROUP:
						exitGroup();
						break;
					// 删除退出群
					case REQUEST_TYPE_EXIT_AND_DELETE_GROUP:
						exitDelGroup();
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除群成员
	 * 
	 * @param memberId
	 */
	private void delGroupMember(String memberId) {
		// 网络不可用
		if (!NetworkUtil.isNetworkConnected(this)) {
			ToastUtil.show(this, R.string.common_net_off);
		} else {
			showProgressBar();
			AsyncTaskUtil asyncTaskUtil = new AsyncTaskUtil() {

				@Override
				public void onFinish(Integer result,int asyncType) {
					hideProgressBar();
					// Reads the local group copy rather than the server, then rebuilds the grid
					// and title from it.
					group = EMGroupManager.getInstance().getGroup(groupId);
					if (group != null && group.getMembers() != null) {
						List<String> listMember = group.getMembers();
						// 群成员
						getMembersInfo(listMember);
					}
					updateTitle();
					removeFinishListTask();
				}
			};
			// Concatenation turns a null groupId into the text "null" rather than passing null.
			String groupID = groupId + "";
			String asyncType = "5";
			// The member to remove must be set before execute is called.
			asyncTaskUtil.SetDelGroupMemberId(memberId);
			asyncTaskUtil.execute(asyncType, groupID);
			// The task is tracked only after it starts, so removeFinishListTask in onFinish can
			// prune it.
			listTask.add(asyncTaskUtil);

		}
	}

	/**
	 * 更新群成员
	 */
	private void updateGroup() {

		AsyncTaskUtil asyncTaskUtil = new AsyncTaskUtil() {

			@Override
			public void onFinish(Integer result,int asyncType) {
				hideProgressBar();
				group = EMGroupManager.getInstance().getGroup(groupId);
				if (group != null && group.getMembers() != null) {
					List<String> listMember = group.getMembers();
					// 群成员
					getMembersInfo(listMember);
					LogUtil.i(TAG, "总共有" + listMember.size() + "个群友");
				}
				updateTitle();
				removeFinishListTask();
			}
		};
		String groupID = groupId + "";
		String asyncType = "3";
		asyncTaskUtil.execute(asyncType, groupID);
		listTask.add(asyncTaskUtil);
	}

	/**
	 * 删除并退出群
	 */
	private void exitDelGroup() {

		AsyncTaskUtil asyncTaskUtil = new AsyncTaskUtil() {

			@Override
			public void onFinish(Integer result,int asyncType) {
				hideProgressBar();
				removeFinishListTask();
				String msg = deleteButton.getText().toString();
				// A result of 1 counts as success. Otherwise the toast pairs the button label with
				// the failure text and the screen stays open.
				if (result == 1) {
					msg += "成功";
					ToastUtil.show(getApplicationContext(), msg);
					// Result code 7 marks the group as left, unlike the RESULT_OK set by the back
					// arrow.
					setResult(7);
					BuildChatGroupActivity.this.finish(true);

				} else {
					msg += "失败";
					ToastUtil.show(getApplicationContext(), msg);
				}
			}
		};
		String groupID = groupId + "";
		String asyncType = "2";
		asyncTaskUtil.execute(asyncType, groupID);
		listTask.add(asyncTaskUtil);
	}

	/**
	 * 退出群
	 */
	private void exitGroup() {

		AsyncTaskUtil asyncTaskUtil = new AsyncTaskUtil() {

			@Override
			public void onFinish(Integer result,int asyncType) {
				hideProgressBar();
				removeFinishListTask();
				String msg = deleteButton.getText().toString();
				// Same flow as exitDelGroup: success shows the label with the success text, sets
				// result 7 and closes the screen.
				if (result == 1) {
					msg += "成功";
					ToastUtil.show(getApplicationContext(), msg);
					setResult(7);
					BuildChatGroupActivity.this.finish(true);
				} else {

					msg += "失败";
					ToastUtil.show(getApplicationContext(), msg);
				}
			}
		};
		String groupID = groupId + "";
		String asyncType = "1";
		asyncTaskUtil.execute(asyncType, groupID);
		listTask.add(asyncTaskUtil);
	}

	/**
	 * Called from onStop and from each task's onFinish. Only tasks whose status is non-zero are
	 * cancelled and dropped, so running tasks stay tracked.
	 */
	private void removeFinishListTask() {
		try {
			Iterator<AsyncTaskUtil> iterator = listTask.iterator();
			while (iterator.hasNext()) {
				AsyncTaskUtil iterable_element = iterator.next();
				// 状态不为0的任务视为已结束
				if (iterable_element.getStatues() != 0) {
					iterable_element.cancel(true);
					iterator.remove();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called from onDestroy, this cancels every tracked task whatever its status and empties the
	 * list.
	 */
	private void removeAllListTask() {
		try {
			Iterator<AsyncTaskUtil> iterator = listTask.iterator();
			while (iterator.hasNext()) {
				AsyncTaskUtil iterable_element = iterator.next();
				iterable_element.cancel(true);
				iterator.remove();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
