/*
 * Shows the current user's saved posts in a pull-to-refresh, paged list and lets them select posts
 * and remove them from the collection. The service object holds the loaded posts and the paging
 * link, and the adapter reads both that list and selectedList. The edit button toggles isEdit and
 * shows the bottom bar with select-all and delete. Delete asks for confirmation, sends the
 * selected ids in one request and, on success, reloads the first page. After each load,
 * setLoadComplete is set from whether the link has a next page.
 */
package com.garravex.components.ui.activity.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.BaseSuperRefreshActivity;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.Link;
import com.garravex.bean.ThreadItemModel;
import com.garravex.components.ui.adapter.CommonPostListRecoAdapter;
import com.garravex.service.impl.MyCollectPostServiceIpml;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.ObservableCollection;
import com.garravex.widget.XSDialog;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

/**
 * 我收藏的帖子
 */
public class MyCollectPostActivity extends BaseSuperRefreshActivity {

    /**
     * Injected views are available when onCreate(View) runs, so the listeners below can be
     * attached to them directly.
     */
    @ViewInject(id = R.id.superRecyclerView)
    private SuperRecyclerView superRecyclerView;
    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(id = R.id.ivPlayRecord)
    TextView ivPlayRecord;
    @ViewInject(id=R.id.optLayout)
    View optLayout;
    @ViewInject(id=R.id.btnSelectAll)
    TextView btnSelectAll;
    @ViewInject(id=R.id.btnCancelAll)
    TextView btnCancelAll;

    @ViewInject(id = R.id.mLeft)
    private View mLeft;
    /**
     * Edit mode flag. It is flipped by the edit button and by both delete-dialog paths, and is
     * passed to the adapter through setEdit.
     */
    private boolean isEdit=false;

    /**
     * Built at the end of onCreate from the service's list and selectedList, so rows the adapter
     * shows and selections it records are the same objects this activity reads.
     */
    private CommonPostListRecoAdapter commonPostListRecoAdapter;
    /**
     * Holds the loaded posts and paging link that the selection callback, select-all and refresh
     * handlers read.
     */
    private MyCollectPostServiceIpml myCollectPostServiceIpml;



    /**
     *选中的对象的集合
     */
    private ObservableCollection<ThreadItemModel> selectedList = new ObservableCollection<ThreadItemModel>(){
        @Override
        public void OnDatasetChanged() {
            // The delete button's label, colour, enabled and selected state follow the selection
            // count. For example, with 3 posts loaded and 2 selected it reads "删除藏帖（2)" and
            // select-all stays "全选". With all 3 selected, the select-all button flips to "取消全选".
            if(selectedList.size()>0){
                btnCancelAll.setText("删除藏帖（"+selectedList.size()+")");
                btnCancelAll.setTextColor(getResources().getColor(R.color.red));
                btnCancelAll.setEnabled(true);
                btnCancelAll.setSelected(true);
                // Compares against every loaded post, not just visible rows, so "all" means every
                // page loaded so far.
                if(selectedList.size()==myCollectPostServiceIpml.getThreadItemModels().size()){//数据全部选中
                    btnSelectAll.setText("取消全选");
                    // btnSelectAll.isSelected() is used as a mode flag: true means the next click
                    // selects all, false means it clears the selection.
                    btnSelectAll.setSelected(false);
                    btnCancelAll.setEnabled(true);
                }else{
                    btnSelectAll.setText("全选");
                    btnSelectAll.setSelected(true);
                }
            }else{
                btnCancelAll.setText("删除藏帖");
                btnCancelAll.setTextColor(getResources().getColor(R.color.study_ticket_used));
                // With nothing selected the delete button is disabled, so the confirm dialog
                // cannot open from an empty selection.
                btnCancelAll.setEnabled(false);
                btnCancelAll.setSelected(false);
                btnSelectAll.setText("全选");
                btnSelectAll.setSelected(true);
            }
        }
    };


    @Override
    public void onCreate(View view) {
        tvTitle.setText("我收藏的帖子");
        btnCancelAll.setEnabled(false);
        ImageView img_hint=(ImageView)superRecyclerView.getEmptyView().findViewById(R.id.img_hint);
        TextView tv_hint=(TextView)superRecyclerView.getEmptyView().findViewById(R.id.tv_hint);
        tv_hint.setText("暂无我的藏贴");

        ivPlayRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering edit mode clears any earlier selection. Leaving it hides the bottom bar
                // but keeps selectedList as it is.
                isEdit=!isEdit;
                commonPostListRecoAdapter.setEdit(isEdit);
                if(isEdit){
                    ivPlayRecord.setText("完成");
                    selectedList.clear();
                    optLayout.setVisibility(View.VISIBLE);
                }else{
                    ivPlayRecord.setText("编辑");
                    optLayout.setVisibility(View.GONE);

                }
            }
        });


        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches return early when the selection already matches the target state,
                // so a repeated click does not rebuild the list.
                if(btnSelectAll.isSelected()){//全选
                    if(selectedList.size()==myCollectPostServiceIpml.getThreadItemModels().size()){//数据全部选中
                        return;
                    }
                    selectedList.clear();
                    // Copies every loaded post into the selection. notifyDataSetChanged then
                    // redraws the rows so their checked state matches.
                    selectedList.addAll(myCollectPostServiceIpml.getThreadItemModels());
                    commonPostListRecoAdapter.notifyDataSetChanged();
                    btnSelectAll.setText("取消全选");
                    btnSelectAll.setSelected(false);
                }else{//取消
                    if(selectedList.size()==0){//数据全部取消选中
                        return;
                    }
                    selectedList.clear();
                    commonPostListRecoAdapter.notifyDataSetChanged();
                    btnSelectAll.setText("全选");
                    btnSelectAll.setSelected(true);
                }

            }
        });




        btnCancelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final XSDialog xsDialog = new XSDialog(MyCollectPostActivity.this);
                xsDialog.setMsg("是否删除已收藏的贴子？");
                xsDialog.setOnClickYesListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        xsDialog.dismiss();
                        showBusyStatus();

                        // The delete button's selected state is true only while at least one post
                        // is selected. That decides between sending the delete request and simply
                        // leaving edit mode.
                        if(btnCancelAll.isSelected()){

                            String params=getParams_2();
                            // getParams_2 returns null only for an empty selection; the busy
                            // indicator is cleared before returning.
                            if(params==null){
                                ToastUtil.show("删除失败");
                                cancelBusyStatus();
                                return;
                            }
                            myCollectPostServiceIpml.disCollect(params,MyCollectPostActivity.this, new XSCallBack() {
                                @Override
                                public void onCall(Result result) {
                                    // A null result means the delete succeeded; a non-null result
                                    // is treated as failure.
                                    if(result==null){//删除成功

                                        //刷新第一页
                                        myCollectPostServiceIpml.lodThreadItemModel(MyCollectPostActivity.this, new XSCallBack() {
                                            @Override
                                            public void onCall(Result result) {
                                                // As in lodData, a non-null result carries an error
                                                // message to show. On success the selection is
                                                // cleared and paging is reset from the service's
                                                // link.
                                                if (result != null) {
                                                    ToastUtil.show(result.getContent());
                                                } else {
                                                    selectedList.clear();
                                                    // Applies whatever isEdit holds when this callback
                                                    // runs.
                                                    commonPostListRecoAdapter.setEdit(isEdit);
                                                    Link link = myCollectPostServiceIpml.getmLink();
                                                    if (link == null || link.getNext() == null)
                                                        superRecyclerView.setLoadComplete(true);
                                                    else {
                                                        superRecyclerView.setLoadComplete(false);

                                                    }


                                                }
                                            }
                                        },true);

                                        //结束编辑状态
                                        isEdit=!isEdit;
                                        // Leaves edit mode straight after starting the reload,
                                        // without waiting for it to finish.
                                        ivPlayRecord.setText("编辑");
                                        optLayout.setVisibility(View.GONE);


                                    }else{
                                        ToastUtil.show("删除失败");
                                    }
                                    cancelBusyStatus();



                                }
                            });

                        }else{//取消,结束编辑状态

                            //结束编辑状态
                            optLayout.setVisibility(View.GONE);
                            // Confirming while nothing is selected only leaves edit mode and hides
                            // the bottom bar.
                            ivPlayRecord.setText("编辑");
                            isEdit=!isEdit;
                            commonPostListRecoAdapter.setEdit(isEdit);
                            if(selectedList.size()==0){
                                return;
                            }
                            selectedList.clear();
                            cancelBusyStatus();

                        }



                    }
                });
                xsDialog.show();

            }
        });





        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(true);
            }
        });


        showBusyStatus();
        myCollectPostServiceIpml = new MyCollectPostServiceIpml();
        // The service is created before the adapter, because the adapter needs the service's post
        // list.
        commonPostListRecoAdapter = new CommonPostListRecoAdapter(this, myCollectPostServiceIpml.getThreadItemModels(),selectedList);
        lodData();
    }

    /**
     * 选中帖子的id，以逗号分隔
     *
     * @return 未选中时为null
     */
    private String getParams_2() {
        // Checked first so the trailing-comma trim below never runs on an empty string.
        if(selectedList.size()==0)
            return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedList.size(); i++) {
            ThreadItemModel item = selectedList.get(i);
            // Each id is followed by a comma. For ids 5 and 9 the builder holds "5,9,", and the
            // substring below removes the last character to give "5,9".
            sb.append(item.getId());
            sb.append(",");
        }
        String value = sb.toString();
        value = value.substring(0, value.length() - 1);

       return value;
    }




    private void lodData() {
        // A null result means success. A non-null result carries a message that is shown as a
        // toast. The busy indicator is cleared in both cases.
        myCollectPostServiceIpml.lodThreadItemModel(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result != null) {
                    ToastUtil.show(result.getContent());
                } else {
                    commonPostListRecoAdapter.notifyDataSetChanged();
                    Link link = myCollectPostServiceIpml.getmLink();
                    // A link with a next page re-enables load-more. No link, or no next page,
                    // marks the list complete.
                    if (link != null && link.getNext() != null) {
                        superRecyclerView.setLoadComplete(false);
                    } else {
                        superRecyclerView.setLoadComplete(true);
                    }
                    // With no saved posts the edit button is hidden, since there is nothing to
                    // select.
                    if(myCollectPostServiceIpml.getThreadItemModels().size()==0){
                        ivPlayRecord.setVisibility(View.GONE);
                    }
                }
                cancelBusyStatus();
            }
        },true);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return commonPostListRecoAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return superRecyclerView;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses lodData, so it reloads from the same first-page request.
        lodData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisibleItem) {
        myCollectPostServiceIpml.loadNextPage(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // On an error, stops paging until the next refresh; otherwise refreshes the list
                // and paging state.
                if (result != null) {
                    ToastUtil.show(result.getContent());
                    superRecyclerView.setLoadComplete(true);
                    return;
                }
                commonPostListRecoAdapter.notifyDataSetChanged();

                // The service replaces its link after each page, so the next-page check decides
                // whether onMoreAsked can fire again.
                Link link = myCollectPostServiceIpml.getmLink();
                if (link != null&&link.getNext()!=null) {
                    superRecyclerView.setLoadComplete(false);

                } else {
                    superRecyclerView.setLoadComplete(true);

                }


            }
        });
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_collect_post;
    }

}
