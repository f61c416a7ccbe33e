/*
 * Lets the user pick people from the users they follow and from their followers, then opens a
 * one-to-one chat, creates a new private group, or adds the picks to an existing group. onCreate
 * reads the intent extras that choose the mode and binds two adapters: one over the full list and
 * one over a horizontal strip that shows the shared selectedList. It then starts loading followed
 * users; when that request finishes, its callback loads followers, and each batch is appended to
 * mList after a null section entry. The confirm button routes by mode: add-members mode goes
 * through AsyncTaskUtil, while create mode either opens a single chat for exactly one pick or asks
 * for a name and creates the group on a worker thread, returning to the main thread to open the
 * chat.
 */
package com.garravex.subject.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.garravex.appedu.R;
import com.garravex.sdk.api.UserAPI;
import com.garravex.bean.AttentionModel;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.sdk.api.models.EasemobMemberModel;
import com.garravex.sdk.api.models.FollowerModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.UserModel;
import com.garravex.subject.adapter.BuidChatGroupSelectedAdatper;
import com.garravex.subject.adapter.BuildChatGroupSelectMemberAdatper;
import com.garravex.subject.utils.AsyncTaskUtil;
import com.garravex.subject.widget.XSDialogChangeGroupName;
import com.garravex.subject.widget.horizontallistview.HorizontalListView;
import com.garravex.xshuanxinlib.chat.activity.ChatActivity;
import com.garravex.xshuanxinlib.chat.model.ChatMsgModel;
import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BuildChatGroupSelectMemberActivity extends XSBaseActivity {

    /**
     * Followed users and then followers in one list, each batch preceded by a null entry, so any
     * loop over it must skip nulls.
     */
    private List<AttentionModel> mList;
    private ListView membersListView;

    /**
     * Current picks, shared by both click listeners, the strip adapter, the confirm handler and
     * the group-building code; items are compared by user id, not identity.
     */
    private List<AttentionModel> selectedList;

    private BuildChatGroupSelectMemberAdatper mBuildChatGroupAdatper;

    private BuidChatGroupSelectedAdatper mBuidChatGroupSelectedAdatper;

    private HorizontalListView selectGridView;

    // 滚动的宽度
    private int scrollWidth;

    public static final String TAG = BuildChatGroupSelectMemberActivity.class.getSimpleName();

    public static final String SELECTED_MEMBERS = "selected_members";

    public static final String GROUP_ID = "group_id";

    public static final String IS_SELECTED = "IS_SELECTED";

    public static final int REQUEST_CODE = 5000;

    /**
     * Sentinel status put on rows whose user is already in the group, so the row click handler
     * ignores them.
     */
    public static final int IS_SELECED_MEMBER = -6363;

    /**
     * Group id read from GROUP_ID, used only in add-members mode.
     */
    private String beforeGroupId = "";

    /**
     * True when the activity was opened to add members to an existing group; false means a new
     * chat or group is started.
     */
    private boolean beforeSelected = false;

    // 群组中已有的成员
    private List<EasemobMemberModel> beforeSelectedList;

    private int uid;// 当前用户

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.build_chat_group_select_member);

        // Falls back to -1 when no login id is stored; that value is then passed to both list
        // requests.
        uid = PreferencesUtil.getInstance(this).getValue("loginUserId",
                -1);

        Intent intent = this.getIntent();

        beforeSelectedList = (List<EasemobMemberModel>) intent
                .getSerializableExtra(SELECTED_MEMBERS);

        beforeGroupId = intent.getStringExtra(GROUP_ID);

        beforeSelected = intent.getBooleanExtra(IS_SELECTED, false);

        // Deliberately far past any real strip width, e.g. a 1080 px wide screen gives 10800, so
        // scrolling by it lands at the end of the strip.
        scrollWidth = ScreenSizeUtil.getMobileWidth(this) * 10;

        initHeaderRTV();
        initProgressBar();
        showProgressBar();

        selectGridView = (HorizontalListView) findViewById(R.id.selectGridView);

        membersListView = (ListView) findViewById(R.id.membersListView);

        mList = new ArrayList<AttentionModel>();

        mBuildChatGroupAdatper = new BuildChatGroupSelectMemberAdatper(this,
                mList);

        membersListView.setAdapter(mBuildChatGroupAdatper);

        // Toggles a member row; it runs only after onCreate returns, by which time selectedList
        // below is assigned.
        membersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                LogUtil.i(TAG, "onItemClick");
                Object holderTag = view.getTag(R.string.key_holder_2);
                // Rows without a holder tag cannot be toggled and are ignored.
                if (holderTag == null) {
                    return;
                }
                Object tag = view.getTag(R.string.key_tag);
                if (tag != null) {
                    AttentionModel attentionModel = (AttentionModel) tag;

                    BuildChatGroupSelectMemberAdatper.ItemViewHolder viewholder = (BuildChatGroupSelectMemberAdatper.ItemViewHolder) holderTag;

                    // Existing group members stay locked and cannot be toggled.
                    if (attentionModel.getStatus() == IS_SELECED_MEMBER) {
                        return;
                    }

                    // The new state is the inverse of the current checkbox, so a second tap undoes
                    // the first.
                    boolean state = !viewholder.checkBox.isChecked();

                    viewholder.checkBox.setChecked(state);

                    if (!state) {
                        // Iterates over a copy because removing from selectedList while looping
                        // over it directly would throw ConcurrentModificationException; every
                        // entry with the same user id is removed.
                        List<AttentionModel> temp = new ArrayList<AttentionModel>();
                        temp.addAll(selectedList);
                        for (AttentionModel a : temp) {
                            if (a != null) {
                                if (a.getUser().getId() == attentionModel.getUser().getId()) {
                                    selectedList.remove(a);
                                }
                            }
                        }
                        mBuildChatGroupAdatper.checked(false, attentionModel);
                    } else {
                        // Guards against adding the same user twice, e.g. if that user appears
                        // both as followed and as a follower.
                        if (!existSelectList(attentionModel)) {
                            selectedList.add(attentionModel);
                        }
                        mBuildChatGroupAdatper.checked(true, attentionModel);

                        // 调整list选中的位置
                        selectGridView.setSelection(selectedList.size() - 1); // 左右滑动
                        selectGridView.scrollTo(scrollWidth);
                    }
                    mBuidChatGroupSelectedAdatper.notifyDataSetChanged();
                }

                setCount();
            }
        });

        selectedList = new ArrayList<AttentionModel>();

        mBuidChatGroupSelectedAdatper = new BuidChatGroupSelectedAdatper(this,
                selectedList);

        selectGridView.setAdapter(mBuidChatGroupSelectedAdatper);

        selectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // Tapping an entry in the strip unselects it; the position indexes selectedList
                // directly.
                AttentionModel attentionModel = selectedList.get(position);

                mBuildChatGroupAdatper.checked(false, attentionModel);

                selectedList.remove(position);

                mBuidChatGroupSelectedAdatper.notifyDataSetChanged();

                // 子视图下标相对于第一个可见项
                View listViewChild = membersListView.getChildAt(mList.indexOf(attentionModel)
                        - membersListView.getFirstVisiblePosition());
                if (listViewChild != null) {
                    Object holderTag = listViewChild.getTag(R.string.key_holder_2);
                    if (holderTag != null) {
                        BuildChatGroupSelectMemberAdatper.ItemViewHolder viewholder = (BuildChatGroupSelectMemberAdatper.ItemViewHolder) holderTag;

                        viewholder.checkBox.setChecked(false);
                    }
                }

                setCount();
            }
        });

        getAttention();
    }

    @Override
    public void initHeaderRTV() {
        super.initHeaderRTV();
        ivLeftMenu.setVisibility(View.VISIBLE);
        tvRightMenu.setVisibility(View.VISIBLE);
        // The number in the brackets is the pick count, kept current by setCount.
        tvRightMenu.setText("确定(0)");
        tvRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedList.isEmpty()) {
                    ToastUtil.show(getApplicationContext(), "请选择群成员");
                } else {
                    // Add-members mode sends the picks to the existing group; otherwise a chat or
                    // new group is started.
                    if (beforeSelected) {
                        addGroupMember();
                    } else {
                        createGroupName();
                    }
                }
            }

        });

        if (beforeSelected) {
            tvTitle.setText("添加成员");
        } else {
            tvTitle.setText("发起聊天");
        }

        ivLeftMenu.setImageResource(R.drawable.common_ic_back);
        ivLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish(true);
            }
        });
    }

    // 向已有群组添加成员
    private void addGroupMember() {

        // Repeats the empty check from the confirm handler so the method also holds on its own.
        if (selectedList.size() == 0) {
            ToastUtil.show(this, "请选择群组成员");
            return;
        }

        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.show(this, R.string.common_net_off);
            return;
        }

        // Each pick becomes the chat user name derived from its user id; the local uid shadows the
        // field holding the logged-in user.
        final String[] members = new String[selectedList.size()];

        for (int i = 0; i < selectedList.size(); i++) {
            AttentionModel attentionModel = selectedList.get(i);
            UserModel user = attentionModel.getUser();
            int uid = user.getId();
            String username = HuanXinUtils.getUserName(String.valueOf(uid));
            members[i] = username;
        }
        showProgressBar();
        // 添加群成员
        AsyncTaskUtil asyncTaskUtil = new AsyncTaskUtil() {
            @Override
            public void onFinish(Integer result, int asyncType) {
                hideProgressBar();
                // A result of 1 counts as success and returns RESULT_OK to the caller; any other
                // value leaves the screen open with a failure toast.
                if (result.intValue() == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(BuildChatGroupSelectMemberActivity.this,
                            "添加失败");
                }
            }
        };

        String asyncType = "4";
        // The member names must be set before execute, which receives the task type and the target
        // group id.
        asyncTaskUtil.setAddGroupMemberId(members);

        asyncTaskUtil.execute(asyncType, beforeGroupId);
    }

    // 发起单聊
    private boolean singleChat() {
        // Exactly one pick opens a one-to-one chat and returns true; any other count returns false
        // so the caller goes on to group creation.
        if (selectedList.size() == 1) {
            AttentionModel attentionModel = selectedList.get(0);
            if (attentionModel == null) {
                ToastUtil.show(this, "创建失败");
                finish(true);
                return true;
            }
            UserModel userModel = attentionModel.getUser();
            String receiveUserId = userModel.getId() + "";
            String user = userModel.getUsername();
            String avtarUri = userModel.getAvatar();
            String role = userModel.getRole();
            // Sender details come from stored preferences; a missing id becomes "-1" and missing
            // name or avatar become the placeholder text.
            String sendUserId = PreferencesUtil.getInstance(this).getValue(
                    "loginUserId", -1)
                    + "";
            String sendUserName = PreferencesUtil.getInstance(this).getValue(
                    "loginUser", "获取失败");
            String sendUserAvatar = PreferencesUtil.getInstance(this).getValue(
                    "loginUserAvtar", "获取失败");
            String sendUserRole = PreferencesUtil.getInstance(this).getValue(
                    "loginUserRoles", "");
            ChatMsgModel chatMsgModel = new ChatMsgModel();
            // Type 1 marks a one-to-one chat; group chats below use 2.
            chatMsgModel.setChatType(1);
            chatMsgModel.setReceiveHXUserId(
                    HuanXinUtils.getUserName(receiveUserId));
            chatMsgModel.setReceiveUserId(receiveUserId);
            chatMsgModel.setReceiveUserName(user);
            chatMsgModel.setReceiveUserAvatar(avtarUri);
            chatMsgModel.setReceiveUserRole(role);
            chatMsgModel.setSendUserId(sendUserId);
            chatMsgModel.setSendUserAvatar(sendUserAvatar);
            chatMsgModel.setSendUserName(sendUserName);
            chatMsgModel.setSendUserRole(sendUserRole);
            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
            intent.putExtra("chatMsg", chatMsgModel);
            // Passes the logged-in user id read in onCreate.
            intent.putExtra("userId", uid);
            startActivity(intent);
            finish(true);
            return true;
        }
        return false;
    }

    private void createGroupName() {

        if (!singleChat()) {

            // 发起群聊
            final XSDialogChangeGroupName xs = new XSDialogChangeGroupName(this);
            xs.setTitle("群聊名称");
            xs.setOnClickYesListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The name is trimmed first, so a name of only spaces counts as empty; 20 is
                    // the limit after trimming, and a 21-character name is rejected.
                    String str = xs.getEditText().trim();
                    if (str.length() == 0) {
                        ToastUtil.show(BuildChatGroupSelectMemberActivity.this,
                                "请输入群名称");
                    } else if (str.length() > 20) {
                        ToastUtil.show(BuildChatGroupSelectMemberActivity.this,
                                "不能超过20个字符");
                    } else {
                        createGroup(str);
                        // The dialog closes only after a valid name, so the user can correct
                        // invalid input without reopening it.
                        xs.dismiss();
                    }
                }
            });
            xs.show();
        }
    }

    private void createGroup(final String groupName) {
        showProgressBar();
        // Group creation calls the chat SDK synchronously and can throw, so it runs on a worker
        // thread and posts all UI work back with runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                String[] members = null;
                // The confirm handler already rejects an empty selection, so members is normally
                // non-null here.
                if (selectedList.size() > 0) {
                    members = new String[selectedList.size()];
                    for (int i = 0; i < selectedList.size(); i++) {
                        AttentionModel attentionModel = selectedList.get(i);
                        UserModel user = attentionModel.getUser();
                        int uid = user.getId();
                        String username = HuanXinUtils.getUserName(String.valueOf(uid));
                        members[i] = username;
                    }
                }
                LogUtil.i(TAG, "创建群组：名称 " + groupName);
                try {
                    // 调用sdk创建群组方法
                    final EMGroup emGroup = EMGroupManager
                            .getInstance()
                            .createPrivateGroup(groupName,
                                    System.currentTimeMillis() + "", members, true);

                    // Stores the new group locally so it is available without another server
                    // fetch.
                    EMGroupManager.getInstance().createOrUpdateLocalGroup(emGroup);

                    final String groupId = emGroup.getGroupId();

                    final String groupMsg = "您已经成功创建" + emGroup.getGroupName() + "群";
                    runOnUiThread(new Runnable() {
                        public void run() {

                            // Saves a local incoming text message from the group to itself so the
                            // new conversation already shows the creation notice when the chat
                            // opens.
                            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                            msg.setChatType(EMMessage.ChatType.GroupChat);
                            msg.setFrom(groupId);
                            msg.setTo(groupId);
                            // A random UUID gives the local message an id that cannot collide with
                            // other stored messages.
                            msg.setMsgId(UUID.randomUUID().toString());
                            msg.addBody(new TextMessageBody(groupMsg));
                            EMChatManager.getInstance().saveMessage(msg);

                            ToastUtil.show(BuildChatGroupSelectMemberActivity.this,
                                    "创建成功");
                            hideProgressBar();

                            String receiveHXGroupId = emGroup.getGroupId();

                            String sendUserId = PreferencesUtil.getInstance(
                                    getApplicationContext()).getValue(
                                    "loginUserId", -1)
                                    + "";
                            String sendUserName = PreferencesUtil.getInstance(
                                    getApplicationContext()).getValue(
                                    "loginUser", "获取失败");
                            String sendUserAvatar = PreferencesUtil.getInstance(
                                    getApplicationContext()).getValue(
                                    "loginUserAvtar", "获取失败");
                            String sendUserRole = PreferencesUtil.getInstance(
                                    getApplicationContext()).getValue(
                                    "loginUserRoles", "");
                            ChatMsgModel chatMsgModel = new ChatMsgModel();
                            // For a group chat the receive fields carry the current user's own
                            // details, since there is no single receiving user.
                            chatMsgModel.setChatType(2);
                            chatMsgModel.setReceiveHXGroupId(receiveHXGroupId);
                            chatMsgModel.setReceiveUserId(sendUserId);
                            chatMsgModel.setReceiveUserName(sendUserName);
                            chatMsgModel.setReceiveUserAvatar(sendUserAvatar);
                            chatMsgModel.setReceiveUserRole(sendUserRole);
                            chatMsgModel.setSendUserId(sendUserId);
                            chatMsgModel.setSendUserName(sendUserName);
                            chatMsgModel.setSendUserAvatar(sendUserAvatar);
                            chatMsgModel.setSendUserRole(sendUserRole);
                            Intent intent = new Intent(getApplicationContext(),
                                    ChatActivity.class);
                            intent.putExtra("chatMsg",
                                    chatMsgModel);
                            intent.putExtra("groupId",
                                    receiveHXGroupId);
                            // The chat type is passed both inside the model and as its own extra.
                            intent.putExtra("chatType", 2);
                            startActivity(intent);
                            startActivityAnimat();
                            finish();
                        }

                    });

                } catch (final EaseMobException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.show(BuildChatGroupSelectMemberActivity.this,
                                    "创建失败");
                            hideProgressBar();
                        }
                    });
                }
            }

        }).start();
    }

    /**
     * Rewrites the confirm label with the current pick count; it must be called after every change
     * to selectedList.
     */
    public void setCount() {
        tvRightMenu.setText("确定(" + selectedList.size() + ")");
    }

    /**
     * Matches by user id, so a different AttentionModel object for the same user still counts as
     * already selected.
     */
    public boolean existSelectList(AttentionModel attentionModel) {
        for (AttentionModel a : selectedList) {
            if (a.getUser().getId() == attentionModel.getUser().getId()) {
                return true;
            }
        }
        return false;
    }

    public void getAttention() {
        // Followed users load first; the followers request starts from this request's finish
        // callback, so followers always come after followed users in mList.
        UserAPI userAPI = new UserAPI(this) {

            @Override
            protected void onFinish() {

                // 再获取粉丝
                getUserFollower();
            }

            @Override
            protected void onFailure(int statusCode, String message) {
                ToastUtil.showLoadError(BuildChatGroupSelectMemberActivity.this, statusCode, message);
            }

            @Override
            public void onAttentionSuccess(
                    BaseResponse<AttentionModel, Link, MetaModel> attention) {
                super.onAttentionSuccess(attention);
                // 把关注人加进去
                mList.add(null);

                mList.addAll(attention.get_items());
            }
        };

        String expand = "isUserFollowed,user";
        userAPI.getAttention(uid, expand, 10000);
    }

    public void getUserFollower() {
        UserAPI userAPI = new UserAPI(this) {

            @Override
            protected void onFinish() {

                // Runs after both lists are in mList, so the adapter state and locked rows are set
                // up over the complete list.
                hideProgressBar();

                mBuildChatGroupAdatper.setChecked();

                // 之前选择过了用户
                if (beforeSelected) {
                    for (AttentionModel a : mList) {
                        if (a != null) {

                            for (EasemobMemberModel emb : beforeSelectedList) {

                                if (emb != null) {
                                    if (emb.getId() == a.getUser().getId()) {
                                        a.setStatus(IS_SELECED_MEMBER);
                                    }

                                }
                            }
                        }
                    }

                }
                // The list is refreshed only once, after all loading and marking is done.
                mBuildChatGroupAdatper.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(int statusCode, String message) {
                ToastUtil.showLoadError(BuildChatGroupSelectMemberActivity.this, statusCode, message);
            }

            @Override
            public void onFollowerSucess(
                    BaseResponse<FollowerModel, Link, MetaModel> follower) {
                super.onFollowerSucess(follower);
                // 把粉丝加进去
                mList.add(null);
                mBuildChatGroupAdatper.setFollowerTitle(mList.size()
                        - 1);
                // 把粉丝转换为AttentionModel
                List<FollowerModel> fms = follower.get_items();
                List<AttentionModel> ams = new ArrayList<AttentionModel>();
                if (fms != null) {
                    for (FollowerModel f : fms) {
                        AttentionModel a = new AttentionModel();
                        a.setCreated_dt(f.getCreated_dt());
                        a.setFollower_id(f.getFollower_id());
                        a.setId(f.getId());
                        a.setIsUserFollowed(f.getIsFollowerFollowed());
                        a.setStatus(f.getStatus());
                        a.setUser(f.getFollower());
                        a.setUser_id(f.getUser_id());
                        ams.add(a);
                    }
                }

                mList.addAll(ams);
            }
        };

        String expand = "isFollowerFollowed,follower";
        userAPI.getFollower(uid, expand, 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the base class; nothing here handles it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
