/*
 * Lets the user pick which fan medal to wear and saves that choice. The medal list is loaded
 * through CheckinServiceImpl; a local "not worn" entry is added first, then the server items, and
 * the list is shown in a RecyclerView. Tapping a row stores that item, and the save button sends
 * its medal and user ids, then returns a result code to the caller. For both requests a null
 * Result is read as success, and the parsed model is then taken from the service's getter.
 */
package com.garravex.components.ui.activity.user;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.FanMedalModel;
import com.garravex.bean.UpdateFanMedalModel;
import com.garravex.components.ui.activity.im.PersonInfoActivity;
import com.garravex.components.ui.adapter.FanMedalAdapter;
import com.garravex.service.impl.CheckinServiceImpl;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FanMedalActivity extends XSBaseActivity implements View.OnClickListener,
        FanMedalAdapter.OnItemClickListener {

    @ViewInject(id = R.id.title_back)
    private LinearLayout mTitleBack;
    @ViewInject(id = R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(id = R.id.title_right)
    private LinearLayout mTitleRight;
    @ViewInject(id = R.id.tv_Text)
    private TextView mTvSave;
    @ViewInject(id = R.id.rv_fan_medal)
    private RecyclerView mRvFanMedal;

    private FanMedalAdapter mFanMedalAdapter;
    private CheckinServiceImpl mCheckinServiceImpl;
    /**
     * Backing list shared with the adapter, so adapter positions and indices here match, with the
     * local entry at index 0.
     */
    private List<FanMedalModel.DataBean> mFanMedalList;
    //当前用户选择的铭牌
    private FanMedalModel.DataBean nowSelect;

    @Override
    public void onCreate(Bundle bundle, View contentView) {

        initUI();
        initOnClickListener();
        initListData();
        getListData();
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_fan_medal;
    }

    private void initUI() {
        mTvTitle.setText(R.string.fan_medal);
        mTitleRight.setVisibility(View.VISIBLE);
        mTvSave.setVisibility(View.VISIBLE);
        mTvSave.setText(R.string.btn_save);
        mTvSave.setTextColor(ContextCompat.getColor(this, R.color.color_428df4));
    }

    private void initOnClickListener() {
        mTitleBack.setOnClickListener(this);
        mTitleRight.setOnClickListener(this);
    }

    /**
     * Creates the service and list before getListData runs, because its callback uses both.
     */
    private void initListData() {
        mCheckinServiceImpl = new CheckinServiceImpl();

        mFanMedalList = new ArrayList<>();
        mFanMedalAdapter = new FanMedalAdapter(this);
        mFanMedalAdapter.setOnItemClickListener(this);
        mRvFanMedal.setLayoutManager(new LinearLayoutManager(this));
        mRvFanMedal.setAdapter(mFanMedalAdapter);
    }

    private void getListData() {
        mCheckinServiceImpl.getFanMedalListData(FanMedalActivity.this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // Only a null Result is handled; any other result leaves the list empty and shows
                // nothing.
                if (result == null) {
                    FanMedalModel fanMedalModel = mCheckinServiceImpl.getFanMedalModel();
                    if (fanMedalModel.getStatus() == 200) {
                        boolean selected = false;
                        // Example: items with selected 0 and 1 set the flag, so the local entry is
                        // added unselected before both; null or empty data leaves only the local
                        // entry, marked selected.
                        if (fanMedalModel.getData() != null && fanMedalModel.getData().size() > 0) {
                            for (FanMedalModel.DataBean bean : fanMedalModel.getData()) {
                                if (bean.getSelected() == 1) {
                                    selected = true;
                                }
                            }
                            addDefaultFanMedalBean(selected);
                            mFanMedalList.addAll(fanMedalModel.getData());
                        } else {
                            addDefaultFanMedalBean(false);
                        }
                        mFanMedalAdapter.setFanMedalList(mFanMedalList);
                        mFanMedalAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(fanMedalModel.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 添加默认的未佩戴铭牌
     *
     * @param selected 是否有其他铭牌被选中
     */
    private void addDefaultFanMedalBean(boolean selected) {
        // The last argument is 1 only when no server item has selected 1, so the local entry
        // appears chosen just when no medal is worn; it carries the current account's user id.
        FanMedalModel.DataBean bean = new FanMedalModel.DataBean("未佩戴",
                0,
                XSApplication.getInstance().getAccount().getUserModel().getId(),
                0,
                selected ? 0 : 1);
        mFanMedalList.add(bean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                saveSelect();
                break;
        }
    }

    /**
     * Does nothing until a row has been tapped, even when the loaded list already marks a medal as
     * selected.
     */
    private void saveSelect() {
        if (nowSelect != null) {
            mCheckinServiceImpl.updateFanMedalListData(this,
                    nowSelect.getMedal_id(), nowSelect.getUser_id(),
                    new XSCallBack() {
                        @Override
                        public void onCall(Result result) {
                            if (result == null) {
                                UpdateFanMedalModel updateFanMedalModel = mCheckinServiceImpl.getUpdateFanMedalModel();
                                if (updateFanMedalModel.getStatus() == 200) {
                                    ToastUtil.show(getString(R.string.save_succ));
                                    // Returns PersonInfoActivity's result code so that screen can
                                    // tell the medal was changed.
                                    setResult(PersonInfoActivity.UPDATE_FAN_MEDAL_RESULT_CODE);
                                    finish();
                                } else {
                                    ToastUtil.show(updateFanMedalModel.getMessage());
                                }
                            }
                        }
                    });
        }

    }


    @Override
    public void onItemClick(int position) {
        // position indexes the same list the adapter shows, so index 0 picks the local entry.
        nowSelect = mFanMedalList.get(position);
    }
}
