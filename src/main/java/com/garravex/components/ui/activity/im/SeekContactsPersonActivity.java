/*
 * Filters the current user's stored contacts live as the search text changes, and opens a chat
 * with a tapped contact. Every text change reruns a local query and refills contactPersonModels in
 * place, which backs the adapter; no network call is made. A 200 result from the chat screen
 * closes this screen, and leaving through the back button returns 200.
 */
package com.garravex.components.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.SeekContactsPersonAdapter;
import com.garravex.store.entity.ContactPersonModel;
import com.garravex.widget.swipetoloadlayout.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SeekContactsPersonActivity extends XSBaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.title_back)
    private LinearLayout title_back;
    @ViewInject(id = R.id.layout_del)
    private LinearLayout layout_del;
    @ViewInject(id = R.id.editText)
    private EditText editText;
    @ViewInject(id = R.id.recyclerView)
    private EmptyRecyclerView recyclerView;

    private SeekContactsPersonAdapter personAdapter;

    private IMDaoServiceImpl imDaoService;

    /**
     * Backs the adapter; it is cleared and refilled in place on every text change.
     */
    private List<ContactPersonModel> contactPersonModels = new ArrayList<>();

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_seek_contacts_person;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        imDaoService = new IMDaoServiceImpl();
        title_back.setOnClickListener(this);
        personAdapter = new SeekContactsPersonAdapter(this, contactPersonModels);
        LinearLayoutManager manager = new LinearLayoutManager(SeekContactsPersonActivity.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(personAdapter);

        editText.requestFocus();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            //文本框中文字有变化是调用
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including when the text becomes empty, which clears the
                // list. The delete button is shown here even then.
                getContactsPersondata(s);
                layout_del.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        layout_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires onTextChanged synchronously, which empties the list and shows the
                // delete button; the next line then hides it, so these two lines must stay in this
                // order.
                editText.setText("");
                layout_del.setVisibility(View.GONE);
            }
        });

        personAdapter.setOnItemClickListener(new SeekContactsPersonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ContactPersonModel item) {
                Bundle bundle = new Bundle();
                // Passes the same four keys the seek-friends screen uses to open a chat, with the
                // numeric group id turned into a string.
                bundle.putString("userId", String.valueOf(item.getUserId()));
                bundle.putString("name", item.getNick());
                bundle.putString("avatar", item.getAvatar());
                bundle.putString("groupId", String.valueOf(item.getGroupId()));
                gotoActivityForResult(IMChattingActivity.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        // On 200 this screen closes without setting a result of its own, unlike
                        // the back button.
                        if (resultCode == 200){
                            finish(true);
                        }
                    }
                    @Override
                    public int getRequestCode() {
                        return 911;
                    }
                }, bundle);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // The result is set before finish so the caller receives 200.
                setResult(200);
                hideSoftInputAt(editText);
                finish(true);
                break;
            default:
                break;
        }
    }
    //实时搜索联系人
    private void getContactsPersondata(CharSequence s) {
        // Empty input clears the list, refreshes the adapter, and then returns before any pattern
        // is built.
        if(TextUtils.isEmpty(s)){
            contactPersonModels.clear();
            personAdapter.notifyDataSetChanged();
        }
        if(TextUtils.isEmpty(s)) return ;
        // Wraps the text in % wildcards for the DAO's like-style query; for example, typing "li"
        // gives "%li%", queried together with the current user's id.
        String condition = "%" + s + "%";
        contactPersonModels.clear();
        contactPersonModels.addAll(imDaoService.queryLikeContactPerson(condition, XSApplication.getInstance().getAccount().getUserModel().getId()));
        personAdapter.notifyDataSetChanged();
    }
}
