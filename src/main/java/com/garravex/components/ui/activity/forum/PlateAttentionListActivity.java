/*
 * Shows the full forum board screen: a side list of board entries grouped by layer, topped by a
 * header that holds a three-column grid of followed boards when signed in or hot boards when
 * signed out. On create it registers with EventBus and uses a stored preference to choose between
 * a first-use guide overlay and the list. It then builds the header and starts two loads through
 * one CommunitServiceImpl: lodForumList refills forumLists, the list behind the grid, and lodMenu
 * rebuilds the side list. A "login" MessageEvent, which this screen posts after a delete succeeds,
 * runs both loads again. Edit mode lives in the static CommunityPalteAdapter.isCheck flag, so the
 * back button must reset it.
 */
package com.garravex.components.ui.activity.forum;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.ForumItemCustomModel;
import com.garravex.bean.ForumItemModel;
import com.garravex.bean.ForumList;
import com.garravex.components.ui.adapter.CommunityPalteAdapter;
import com.garravex.components.ui.adapter.PlateAttentionListAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.CommunitServiceImpl;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.FixedGridRecyclerView;
import com.garravex.widget.recycler.RecyclerGardViewItemDecoration;
import com.garravex.widget.swipetoloadlayout.HeaderAndFooterRecyclerViewAdapter;
import com.garravex.widget.swipetoloadlayout.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 版块分类列表
 */
public class PlateAttentionListActivity extends XSBaseActivity {

    @ViewInject(id = R.id.recyclerView)
    private RecyclerView recyclerView;       //侧边列表
    private FixedGridRecyclerView gridrecyclerView;    //我的关注或者热门列表
    @ViewInject(id = R.id.title_back)
    private LinearLayout title_back;
    @ViewInject(id = R.id.checkbox)
    private CheckBox checkbox;
    @ViewInject(id = R.id.title_right)
    private LinearLayout title_right;
    @ViewInject(id = R.id.rl_header)
    private RelativeLayout rl_header;
    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(id = R.id.tv_Text)
    TextView tv_Text;
    private TextView tv_edit;
    @ViewInject(id = R.id.img_me_know)
    private ImageView img_me_know;
    @ViewInject(id = R.id.img_next)
    private ImageView img_next;
    @ViewInject(id = R.id.linearKnow)
    private LinearLayout linearKnow;
    @ViewInject(id = R.id.relativePalte)
    private RelativeLayout relativePalte;
    @ViewInject(id = R.id.linearRecyecler)
    private LinearLayout linearRecyecler;

    private GridLayoutManager gridLayoutManager;
    private RecyclerView.LayoutManager linearLayoutManager;
    /**
     * Flattened side-list data: each layer contributes one "layer-flag" marker model followed by
     * that layer's items; refilled in place by setMenuLayerContent.
     */
    private List<ForumItemModel> mItemModels = new ArrayList<>();
    private List<ForumList> forumLists = new ArrayList<>();//版块模型集合
    private CommunitServiceImpl communitServiceImpl;     //服务接口
    private PlateAttentionListAdapter plateAttentionListAdapter;
    private CommunityPalteAdapter communityPalteAdapter;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;
    /**
     * Inflated once in initHeadView and re-attached as the header of every new side-list adapter,
     * so the grid survives menu rebuilds.
     */
    private View headView = null;
    private TextView tv_head_title;

    @Override
    public void onCreate(Bundle savedInstanceState, View convertView) {
        EventBus.getDefault().register(this);
        // The preference defaults to false, so the first launch shows the guide and hides the list
        // until the guide is dismissed.
        if(PreferencesUtil.getInstance(this).getValue("plate_is_new_check",false)){
            relativePalte.setVisibility(View.GONE);
        }else{
            linearRecyecler.setVisibility(View.GONE);
        }
        // The guide has two steps: this tap swaps the background and reveals the dismiss button.
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativePalte.setBackgroundResource(R.drawable.new_one);
                img_next.setVisibility(View.GONE);
                linearKnow.setVisibility(View.VISIBLE);
            }
        });
        img_me_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativePalte.setVisibility(View.GONE);
                linearRecyecler.setVisibility(View.VISIBLE);
                // Both branches write the value, so unchecking the box turns the guide back on for
                // the next launch.
                if(checkbox.isChecked()){
                    PreferencesUtil.getInstance(PlateAttentionListActivity.this).setValue("plate_is_new_check", true);
                }else{
                    PreferencesUtil.getInstance(PlateAttentionListActivity.this).setValue("plate_is_new_check", false);
                }
            }
        });
        // Tapping the title bar scrolls the side list back to the top.
        rl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  recyclerView.scrollToPosition(0);
            }
        });
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvTitle.setText("全部版块");
        tv_Text.setText("登录");
        // Created before initHeadView because that method hands this manager to the header grid.
        gridLayoutManager = new GridLayoutManager(this, 3);
        linearLayoutManager = new LinearLayoutManager(this);
        communitServiceImpl = new CommunitServiceImpl();
        initHeadView();
        // Must run after initHeadView, since tv_edit only exists once the header has been
        // inflated.
        initOnclick();
        // Cleared in lodMenu's callback, whether or not that load succeeds.
        showBusyStatus();
        lodForumList();
        lodMenu();
    }

    private void initHeadView() {
        headView = LayoutInflater.from(this).inflate(R.layout.item_plate_attention_head, null, false);
        tv_head_title = (TextView) headView.findViewById(R.id.tv_head_title);
        tv_edit = (TextView) headView.findViewById(R.id.tv_edit);
        gridrecyclerView = (FixedGridRecyclerView) headView.findViewById(R.id.gridrecyclerView);
        // The adapter holds the same forumLists instance, so lodForumList can clear and refill it
        // and then just notify, without creating a new adapter.
        communityPalteAdapter = new CommunityPalteAdapter(this, forumLists);
        gridrecyclerView.addItemDecoration(new RecyclerGardViewItemDecoration((int) getResources().getDimension(R.dimen.px6)));
        gridrecyclerView.setLayoutManager(gridLayoutManager);
        gridrecyclerView.setAdapter(communityPalteAdapter);
    }

    private void initOnclick() {
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens login with request code 0x38F and refreshes the header state only when the
                // returned result code is 0xC8.
                gotoLogin(new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        if (resultCode == 0xC8) {
                            doLogin();
                        }
                    }

                    @Override
                    public int getRequestCode() {
                        return 0x38F;
                    }
                }, null);
            }
        });
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCheck is static and the adapter's selection list would otherwise outlive this
                // screen, so both are reset before finishing.
                CommunityPalteAdapter.isCheck=false;
                communityPalteAdapter.stringList.clear();
                forumLists.clear();
                finish(true);
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text doubles as the mode state: the forum_manage text means enter
                // edit mode, and any other text means leave it and commit the selected deletions.
                if (tv_edit.getText().equals(getString(R.string.forum_manage))) {
                    CommunityPalteAdapter.isCheck = true;
                    communityPalteAdapter.notifyDataSetChanged();
                    tv_edit.setText("完成");
                    tv_edit.setTextColor(Color.RED);
                } else {
                    showBusyStatus();
                    CommunityPalteAdapter.isCheck = false;
                    communityPalteAdapter.notifyDataSetChanged();
                    tv_edit.setText(getString(R.string.forum_manage));
                    tv_edit.setTextColor(Color.RED);
                    // With nothing selected, no request is sent and only the busy indicator is
                    // cleared.
                    if(communityPalteAdapter.stringList.size()==0){
                        cancelBusyStatus();
                    }else{
                        // Sends the selected ids as one comma-joined string; on a null result the
                        // outcome comes from the service's stored result, where status 0 counts as
                        // success and triggers a "login" event that reloads both lists through
                        // onEvent.
                        communitServiceImpl.lodDelete(PlateAttentionListActivity.this, new XSCallBack() {
                            @Override
                            public void onCall(Result result) {
                                // A non-null result is handled as a failed request.
                                if (result != null) {
                                    ToastUtil.show("删除失败");
                                    cancelBusyStatus();
                                } else {
                                    if ((communitServiceImpl.getResult().getStatus()) == 0) {
                                        sendMsg("login");
                                        ToastUtil.show("删除成功");
                                    } else {
                                        ToastUtil.show("删除失败");
                                    }
                                    cancelBusyStatus();
                                }
                            }
                        }, convertData(communityPalteAdapter.stringList));
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the header matches the current sign-in state after returning
        // from other screens.
        doLogin();
    }

    /**
     * Delivered on the main thread, so it can update views and adapters directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event.getMsg().equals("login")) {
            lodForumList();
            lodMenu();
        }

    }

    /**
     * Requests the "all" board list; only a null result replaces forumLists, and the grid is
     * notified either way, which on failure just redraws the existing items.
     */
    private void lodForumList() {
        communitServiceImpl.lodForumList(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    forumLists.clear();
                    forumLists.addAll(communitServiceImpl.getForumLists());
                }
                communityPalteAdapter.notifyDataSetChanged();
            }
        }, "all", isReadCache, true);
    }

    /**
     * A null result passes the service's item models to setMenuLayerContent; the busy indicator is
     * cleared in both cases.
     */
    private void lodMenu() {
        communitServiceImpl.lodForumItemModel(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    setMenuLayerContent(communitServiceImpl.getForumItemModels());
                }
                cancelBusyStatus();
            }
        }, null, null, null, true);
    }

    /**
     * 设置导航栏目录
     */
    private void setMenuLayerContent(List<ForumItemModel> data) {
        //获取目录的层数
        HashSet<Integer> layerSet = new HashSet<Integer>();
        // Collects each distinct layer value; every item must have a non-null custom model, e.g.
        // layers 2, 1, 2 give the set {1, 2}.
        for (int i = 0; i < data.size(); i++) {
            layerSet.add(data.get(i).get_custom().getLayer());
        }
        List<Integer> layerIntArrys = new ArrayList<Integer>();
        for (Integer item : layerSet)
            layerIntArrys.add(item);

        //层数从小到大排列
        Collections.sort(layerIntArrys, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                if (rhs < lhs) return 1;
                else if (rhs == lhs) return 0;
                return -1;
            }
        });

        // Example: A (layer 1), B (layer 2) and C (layer 1) become [flag1, A, C, flag2, B], where
        // each flag is a marker model named "layer-flag".
        List<ForumItemModel> forumItemModels = new ArrayList<>();
        for (int layer : layerIntArrys) {
            List<ForumItemModel> layerItems = new ArrayList<ForumItemModel>();
            ForumItemModel layerModel = new ForumItemModel();
            for (ForumItemModel forumItemModel : data) {
                ForumItemCustomModel customModel = forumItemModel.get_custom();
                if (customModel.getLayer() == layer) {
                    layerItems.add(forumItemModel);
                    // Each layer in the set comes from at least one item, so every marker receives
                    // a custom model, namely the one from the last matching item.
                    layerModel.set_custom(customModel);
                }
            }
            layerModel.setName("layer-flag");
            forumItemModels.add(layerModel);
            forumItemModels.addAll(layerItems);
        }
        // Contents are swapped in place, but a new adapter and wrapper are built on each call, so
        // the header view must be attached again.
        mItemModels.clear();
        mItemModels.addAll(forumItemModels);
        plateAttentionListAdapter = new PlateAttentionListAdapter(this, mItemModels, communitServiceImpl);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(plateAttentionListAdapter);
        recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
        RecyclerViewUtils.setHeaderView(recyclerView, headView);
        plateAttentionListAdapter.initChecked();
    }

    private void doLogin() {
        // Signed-in state is decided only by whether the account has a non-null user model.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            tv_head_title.setText("关注的版块");
            tv_edit.setVisibility(View.VISIBLE);
            title_right.setVisibility(View.GONE);
            tv_Text.setVisibility(View.GONE);
        } else {
            tv_head_title.setText("热门版块");
            tv_edit.setVisibility(View.GONE);
            tv_Text.setVisibility(View.VISIBLE);
            title_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the ids with commas and no trailing separator, e.g. ["3", "7", "9"] gives "3,7,9".
     */
    private String convertData(List<String> data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            buffer.append(data.get(i));
            if (i < data.size() - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.plate_attention_list_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed screen stops receiving "login"
        // events.
        EventBus.getDefault().unregister(this);
    }
}
