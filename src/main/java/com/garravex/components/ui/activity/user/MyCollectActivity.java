/*
 * Shows the user's collected items in a refreshable, paged list and lets the user enter an edit
 * mode to select items and remove them from the collection. The adapter is built on the service's
 * own model list, so service loads, paging and deletion followed by notifyDataSetChanged update
 * the rows. Each service call reports back through an XSCallBack in which a null Result means
 * success and a non-null one carries a message to toast. The selectedList change hook keeps the
 * select-all and cancel buttons in step with how many rows are selected. onCreate must create the
 * service before the adapter and before any load.
 */
package com.garravex.components.ui.activity.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.BaseSuperRefreshActivity;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.Link;
import com.garravex.bean.MyCollectModel;
import com.garravex.components.ui.adapter.MyCollectAdapter;
import com.garravex.service.impl.MyCollectServiceImpl;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.ObservableCollection;
import com.garravex.widget.XSDialog;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.List;

/**
 * List screen whose refresh and load-more hooks are driven by BaseSuperRefreshActivity through
 * getAdapter and getRefreshView.
 */
public class MyCollectActivity extends BaseSuperRefreshActivity {
    @ViewInject(id = R.id.title_back)
    LinearLayout mLeft;
    @ViewInject(id = R.id.title_right)
    LinearLayout mRight;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(id = R.id.superRecyclerView)
    private SuperRecyclerView superRecyclerView;
    private static final String TAG = MyCollectActivity.class.getName();
    /**
     * Passed as a flag to every first-page load; nothing here changes it, so it stays true.
     */
    private boolean isRefrshPost = true;
    /**
     * Edit mode is flipped by the title's right button and again after a delete or an empty
     * confirm.
     */
    private boolean isEdit = false;
    @ViewInject(id = R.id.tv_Text)
    TextView tvOper;
    private MyCollectAdapter myCollectAdapter;
    @ViewInject(id = R.id.btnSelectAll)
    TextView btnSelectAll;
    @ViewInject(id = R.id.btnCancelAll)
    TextView btnCancelAll;
    @ViewInject(id = R.id.optLayout)
    View optLayout;

    private MyCollectServiceImpl mySubjectServiceImpl;

    /**
     * Shared selection of rows; the override rebuilds both buttons' label, colour, enabled and
     * selected state from its size alone.
     */
    private ObservableCollection<MyCollectModel> selectedList = new ObservableCollection<MyCollectModel>() {
        @Override
        public void OnDatasetChanged() {
            // Example with 5 loaded items: 5 selected shows the count 5 on the cancel button and
            // flips select-all to its deselect label with selected false; 3 selected keeps the
            // select-all label with selected true.
            if (selectedList.size() > 0) {
                btnCancelAll.setText("取消收藏（" + selectedList.size() + ")");
                btnCancelAll.setTextColor(getResources().getColor(R.color.red));
                btnCancelAll.setSelected(true);
                btnCancelAll.setEnabled(true);
                // Compares against the whole loaded list, so items from later pages count too.
                if (selectedList.size() == mySubjectServiceImpl.getMyCollectModels().size()) {
                    btnSelectAll.setText("取消全选");
                    btnSelectAll.setSelected(false);
                    btnCancelAll.setEnabled(true);
                } else {
                    btnSelectAll.setText("全选");
                    btnSelectAll.setSelected(true);
                }
            } else {
                // An empty selection disables and greys the cancel button, and that button's
                // selected flag later tells the confirm dialog there is nothing to delete.
                btnCancelAll.setText("取消收藏");
                btnCancelAll.setTextColor(getResources().getColor(R.color.study_ticket_used));
                btnCancelAll.setEnabled(false);
                btnCancelAll.setSelected(false);
                btnSelectAll.setText("全选");
                btnSelectAll.setSelected(true);
            }
        }
    };

    @Override
    public void onRefresh() {
        lodMyCollect();
    }


    @Override
    public void onCreate(View view) {
        tvTitle.setText("我的收藏");
        btnCancelAll.setEnabled(false);
        // The adapter gets the service's list, so the service must exist first.
        mySubjectServiceImpl = new MyCollectServiceImpl();
        myCollectAdapter = new MyCollectAdapter(this, mySubjectServiceImpl.getMyCollectModels());
        mRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering edit mode clears any earlier selection; leaving it keeps the selection
                // but hides the action bar.
                isEdit = !isEdit;
                myCollectAdapter.setEdit(isEdit);
                if (isEdit) {
                    tvOper.setText("完成");
                    selectedList.clear();
                    optLayout.setVisibility(View.VISIBLE);
                } else {
                    tvOper.setText("编辑");
                    optLayout.setVisibility(View.GONE);
                }

            }
        });

        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected here means the button offers select-all; unselected means the next tap
                // clears the selection.
                if (btnSelectAll.isSelected()) {
                    //按钮处于“全选”状态
                    if (selectedList.size() == mySubjectServiceImpl.getMyCollectModels().size()) return;//防止重复
                    selectedList.clear();
                    selectedList.addAll(mySubjectServiceImpl.getMyCollectModels());
                    // Redraws rows so their selection marks match the new selection.
                    myCollectAdapter.notifyDataSetChanged();
                    btnSelectAll.setText("取消全选");
                    btnSelectAll.setSelected(false);
                } else {
                    // Nothing to clear.
                    if (selectedList.size() == 0) return;
                    selectedList.clear();
                    myCollectAdapter.notifyDataSetChanged();
                    btnSelectAll.setText("全选");
                    btnSelectAll.setSelected(true);
                }
            }
        });
        btnCancelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final XSDialog xsDialog = new XSDialog(MyCollectActivity.this);
                xsDialog.setMsg("是否删除已收藏的公开课？");
                xsDialog.setOnClickYesListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xsDialog.dismiss();
                        // The busy indicator is raised before branching, so each branch must
                        // cancel it.
                        showBusyStatus();
                        // This flag is true only while the selection is non-empty, as set by the
                        // selection hook.
                        if (btnCancelAll.isSelected()) {
                            String params = getParams_2();
                            // A null id string only happens for an empty selection.
                            if (params == null) {
                                ToastUtil.show("删除失败");
                                cancelBusyStatus();
                                return;
                            }
                            mySubjectServiceImpl.disCollect(params, MyCollectActivity.this, new XSCallBack() {
                                @Override
                                public void onCall(Result r) {
                                    // Success: reload page 1 with 12 rows to drop the removed
                                    // items, and leave edit mode straight away without waiting for
                                    // the reload.
                                    if (r == null) {
                                        mySubjectServiceImpl.lodMyCollect(MyCollectActivity.this,
                                                new XSCallBack() {
                                                    @Override
                                                    public void onCall(Result r) {
                                                        if (r != null) {
                                                            ToastUtil.show(r.getContent());
                                                        } else {
                                                            // After the reload, the selection is cleared and the
                                                            // adapter gets the current edit flag.
                                                            selectedList.clear();
                                                            myCollectAdapter.setEdit(isEdit);
                                                            Link link = mySubjectServiceImpl.getMySubjectNextLink();
                                                            // A next link means more pages remain, so load-more
                                                            // stays enabled.
                                                            if (link != null && link.getNext() != null) {
                                                                superRecyclerView.setLoadComplete(false);
                                                            } else {
                                                                superRecyclerView.setLoadComplete(true);
                                                            }
                                                        }
                                                    }
                                                }, true, 1, 12, null);
                                        isEdit = !isEdit;
                                        tvOper.setText("编辑");
                                        optLayout.setVisibility(View.GONE);
                                    } else {
                                        ToastUtil.show("删除失败");
                                    }
                                    // Runs after both success and failure of the delete, before
                                    // the reload finishes.
                                    cancelBusyStatus();
                                }
                            });
                        } else {
                            //没有选中项，退出编辑状态
                            optLayout.setVisibility(View.GONE);
                            // With nothing selected, confirming simply leaves edit mode.
                            isEdit = !isEdit;
                            tvOper.setText("编辑");
                            myCollectAdapter.setEdit(isEdit);
                            if (selectedList.size() == 0) return;//防止重复
                            selectedList.clear();
                            cancelBusyStatus();
                        }
                    }
                });
                xsDialog.show();
            }
        });

        superRecyclerView.setVisibility(View.VISIBLE);
        // The empty view's hint is set before the first load so an empty result shows it.
        TextView tvHint = (TextView) superRecyclerView.getEmptyView().findViewById(R.id.tv_hint);
        tvHint.setText("暂无收藏");
        // The load starts before the busy indicator is shown; its callback cancels the indicator.
        lodMyCollect();
        showBusyStatus("");
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(true);
            }
        });
    }


    //列表转字符串
    private String getParams(List<String> targets) {
        // Joins the strings with no separator, e.g. ["a","b"] gives "ab".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < targets.size(); i++) {
            sb.append(targets.get(i));
        }
        return sb.toString();
    }

    /**
     * Builds the comma-separated res ids of the selection for disCollect, e.g. ids 7 and 9 give
     * "7,9"; returns null when nothing is selected.
     */
    private String getParams_2() {
        if (selectedList.size() == 0) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedList.size(); i++) {
            sb.append(selectedList.get(i).getRes_id());
            // Keeps a comma off the end.
            if (i < selectedList.size() - 1) sb.append(",");
        }
        return sb.toString();
    }


    @Override
    public RecyclerView.Adapter getAdapter() {
        return myCollectAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return superRecyclerView;
    }

    /**
     * Loads page 1 with 10 rows. On failure it toasts the message and prints any attached error;
     * on success it refreshes rows and sets load-more from the next link.
     */
    private void lodMyCollect() {
        mySubjectServiceImpl.lodMyCollect(MyCollectActivity.this, new XSCallBack() {
            @Override
            public void onCall(Result r) {
                if (r != null) {
                    ToastUtil.show(r.getContent());
                    if (r.getError() != null) r.getError().printStackTrace();
                } else {
                    myCollectAdapter.notifyDataSetChanged();
                    Link link = mySubjectServiceImpl.getMySubjectNextLink();
                    if (link != null && link.getNext() != null) {
                        superRecyclerView.setLoadComplete(false);
                    } else {
                        superRecyclerView.setLoadComplete(true);
                    }
                }
                // Runs on success and failure alike, so the edit button shows only while the
                // loaded list is non-empty.
                if (mySubjectServiceImpl.getMyCollectModels().size() > 0) {
                    mRight.setVisibility(View.VISIBLE);
                    tvOper.setVisibility(View.VISIBLE);
                } else {
                    mRight.setVisibility(View.GONE);
                }
                // Always clears the busy indicator raised by onCreate or by a refresh.
                cancelBusyStatus();
            }
        }, isRefrshPost, 1, 10, null);
    }


    /**
     * The counts are ignored; the service pages from its stored next link, and a missing link
     * marks loading complete so no further requests are asked for.
     */
    @Override
    public void onMoreAsked(int recyCurrentCount, int recyItemCount, int letfSize) {
        mySubjectServiceImpl.loadCollectNextPage(this, new XSCallBack() {
            @Override
            public void onCall(Result r) {
                if (r != null) {
                    ToastUtil.show(r.getContent());
                    if (r.getError() != null) r.getError().printStackTrace();
                } else {
                    myCollectAdapter.notifyDataSetChanged();
                    Link link = mySubjectServiceImpl.getMySubjectNextLink();
                    if (link != null && link.getNext() != null) {
                        superRecyclerView.setLoadComplete(false);
                    } else {
                        superRecyclerView.setLoadComplete(true);
                    }
                }
            }
        });
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.common_listview;
    }

}
