/*
 * Searches for another user by numeric UID and lets the current user act on each result. A search
 * starts from the keyboard's search action or the title's right button. It first validates the
 * input, then looks the UID up among locally stored contacts, and only falls back to the chat
 * service's remote search when nothing local matches. Both paths fill the shared seekFriendsModels
 * list that backs the adapter. Tapping a row opens the add-friend verification screen, the user's
 * homepage or a chat, and a 200 result from verification or chat is passed up by returning 200 and
 * closing.
 */
package com.garravex.components.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.appedu.R;
import com.garravex.bean.SeekFriendsModel;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.adapter.IMSeekFriendsAdapter;
import com.garravex.service.impl.IMChatServiceImpl;
import com.garravex.store.entity.ContactPersonModel;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.swipetoloadlayout.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FriendsSeekActivity extends XSBaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.title_back)
    private LinearLayout title_back;
    @ViewInject(id = R.id.tv_Text)
    private TextView tv_Text;
    @ViewInject(id = R.id.imageView6)
    private ImageView imageView6;
    @ViewInject(id = R.id.layout_del)
    private LinearLayout layout_del;
    @ViewInject(id = R.id.title_right)
    private LinearLayout title_right;
    @ViewInject(id = R.id.editText)
    private EditText editText;
    @ViewInject(id = R.id.recyclerView)
    private EmptyRecyclerView recyclerView;

    private IMSeekFriendsAdapter imSeekFriendsAdapter;
    private IMChatServiceImpl imChatService;
    private IMDaoServiceImpl imDaoService;

    private View emptyDataView;

    /**
     * Backs the adapter; each search clears and refills this same list in place and then calls
     * notifyDataSetChanged, so the list object is never replaced.
     */
    private List<SeekFriendsModel> seekFriendsModels = new ArrayList<>();


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_seek_friends;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        tv_Text.setText("搜索");
        imageView6.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_friends_seek_gray));
        imDaoService = new IMDaoServiceImpl();
        imChatService = new IMChatServiceImpl();
        imSeekFriendsAdapter = new IMSeekFriendsAdapter(FriendsSeekActivity.this, seekFriendsModels);
        LinearLayoutManager manager = new LinearLayoutManager(FriendsSeekActivity.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(imSeekFriendsAdapter);

        initEmptyDataView();
        // The empty view is taken from the recycler view itself; hiding it here keeps the
        // not-found message off screen until a remote search actually comes back empty.
        emptyDataView.setVisibility(View.GONE);

        // Limits the keyboard to digits, in line with the numeric check in seekFriends.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        title_back.setOnClickListener(this);
        layout_del.setOnClickListener(this);
        title_right.setOnClickListener(this);

        editText.requestFocus();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search and is consumed; returning false
                // leaves every other action to its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    seekFriends();
                    return true;
                }
                return false;
            }
        });

        imSeekFriendsAdapter.setOnItemClickListener(new IMSeekFriendsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SeekFriendsModel item, String type) {
                // The adapter reports which part of a row was tapped: "btn" opens the verification
                // screen with the whole model, "text" opens the homepage keyed by uid, and any
                // other value opens a chat.
                if (type.equals("btn")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FriendsModel", item);
                    gotoActivityForResult(FriendsAddVerificationInfoActivity.class, new ActivityResultCallback() {
                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {
                            // A 200 from the verification screen makes this screen return 200 to
                            // its own caller and close; any other code leaves it open.
                            if (resultCode == 200) {
                                setResult(200);
                                finish(true);
                            }
                        }

                        @Override
                        public int getRequestCode() {
                            return 911;
                        }
                    }, bundle);
                } else if (type.equals("text")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", item.getId() + "");
                    gotoActivity(HomepageActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", String.valueOf(item.getId()));
                    bundle.putString("name", item.getNick());
                    bundle.putString("avatar", item.getAvatar());
                    // For local hits, yetexist holds the contact's group id as a string (set in
                    // seekFriends); for remote hits it holds whatever the chat service filled in.
                    bundle.putString("groupId", item.getYetexist());
                    gotoActivityForResult(IMChattingActivity.class, new ActivityResultCallback() {
                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {
                            if (resultCode == 200) {
                                setResult(200);
                                finish(true);
                            }
                        }

                        @Override
                        public int getRequestCode() {
                            return 911;
                        }
                    }, bundle);
                }

            }
        });
    }

    private void initEmptyDataView() {
        // The empty view is read from the recycler view, not created, so it must already be
        // attached; its tip text is set once to the not-found message.
        emptyDataView = recyclerView.getEmptyView();
        ((TextView) emptyDataView.findViewById(R.id.tip_one_tv)).setText("无法找到该用户，请检查你填写的账号是否正确");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                hideSoftInputAt(editText);
                finish(true);
                break;
            case R.id.layout_del:
                // Clearing the text does not rerun the search, so the list keeps the last results
                // until the next search.
                editText.setText("");
                layout_del.setVisibility(View.GONE);
                break;
            case R.id.title_right:
                seekFriends();
                break;
            default:
                break;
        }
    }

    //搜索好友
    private void seekFriends() {
        // Checks run in order: empty input, non-numeric input, then the user's own UID. Each one
        // shows a toast and returns before the keyboard is hidden or the list is cleared. For
        // example, if the signed-in account's id is 1024, typing "1024" passes the first two
        // checks and stops at the third.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            ToastUtil.show("请输入用户UID");
            return;
        }
        if (!CommonUtil.isNumber(editText.getText().toString())) {
            ToastUtil.show("请输入正确的UID");
            return;
        }

        if (editText.getText().toString().equals(String.valueOf(XSApplication.getInstance().getAccount().getUserModel().getId()))) {
            ToastUtil.show("你输入的是自己的UID");
            return;
        }
        hideSoftInputAt(editText);
        // The list is emptied before either path so old and new results never mix; on the remote
        // path it stays empty until the callback adds to it.
        seekFriendsModels.clear();
        // Queries the local contact store with the typed UID and the current user's id; any
        // non-empty result skips the network entirely.
        if (imDaoService.quereContactPersonModelList(editText.getText().toString(), XSApplication.getInstance().getAccount().getUserModel().getId()) != null &&
                imDaoService.quereContactPersonModelList(editText.getText().toString(), XSApplication.getInstance().getAccount().getUserModel().getId()).size() > 0) {
            for (ContactPersonModel model : imDaoService.quereContactPersonModelList(editText.getText().toString(), XSApplication.getInstance().getAccount().getUserModel().getId())) {
                SeekFriendsModel friendsModel = new SeekFriendsModel();
                // The user id is passed through its decimal string into an Integer, and the group
                // id is kept as a string in yetexist for the chat launch.
                friendsModel.setId(Integer.valueOf(String.valueOf(model.getUserId())));
                friendsModel.setAvatar(model.getAvatar());
                friendsModel.setUsername(model.getUsername());
                friendsModel.setNick(model.getNick());
                friendsModel.setOnline(model.getOnline());
                friendsModel.setRole(model.getRole());
                friendsModel.setGender(model.getGender());
                friendsModel.setName(model.getName());
                friendsModel.setYetexist(String.valueOf(model.getGroupId()));
                seekFriendsModels.add(friendsModel);
            }
            // The empty-data view's visibility is not changed on this path.
            imSeekFriendsAdapter.notifyDataSetChanged();
        } else {
            lodelSeekFriends(editText.getText().toString());
        }

    }

    /**
     * Remote lookup; on the success path the matches are read from the chat service's own list
     * after the callback, not from the Result object.
     */
    private void lodelSeekFriends(String username) {
        imChatService.lodelSeekFriends(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A null result is the success case. Service results are appended and the empty
                // view hidden, or, if the service list is empty, the empty view is shown. A
                // non-null result always shows the empty view. The adapter is refreshed in every
                // branch because the list was cleared before this call.
                if (result == null) {
                    if (imChatService.getSeekFriendsModels().size() > 0) {
                        seekFriendsModels.addAll(imChatService.getSeekFriendsModels());
                        emptyDataView.setVisibility(View.GONE);
                        imSeekFriendsAdapter.notifyDataSetChanged();
                    } else {
                        imSeekFriendsAdapter.notifyDataSetChanged();
                        emptyDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    imSeekFriendsAdapter.notifyDataSetChanged();
                    emptyDataView.setVisibility(View.VISIBLE);
                }
            }
        }, username);
    }
}
